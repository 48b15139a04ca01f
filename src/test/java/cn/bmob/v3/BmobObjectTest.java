package cn.bmob.v3;

import static org.junit.Assert.assertEquals;

import cn.bmob.v3.listener.UpdateListener;

import com.sydelix.sajiao.Store;
import com.sydelix.sajiao.bean.NewSajiaoUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store rule no screen reaches; the query rules are tested through the list screens. */
@RunWith(RobolectricTestRunner.class)
public class BmobObjectTest {
	@Test
	public void updateWritesOneFieldAndKeepsTheOthers() throws Exception {
		NewSajiaoUser stored = Store.upload("U", "a", 5, 3);
		NewSajiaoUser change = new NewSajiaoUser();
		change.setZanNumber(6);
		change.update(RuntimeEnvironment.getApplication(), stored.getObjectId(), new UpdateListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		NewSajiaoUser updated = Store.all(NewSajiaoUser.class).get(0);
		assertEquals("a63", updated.getNickname() + updated.getZanNumber() + updated.getCommentNumber());
	}
}
