/*
 * Drives the main screens under Robolectric, with data placed in the store or in preferences. The
 * tests then assert on started intents, page contents and player state. Each test starts fresh
 * activities and drains the main looper before reading results that callbacks write.
 */
package com.sydelix.sajiao.activity;

import static com.sydelix.sajiao.Store.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sydelix.fragment.RecommendFragment;
import com.sydelix.fragment.SajiaoPkZuiXinFragment;
import com.sydelix.fragment.SajiaoPkZuireFragment;
import com.sydelix.fragment.SuperAwesomeCardFragment;
import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.Store;
import com.sydelix.sajiao.adapter.SajiaoPkAdapter;
import com.sydelix.sajiao.bean.GuanzhuInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	@Test
	public void splashReadsTheAdSwitchAndOpensTheMainScreen() throws Exception {
		File table = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bmob/visible.json");
		// null leaves the table unwritten, so the switch must come out false; the "false" and
		// "true" rows must be copied into App's flag.
		for (String visible : new String[]{null, "false", "true"}) {
			if (visible != null) {
				table.getParentFile().mkdirs();
				// The row carries the objectId named on AdsVisible.
				Files.writeString(table.toPath(), "[{\"objectId\":\"nCc9555E\",\"visible\":" + visible + "}]");
			}
			ShanPingActivity splash = Robolectric.setupActivity(ShanPingActivity.class);
			Store.idle();
			Store.opened(splash, SideActivity.class);
			assertEquals("true".equals(visible), App.isAppsVisible());
		}
		ShanPingActivity splash = Robolectric.setupActivity(ShanPingActivity.class);
		// The splash must wait: nothing has started after 2900 ms, and SideActivity has started by
		// 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Store.opened(splash, SideActivity.class);
	}

	/**
	 * Reads the pager adapter back from the view tree.
	 */
	private static MyPagerAdapter pages(SideActivity side) {
		return (MyPagerAdapter) ((ViewPager) side.findViewById(R.id.pager)).getAdapter();
	}

	@Test
	public void pagesFollowTheAdSwitchAndTheTitleCount() {
		SideActivity side = Robolectric.setupActivity(SideActivity.class);
		MyPagerAdapter pages = pages(side);
		assertEquals("最热", pages.getPageTitle(0));
		// With the switch off, there are two pages: hot, then newest.
		assertTrue(pages.getCount() == 2 && pages.getFragment(0) instanceof SajiaoPkZuireFragment && pages.getFragment(1) instanceof SajiaoPkZuiXinFragment);
		App.setAppsVisible(true);
		pages = pages(Robolectric.setupActivity(SideActivity.class));
		assertTrue(pages.getCount() == 3 && pages.getFragment(0) instanceof RecommendFragment);
		// A four-title adapter shows what positions past the known pages get: newest at 2 and a
		// card page at 3.
		MyPagerAdapter four = new MyPagerAdapter(side.getSupportFragmentManager(), new String[]{"a", "b", "c", "d"});
		assertTrue(four.getItem(2) instanceof SajiaoPkZuiXinFragment && four.getItem(3) instanceof SuperAwesomeCardFragment);
	}

	@Test
	public void recommendPageAndCardPageShow() {
		FragmentManager fm = Robolectric.setupActivity(RecommendAppActivity.class).getSupportFragmentManager();
		assertTrue(fm.findFragmentById(android.R.id.content) instanceof RecommendFragment);
		// Position 3 must render as the text "CARD 3".
		fm.beginTransaction().add(android.R.id.content, SuperAwesomeCardFragment.newInstance(3), "card").commit();
		fm.executePendingTransactions();
		assertEquals("CARD 3", ((TextView) ((ViewGroup) fm.findFragmentByTag("card").getView()).getChildAt(0)).getText().toString());
	}

	@Test
	public void hotAndNewestListsOpenAndPlayTheirRows() {
		// Likes of 5, 9 and 2 put b first in the hot list; c, saved last, leads the newest list
		// with 4 comments.
		Store.upload("U", "a", 5, 0);
		Store.upload("U", "b", 9, 1);
		Store.upload("V", "c", 2, 4);
		SideActivity side = Robolectric.setupActivity(SideActivity.class);
		Store.idle();
		ListView hot = ((ListFragment) pages(side).getFragment(0)).getListView();
		ListView newest = ((ListFragment) pages(side).getFragment(1)).getListView();
		assertEquals("9赞", text(hot.getChildAt(0), R.id.zan));
		assertEquals("4评论", text(newest.getChildAt(0), R.id.comment));

		// The first hot row is b, so its extras must carry b's nickname and the URL Store.upload
		// built.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		Intent detail = Store.opened(side, SajiaoPkDetailActivity.class);
		assertEquals("b", detail.getStringExtra("nickname"));
		assertEquals("file:/sajiao/b.amr", detail.getStringExtra("sajiaourl"));

		// The player needs info registered for this source: a 1000 ms clip that prepares with no
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:/sajiao/c.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		newest.getChildAt(0).findViewById(R.id.start).performClick();
		// Lets the asynchronous prepare finish so the prepared listener starts playback.
		Store.idle();
		SajiaoPkAdapter rows = (SajiaoPkAdapter) newest.getAdapter();
		assertTrue(rows.player.isPlaying());
		// Calling onStop directly must release and clear the adapter's player.
		pages(side).getFragment(1).onStop();
		assertNull(rows.player);
	}

	@Test
	public void followsListOpensTheAuthorsUploads() {
		GuanzhuInfo followed = new GuanzhuInfo();
		followed.setFigureurl_qq_2("U");
		followed.setNickname("小美");
		// Saved to preferences before the screens start, since the follows list reads them on
		// resume.
		followed.save();
		SideActivity side = Robolectric.setupActivity(SideActivity.class);
		side.findViewById(R.id.my_guanzhu).performClick();
		Store.opened(side, MyGuanzhuActivity.class);
		MyGuanzhuActivity follows = Robolectric.setupActivity(MyGuanzhuActivity.class);
		// A null view is enough, as the click handler reads only the position.
		follows.getListView().performItemClick(null, 0, 0);
		// The extras must come from the followed entry: its avatar URL and nickname.
		Intent uploads = Store.opened(follows, MyGuanzhuDetailActivity.class);
		assertEquals("U", uploads.getStringExtra("figureurl_qq_2"));
		assertEquals("小美", uploads.getStringExtra("nickname"));
	}
}
