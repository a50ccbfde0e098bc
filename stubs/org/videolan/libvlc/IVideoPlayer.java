// Stand-in for LibVLC's IVideoPlayer (the VLC engine is native Android code that cannot run here).
package org.videolan.libvlc;

import android.view.Surface;

public interface IVideoPlayer {

	void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	int configureSurface(Surface surface, int width, int height, int hal);

	void eventHardwareAccelerationError();
}
