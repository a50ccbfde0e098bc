// Stand-in for Google Mobile Ads (an ad service; no ad server can be reached here).
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
