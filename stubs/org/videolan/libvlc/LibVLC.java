// Stand-in for LibVLC (the VLC engine is native Android code that cannot run here).
// It decodes nothing: it keeps the address it is asked to play, logs what it does, and reports its events.
package org.videolan.libvlc;

import android.content.Context;
import android.util.Log;
import android.view.Surface;

public class LibVLC {

	private static final String TAG = "LibVLC";

	public static final int HW_ACCELERATION_FULL = 2;

	private static LibVLC instance;

	private String mrl;
	private boolean playing = false;

	public static synchronized LibVLC getInstance() {
		if (instance == null) {
			instance = new LibVLC();
		}
		return instance;
	}

	public static synchronized void restart(Context context) {
		Log.d(TAG, "restart()");
		if (instance != null) {
			instance.stop();
		}
	}

	public void init(Context context) {
		Log.d(TAG, "init()");
	}

	public void setHardwareAcceleration(int hardwareAcceleration) {
	}

	public void setVerboseMode(boolean verbose) {
	}

	public void setChroma(String chroma) {
	}

	public void playMRL(String mrl) {
		this.mrl = mrl;
		playing = true;
		Log.d(TAG, "playMRL(" + mrl + ")");
		// Reports Playing at once, unlike the real engine, which waits until the stream starts.
		EventHandler.getInstance().callback(EventHandler.MediaPlayerPlaying);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pause() {
		playing = false;
		Log.d(TAG, "pause(" + mrl + ")");
	}

	public void stop() {
		playing = false;
		Log.d(TAG, "stop(" + mrl + ")");
	}

	public void clearBuffer() {
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
		Log.d(TAG, "attachSurface()");
	}

	public void detachSurface() {
		Log.d(TAG, "detachSurface()");
	}

	public void closeAout() {
	}

	public void destroy() {
		Log.d(TAG, "destroy()");
	}

	public void eventVideoPlayerActivityCreated(boolean created) {
	}
}
