/*
 * Robolectric tests for the screen that lists one author's uploads, opened with that author's
 * figureurl_qq_2 and nickname as extras. Each test seeds the local store through Store.upload,
 * opens the screen with open, and then drives it through the helpers: pullDown reloads,
 * idleAtBottom fetches the next page, a row click likes, and the login button signs in or records.
 * Store.idle follows every action so that the store's callbacks, which the stubs post to the main
 * looper, have run before anything is asserted; without it the list would still be empty.
 */
package com.sydelix.sajiao.activity;

import static com.sydelix.sajiao.Store.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.sydelix.sajiao.R;
import com.sydelix.sajiao.Store;
import com.sydelix.sajiao.bean.NewSajiaoUser;
import com.sydelix.sajiao.bean.NewUserInfo;
import com.sydelix.sajiao.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyGuanzhuDetailActivityTest {
	/**
	 * Known bytes that the test writes at the recorder's output path, so the uploaded copy can be
	 * compared byte for byte.
	 */
	private static final byte[] AUDIO = {7, 8, 9};

	/**
	 * Starts the screen with the two extras it reads and runs it through setup, then lets the
	 * first query's callback fill the list. The first argument is the author key that
	 * Store.upload's first argument must match for a row to show.
	 */
	static MyGuanzhuDetailActivity open(String figureurl, String nickname) {
		Intent intent = new Intent().putExtra("figureurl_qq_2", figureurl).putExtra("nickname", nickname);
		MyGuanzhuDetailActivity uploads = Robolectric.buildActivity(MyGuanzhuDetailActivity.class, intent).setup().get();
		Store.idle();
		return uploads;
	}

	static PullToRefreshListView list(MyGuanzhuDetailActivity uploads) {
		return (PullToRefreshListView) uploads.findViewById(R.id.pull_to_refresh_listview);
	}

	/** Scrolls to the last row and stops there, as a fling would. */
	private static int idleAtBottom(MyGuanzhuDetailActivity uploads) {
		PullToRefreshListView list = list(uploads);
		// Selecting the last row puts the list at its bottom without a real fling.
		list.setSelection(list.getCount() - 1);
		Store.idle();
		// The idle scroll state is reported directly, because moving the selection reports none;
		// with the list already at its last row, this is what makes the screen ask for the next
		// page.
		uploads.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Store.idle();
		// Returns the row count once any new page has landed, e.g. 105 after a second page of 5
		// joins the first 100.
		return list.getCount();
	}

	static PullToRefreshListView pullDown(MyGuanzhuDetailActivity uploads) {
		PullToRefreshListView list = list(uploads);
		// All three events share one down time, as one gesture must; the finger goes from y=10 to
		// 300 and lifts at 400, a long downward drag that the list takes as a pull to refresh.
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 400, 0));
		Store.idle();
		return list;
	}

	@Test
	public void showsOnlyTheAuthorsUploadsNewestFirstAndPullDownReloads() {
		// Two uploads by U and one by V, saved in this order, so U's newest is second.
		Store.upload("U", "first", 0, 0);
		Store.upload("V", "other", 0, 0);
		Store.upload("U", "second", 0, 0);
		MyGuanzhuDetailActivity uploads = open("U", "小美");
		assertEquals("小美的撒娇", text(uploads.getWindow().getDecorView(), R.id.title));
		assertEquals(View.GONE, uploads.findViewById(R.id.metaball).getVisibility());
		PullToRefreshListView list = list(uploads);
		// V's upload is left out, which leaves 2 rows, newest first.
		assertEquals(2, list.getCount());
		assertEquals("second", text(list.getChildAt(0), R.id.nickname));
		assertEquals("first", text(list.getChildAt(1), R.id.nickname));
		// This one is saved after the screen has loaded, so it shows only after the pull-down
		// reloads: 3 rows with third on top.
		Store.upload("U", "third", 0, 0);
		assertEquals(3, pullDown(uploads).getCount());
		assertEquals("third", text(list.getChildAt(0), R.id.nickname));
	}

	@Test
	public void pagesAtTheBottomUntilAShortPage() {
		// 105 uploads make one full page of 100 and a short page of 5.
		for (int i = 0; i < 105; i++) {
			Store.upload("U", "u" + i, 0, 0);
		}
		MyGuanzhuDetailActivity uploads = open("U", "小美");
		// Only the first page loads when the screen opens.
		assertEquals(100, list(uploads).getCount());
		// Reaching the bottom fetches the rest: 100 + 5 = 105.
		assertEquals(105, idleAtBottom(uploads));
		// Position 104 holds the oldest upload, u0, because rows come newest first.
		assertEquals("u0", ((NewSajiaoUser) list(uploads).getItemAtPosition(104)).getNickname());
		// The second page held only 5 rows, fewer than 100, so paging has stopped; a new upload
		// and another stop at the bottom leave the count at 105.
		Store.upload("U", "late", 0, 0);
		assertEquals(105, idleAtBottom(uploads));

		// A first page of 4 is already short, so paging never starts and a fifth upload made later
		// stays off the list.
		for (int i = 0; i < 4; i++) {
			Store.upload("W", "w" + i, 0, 0);
		}
		uploads = open("W", "小明");
		Store.upload("W", "late", 0, 0);
		assertEquals(4, idleAtBottom(uploads));
	}

	@Test
	public void tapLikesTheRowAndCommentsComeBack() throws Exception {
		// Starts with 3 likes and 5 comments.
		NewSajiaoUser liked = Store.upload("U", "a", 3, 5);
		MyGuanzhuDetailActivity uploads = open("U", "小美");
		View row = list(uploads).getChildAt(0);
		// A tap on the row adds one like: 3 becomes 4 both on screen and in the store, while the
		// comments stay at 5.
		list(uploads).performItemClick(row, 0, 0);
		Store.idle();
		assertEquals("4赞", text(row, R.id.zan));
		NewSajiaoUser stored = Store.all(NewSajiaoUser.class).get(0);
		assertEquals("a45", stored.getNickname() + stored.getZanNumber() + stored.getCommentNumber());

		// The same tap opens the detail screen, keyed by the upload's objectId in the qq extra.
		Intent detail = Store.opened(uploads, SajiaoPkDetailActivity.class);
		assertEquals(liked.getObjectId(), detail.getStringExtra("qq"));
		// Request code 1 with add=2 reports two comments posted on the detail screen, so the row
		// shows 5 + 2 = 7.
		shadowOf(uploads).receiveResult(detail, 1, new Intent().putExtra("add", 2));
		assertEquals("7评论", text(row, R.id.comment));
	}

	@Test
	public void uploadsScreenLogsInThenRecordsAndUploads() throws Exception {
		// Nobody is signed in yet, so the login button signs in the one local account that the QQ
		// stubs give, and it starts no screen.
		MyGuanzhuDetailActivity uploads = open("U", "小美");
		uploads.findViewById(R.id.login).performClick();
		Store.idle();
		NewUserInfo user = NewUserInfo.getAll();
		assertEquals("本机用户", user.getNickname());
		assertNull(shadowOf(uploads).getNextStartedActivity());

		// An upload under the signed-in user's own figureurl, after which that user's page is
		// opened.
		Store.upload(user.getFigureurl_qq_2(), "old", 0, 0);
		uploads = open(user.getFigureurl_qq_2(), user.getNickname());
		// With a user signed in, the button now starts the recorder screen for a result.
		uploads.findViewById(R.id.login).performClick();
		Intent recordIntent = shadowOf(uploads).getNextStartedActivityForResult().intent;
		// The recorder needs the RECORD_AUDIO grant before it is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		RecordAudioActivity record = Robolectric.buildActivity(RecordAudioActivity.class, recordIntent).setup().get();
		// Uploading before any recording only shows a toast.
		record.findViewById(R.id.upload).performClick();
		assertEquals("请先录音", ShadowToast.getTextOfLatestToast());

		record.findViewById(R.id.record).performClick();
		// Robolectric's shadow MediaRecorder writes no audio, so the test takes the output path
		// from the private recorder field and puts known bytes there.
		File recorded = new File(shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder")).getOutputPath());
		Files.write(recorded.toPath(), AUDIO);
		// The second tap on record stops the recording.
		record.findViewById(R.id.record).performClick();
		record.findViewById(R.id.upload).performClick();
		Store.idle();
		// Rows keep the order they were saved in, so index 1 is the new upload after old. Its
		// address is the city from the local profile, and its URL points at the stored copy, which
		// holds the written bytes.
		List<NewSajiaoUser> saved = Store.all(NewSajiaoUser.class);
		assertEquals(2, saved.size());
		assertEquals("本地", saved.get(1).getAddress());
		assertArrayEquals(AUDIO, new URL(saved.get(1).getSajiaoUrl()).openStream().readAllBytes());

		// Handing the recorder's result back to the list screen shows a toast about pulling down,
		// and the pull-down then puts the new upload first, under the recorded file's name.
		shadowOf(uploads).receiveResult(recordIntent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
		assertEquals("下拉刷新可以看到刚刚上传的内容哦", ShadowToast.getTextOfLatestToast());
		NewSajiaoUser first = (NewSajiaoUser) pullDown(uploads).getItemAtPosition(0);
		assertEquals(recorded.getName(), first.getFilename());
	}
}
