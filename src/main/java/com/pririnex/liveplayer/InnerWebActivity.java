/*
 * Opens the page named by the intent's "URL" extra in the layout's WebView. JavaScript, DOM
 * storage, zoom controls and wide viewport are on, and file access is off. The nested client keeps
 * link navigation inside the same view.
 */
package com.pririnex.liveplayer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InnerWebActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inner_web);
		
		String url = getIntent().getStringExtra("URL");
		
		
		WebView wv = (WebView) findViewById(R.id.webView);
		
		WebSettings set = wv.getSettings();
		
		set.setDefaultTextEncodingName("UTF-8");
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true); 
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		set.setSaveFormData(true);
		set.setAllowFileAccess(false);
		set.setLoadWithOverviewMode(true); 
		set.setSupportMultipleWindows(true);
		set.setUseWideViewPort(true);
		set.setDomStorageEnabled(true);
		
		// The client is set before loadUrl, so links on the first page already go through
		// WebClient.
		wv.setWebViewClient(new WebClient());
		
		wv.loadUrl(url);		
		
	}
	
    /**
     * Loads each requested link into this same view, then returns the base WebViewClient's answer.
     */
    class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
  
}
