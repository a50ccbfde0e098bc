// Stand-in for Google Mobile Ads' banner (an ad service; no ad server can be reached here).
// It shows nothing: with no ad server, every load fails with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The size is ignored here; the real AdView needs one set before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		Log.d(TAG, "setAdUnitId(" + adUnitId + ")");
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		Log.d(TAG, "loadAd(): no ad server");
		if (adListener != null) {
			adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		}
	}

	public void pause() {
		Log.d(TAG, "pause()");
	}

	public void resume() {
		Log.d(TAG, "resume()");
	}

	public void destroy() {
		Log.d(TAG, "destroy()");
	}
}
