/*
 * Drives VideoActivity_1 under Robolectric through links, extras, lifecycle steps, rotation and
 * taps, then checks its views, its fields and the log lines that LibVLC, Tracker and AdView write.
 * Each test builds the activity with start, which drains the main looper so queued player events
 * are handled before any check. The log helpers read ShadowLog, which clearLogs empties before
 * each test so counts cover that test alone.
 */
package com.pririnex.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.videolan.libvlc.LibVLC;

import java.net.URLEncoder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoActivity_1Test {

	/**
	 * Holds '&' and '=' of its own, so it only survives as one link parameter when encoded.
	 */
	static final String STREAM = "http://127.0.0.1:8080/live/a.m3u8?x=1&y=2";
	static final String OTHER = "rtsp://127.0.0.1/live/b";

	ActivityController<VideoActivity_1> controller;
	VideoActivity_1 activity;

	@Before
	public void clearLogs() {
		ShadowLog.clear();
	}

	static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("liveplayer://play?" + query));
	}

	static Intent link(String before, String stream, String after) throws Exception {
		return link(before + "u=" + URLEncoder.encode(stream, "UTF-8") + after);
	}

	/**
	 * setup runs create, start and resume; the controller is kept so tests can drive later
	 * lifecycle steps, and idle then delivers the Messages EventHandler queued on the main looper.
	 */
	VideoActivity_1 start(Intent intent) {
		controller = Robolectric.buildActivity(VideoActivity_1.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts rather than detects, so a test can catch an event logged twice.
	 */
	static int count(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) { n++; }
		}
		return n;
	}

	/**
	 * Returns the last playMRL entry, or null if nothing was played since the log was cleared.
	 */
	static String lastPlayed() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LibVLC")) {
			if (item.msg.startsWith("playMRL(")) { last = item.msg; }
		}
		return last;
	}

	int visibility(int id) {
		return activity.findViewById(id).getVisibility();
	}

	VLCView surface() {
		return (VLCView) ((FrameLayout) activity.findViewById(R.id.player_surface_frame)).getChildAt(0);
	}

	/**
	 * Compares width and height as one "WxH" string so a failure shows both.
	 */
	void assertSurface(int width, int height) {
		assertEquals(width + "x" + height, surface().getLayoutParams().width + "x" + surface().getLayoutParams().height);
	}

	ActivityInfo declared() throws Exception {
		return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
	}

	@Test
	public void linkPlaysDecodedStreamAndIsTracked() throws Exception {
		start(link("", STREAM, "&t=1"));
		assertEquals(STREAM, activity.media_url);
		assertEquals("playMRL(" + STREAM + ")", lastPlayed());
		assertEquals(View.GONE, visibility(R.id.loading_FL));
		// The trailing "}" closes the hit's map text, so the label must equal STREAM exactly, not
		// merely start with it.
		assertEquals(1, count("Tracker", "action=Link_Play, label=" + STREAM + "}"));

		start(link("t=1&", OTHER, ""));
		assertEquals(OTHER, activity.media_url);

		// A link with no u parameter is expected to leave media_url empty rather than null.
		start(link("t=1"));
		assertEquals("", activity.media_url);
	}

	@Test
	public void urlExtraPlaysThatStream() {
		start(new Intent(RuntimeEnvironment.getApplication(), VideoActivity_1.class).putExtra("URL", STREAM));
		assertEquals("playMRL(" + STREAM + ")", lastPlayed());
		// Playing from the URL extra is expected to send no Link_Play event.
		assertEquals(0, count("Tracker", "Link_Play"));
	}

	@Test
	public void newLinkSwitchesTheOpenPlayer() throws Exception {
		start(link("", STREAM, ""));
		// singleTask makes a second link reach the running instance through onNewIntent, which
		// pause, newIntent and resume imitate here.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, declared().launchMode);
		controller.pause().newIntent(link("", OTHER, "&t=1")).resume();
		idle();
		assertEquals("playMRL(" + OTHER + ")", lastPlayed());
		assertEquals(1, count("Tracker", "action=Link_Play, label=" + OTHER + "}"));
		assertEquals(View.GONE, visibility(R.id.loading_FL));

		// An intent with neither data nor a URL extra must keep the stream already playing.
		controller.pause().newIntent(new Intent(activity, VideoActivity_1.class)).resume();
		idle();
		assertEquals(OTHER, activity.media_url);
		assertEquals(View.GONE, visibility(R.id.loading_FL));
	}

	@Test
	public void pauseAndResumeFollowTheActivity() throws Exception {
		start(link("", STREAM, ""));
		controller.pause();
		assertEquals(View.VISIBLE, visibility(R.id.loading_FL));
		assertFalse(LibVLC.getInstance().isPlaying());
		assertEquals(1, count("AdView", "pause()"));

		// Cleared so the counts below cover only what resume logs.
		ShadowLog.clear();
		controller.resume();
		idle();
		assertEquals(1, count("Tracker", "screen=VideoActivity {type=screenview}"));
		assertEquals("playMRL(" + STREAM + ")", lastPlayed());
		assertEquals(View.GONE, visibility(R.id.loading_FL));
		assertEquals(1, count("AdView", "resume()"));
	}

	@Test
	public void videoSizeFitsTheScreenAndFollowsRotation() throws Exception {
		start(link("", STREAM, ""));
		// With orientation declared as handled, configurationChange calls onConfigurationChanged
		// on this same instance instead of recreating it, so activity and surface() stay valid.
		assertTrue((declared().configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
		surface().setSurfaceLayout(1280, 720, 1280, 720, 1, 1);
		idle();
		// 1280x720 fitted to a width of 320 gives 320x180, keeping 16:9; the ad banner is held to
		// that same width.
		assertSurface(320, 180);
		assertEquals(320, activity.adView.getLayoutParams().width);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idle();
		assertSurface(577, 325);

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		idle();
		assertSurface(320, 180);
	}

	@Test
	public void bannerSitsWithTheButtonAndLogsItsFailure() throws Exception {
		start(link("", STREAM, ""));
		// The first child of adBack_FL is a row holding full_IV first and adView second.
		ViewGroup ad_ll = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adBack_FL)).getChildAt(0);
		assertEquals(activity.full_IV, ad_ll.getChildAt(0));
		assertEquals(activity.adView, ad_ll.getChildAt(1));
		// AdView's loadAd reports ERROR_CODE_NO_FILL to the listener, and its value, 3, is
		// expected at the end of the activity's log line.
		assertEquals(1, count("VideoActivity", "onAdFailedToLoad(ERROR_CODE_NO_FILL) : 3"));
	}

	@Test
	public void fullScreenButtonHidesTheAdFor10Seconds() throws Exception {
		start(link("", STREAM, ""));
		activity.full_IV.performClick();
		assertEquals(View.GONE, visibility(R.id.adBack_FL));
		assertEquals(View.GONE, activity.full_IV.getVisibility());

		// Polls wall-clock time every 200 ms, draining the looper each round, for up to 15
		// seconds, enough for the 10-second hide to end.
		long deadline = System.currentTimeMillis() + 15000;
		while (activity.full_IV.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
			idle();
		}
		assertEquals(View.VISIBLE, visibility(R.id.adBack_FL));
		assertEquals(View.VISIBLE, activity.full_IV.getVisibility());
	}

	@Test
	public void doubleTapWithinASecondHidesTheAd() throws Exception {
		start(link("", STREAM, ""));
		surface().performClick();
		// Moves the looper clock on by 1100 ms, so the next click falls outside the one-second
		// window and the ad must stay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		surface().performClick();
		assertEquals(View.VISIBLE, visibility(R.id.adBack_FL));

		// Follows the previous click at once, within a second, so the pair counts as a double tap.
		surface().performClick();
		assertEquals(View.GONE, visibility(R.id.adBack_FL));
		assertEquals(View.GONE, activity.full_IV.getVisibility());
	}

	@Test
	public void backDestroysThePlayerOnce() throws Exception {
		start(link("", STREAM, ""));
		activity.onBackPressed();
		activity.onBackPressed();
		assertEquals(View.VISIBLE, visibility(R.id.loading_FL));
		// The second back press must not destroy LibVLC again.
		assertEquals(1, count("LibVLC", "destroy()"));
		assertTrue(activity.isFinishing());
	}
}
