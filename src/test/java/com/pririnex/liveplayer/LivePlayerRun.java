/*
 * Runs the player, the in-app browser or both once, with addresses taken from system properties,
 * and prints what resulted instead of asserting anything.
 */
package com.pririnex.liveplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in its host, Robolectric, the way a link or a page would:
 * mvn -q test -Dtest=LivePlayerRun -Dlink='liveplayer://play?u=...'  or  -Dpage='https://...'
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerRun {

	@Test
	public void run() {
		// Echoes every Log line to the console, so the player's own log shows during the run.
		ShadowLog.stream = System.out;
		String link = System.getProperty("link");
		String page = System.getProperty("page");
		VideoActivity_1 player = null;
		// Either property may be missing; each part runs only when its property is set.
		if (link != null) {
			player = Robolectric.buildActivity(VideoActivity_1.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		}
		if (page != null) {
			WebView wv = Robolectric.buildActivity(InnerWebActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), InnerWebActivity.class).putExtra("URL", page)).setup().get().findViewById(R.id.webView);
			System.out.println("webView: " + wv.getUrl());
		}
		// Drains the main looper after both are built, so queued player events are handled before
		// any state is printed.
		shadowOf(Looper.getMainLooper()).idle();
		if (player != null) {
			System.out.println("media_url: " + player.media_url + ", loading overlay "
					+ (player.loading_FL.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
	}
}
