/*
 * Robolectric tests for one upload's detail screen, which open passes the upload's fields to as
 * intent extras. Comments are seeded as CommentUser rows and counted back from the store by
 * commentid, while send types into the input and taps send. The audio tests start an HttpServer on
 * a loopback port to serve known bytes and point the upload's URL at it. They poll with await
 * because the download does not finish on the main looper, and stopServer shuts the server after
 * each test.
 */
package com.sydelix.sajiao.activity;

import static com.sydelix.sajiao.Store.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.sydelix.sajiao.App;
import com.sydelix.sajiao.R;
import com.sydelix.sajiao.Store;
import com.sydelix.sajiao.bean.CommentUser;
import com.sydelix.sajiao.bean.NewSajiaoUser;
import com.sydelix.sajiao.bean.NewUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SajiaoPkDetailActivityTest {
	/**
	 * Five known bytes that the server returns, compared with the saved and the played copies.
	 */
	private static final byte[] AUDIO = {1, 2, 3, 4, 5};
	/**
	 * Set only by servedUpload; it stays null in tests that serve nothing, which is why stopServer
	 * checks it.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** An upload whose audio a server on this machine serves. */
	private NewSajiaoUser servedUpload() throws Exception {
		// Port 0 takes a free port, which is read back below to build the URL; the handler sends
		// the same bytes for every path, so the path in the URL is never checked.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, AUDIO.length);
			exchange.getResponseBody().write(AUDIO);
			exchange.close();
		});
		server.start();
		NewSajiaoUser upload = Store.upload("U", "小美", 0, 0);
		// open hands this URL to the screen through the sajiaourl extra.
		upload.setSajiaoUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/a.amr");
		return upload;
	}

	static SajiaoPkDetailActivity open(NewSajiaoUser upload) {
		// Every extra is copied from the upload; qq carries the objectId, which the comments and
		// the comment count are keyed on.
		Intent intent = new Intent().putExtra("sajiaourl", upload.getSajiaoUrl()).putExtra("address", upload.getAddress())
				.putExtra("qq", upload.getObjectId()).putExtra("filename", upload.getFilename()).putExtra("gender", upload.getGender())
				.putExtra("nickname", upload.getNickname()).putExtra("avatarUrl", upload.getFigureurl_qq_2());
		SajiaoPkDetailActivity detail = Robolectric.buildActivity(SajiaoPkDetailActivity.class, intent).setup().get();
		Store.idle();
		return detail;
	}

	/**
	 * Counts the stored comments whose commentid equals the given id, e.g. 2 of the 3 rows seeded
	 * below.
	 */
	static long comments(String commentid) throws Exception {
		return Store.all(CommentUser.class).stream().filter(comment -> commentid.equals(comment.getCommentid())).count();
	}

	static void send(SajiaoPkDetailActivity detail, String text) {
		((EditText) detail.findViewById(R.id.input_comment)).setText(text);
		detail.findViewById(R.id.send_comment).performClick();
		Store.idle();
	}

	/** Runs the main looper until a download on its own thread has had its effect. */
	private static void await(BooleanSupplier done) throws Exception {
		// At most 500 rounds of 10 ms, about 5 seconds; on timeout it returns quietly and the
		// assertions that follow report the failure.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			Store.idle();
		}
	}

	@Test
	public void showsTheHeaderAndCommentsAndSendsACommentAfterLogin() throws Exception {
		NewSajiaoUser upload = Store.upload("U", "小美", 0, 2);
		// Two comments on this upload and one on another, so only two belong on the screen.
		for (String commentid : new String[]{upload.getObjectId(), upload.getObjectId(), "other"}) {
			CommentUser comment = new CommentUser();
			comment.setCommentid(commentid);
			Store.save(comment);
		}
		SajiaoPkDetailActivity detail = open(upload);
		View header = detail.getWindow().getDecorView();
		assertEquals("小美女成都", text(header, R.id.nickname) + text(header, R.id.gader) + text(header, R.id.address));
		ListView list = (ListView) detail.findViewById(R.id.detail_listview);
		// One header row plus the two matching comments; the row on other is left out.
		assertEquals(1 + 2, list.getAdapter().getCount());

		// Nobody is signed in, so this send signs in the local account and posts nothing, as the
		// count still being 2 below shows.
		send(detail, "hello");
		assertEquals("本机用户", NewUserInfo.getAll().getNickname());
		// An empty comment is refused with a toast and is not saved.
		send(detail, "");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2, comments(upload.getObjectId()));
		// Now that a user is signed in, the send saves a third comment for the upload.
		send(detail, "hello");
		assertEquals(3, comments(upload.getObjectId()));
		// Position 3 comes after the header and the two older comments; its nickname comes from
		// the signed-in profile.
		CommentUser sent = (CommentUser) list.getAdapter().getItem(3);
		assertEquals("hello本机用户", sent.getCommentContent() + sent.getCommentNickname());
		// The upload's stored comment count rises from 2 to 3.
		assertEquals(3, (int) Store.all(NewSajiaoUser.class).get(0).getCommentNumber());
		detail.onBackPressed();
		// Leaving reports the one comment added during this visit in the add extra, which the list
		// screen adds to its row.
		assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("add", 0));
	}

	@Test
	public void followsOnce() {
		NewSajiaoUser upload = Store.upload("U", "小美", 0, 0);
		SajiaoPkDetailActivity detail = open(upload);
		// The first tap follows and relabels the button.
		detail.findViewById(R.id.guanzhu).performClick();
		assertEquals("已关注", text(detail.getWindow().getDecorView(), R.id.guanzhu));
		// A second tap only shows a toast.
		detail.findViewById(R.id.guanzhu).performClick();
		assertEquals("已经关注了", ShadowToast.getTextOfLatestToast());
		// A fresh screen for the same upload shows the followed label, so the follow was stored.
		assertEquals("已关注", text(open(upload).getWindow().getDecorView(), R.id.guanzhu));
	}

	@Test
	public void savesTheAudioWhenAdsAreOff() throws Exception {
		// With ads left off, saving downloads the served bytes at once.
		open(servedUpload()).findViewById(R.id.download).performClick();
		// Waits for the toast that marks the end of the download.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The copy goes into a sajiao folder under the public music directory, named after the
		// uploader's nickname with .amr.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "sajiao/小美.amr");
		assertEquals("已经保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(AUDIO, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void saveWithAdsOnAndNoRewardOpensTheRecommendPage() {
		// Turns ads on; Mvad here never reports a download, so the reward that a save needs is
		// never earned.
		App.setAppsVisible(true);
		SajiaoPkDetailActivity detail = open(Store.upload("U", "小美", 0, 0));
		detail.findViewById(R.id.download).performClick();
		assertEquals("保存需要下载一个app哦", ShadowToast.getTextOfLatestToast());
		// The screen sets MainActivity.WhichJingru to 3 before it opens the recommend page.
		assertEquals(3, MainActivity.WhichJingru);
		Store.opened(detail, RecommendAppActivity.class);
	}

	@Test
	public void playsTheLocalCopyOrDownloadsItFirst() throws Exception {
		NewSajiaoUser upload = servedUpload();
		// The path that the download is written to and played from.
		File local = App.proceMusicFile(upload.getFilename());
		// ShadowMediaPlayer plays only sources it has info for; this registers the local path with
		// 1000 ms of audio and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SajiaoPkDetailActivity detail = open(upload);
		ImageButton start = (ImageButton) detail.findViewById(R.id.start);
		start.performClick();
		// The first tap downloads the bytes to the local path and then plays them; the wait covers
		// the download.
		await(() -> detail.player != null && detail.player.isPlaying());
		assertArrayEquals(AUDIO, Files.readAllBytes(local.toPath()));
		assertEquals(R.drawable.play_btn_pause, shadowOf(start.getDrawable()).getCreatedFromResId());
		// Advancing the clock by the 1000 ms duration ends playback, and the button goes back to
		// the play image.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(R.drawable.play_btn_play, shadowOf(start.getDrawable()).getCreatedFromResId());

		// With the server gone, the next tap can play only from the local copy that the first tap
		// left.
		server.stop(0);
		start.performClick();
		Store.idle();
		assertTrue(detail.player.isPlaying());
		start.performClick();
		assertFalse(detail.player.isPlaying());
		assertEquals(R.drawable.play_btn_play, shadowOf(start.getDrawable()).getCreatedFromResId());
		ShadowMediaPlayer left = shadowOf(detail.player);
		// The shadow is taken before onStop, whose release of the player leaves it in the END
		// state.
		detail.onStop();
		assertEquals(ShadowMediaPlayer.State.END, left.getState());
	}
}
