/*
 * Opens InnerWebActivity with a URL extra and checks that its WebView loads that address with
 * JavaScript and DOM storage on and file access off, then that links stay inside it.
 */
package com.pririnex.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InnerWebActivityTest {

	@Test
	public void opensThePageAndFollowsItsLinks() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InnerWebActivity.class)
				.putExtra("URL", "http://127.0.0.1/page");
		WebView wv = Robolectric.buildActivity(InnerWebActivity.class, intent).setup().get().findViewById(R.id.webView);
		ShadowWebView web = shadowOf(wv);
		assertEquals("http://127.0.0.1/page", web.getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		assertTrue(wv.getSettings().getDomStorageEnabled());
		assertFalse(wv.getSettings().getAllowFileAccess());

		// Calling the client directly stands for a tapped link; the WebView is expected to load
		// the new address itself, so the last loaded URL changes.
		web.getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1/next");
		assertEquals("http://127.0.0.1/next", web.getLastLoadedUrl());
	}
}
