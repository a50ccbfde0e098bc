/*
 * Renders a LibVLC stream onto this SurfaceView and reports playback start and target sizes to the
 * UI_handler supplied by the caller. init must run after construction: it takes the holder,
 * registers the surface callbacks and the LibVLC event handler, and creates the shared player,
 * which surfaceCreated then attaches to the surface. When LibVLC reports the video size through
 * setSurfaceLayout, or the device rotates, changeSurfaceSize derives a width and height from
 * AppController's screen sizes and posts them. play, stop, pause, resume, quality_Video and
 * destroy all drive that single player.
 */
package com.pririnex.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;

public class VLCView extends SurfaceView implements SurfaceHolder.Callback, IVideoPlayer {
	
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;

    /**
     * Cast to Activity in init and onConfigurationChanged, so the view must be created with an
     * Activity context.
     */
    private Context context;
    private SurfaceHolder mSurfaceHolder;
    private int mVideoHeight;
    private int mVideoWidth;

    private LibVLC mMediaPlayer;
    public final static int SURFACE_BEST_FIT = 0;
    public final static int SURFACE_FIT_HORIZONTAL = 1;
    /**
     * Receives HANDLER_BUFFER_END when playback starts and HANDLER_SURFACE_SIZE with a computed
     * size. It must be non-null.
     */
    private Handler UI_handler;

    /**
     * The no-argument Handler constructor binds this to the looper of the thread that builds the
     * view. Events carry their type in the bundle's "event" int, and only MediaPlayerPlaying is
     * acted on.
     */
    private Handler mVlcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg != null && msg.getData() != null) {
	            switch (msg.getData().getInt("event")) {
	                case EventHandler.MediaPlayerPlaying:
	                	AppController.Debug("VLCView - mVlcHandler(EventHandler.MediaPlayerPlaying)");
	                	// Removing any pending HANDLER_BUFFER_END first leaves at most one queued,
	                	// even when several playing events arrive close together.
	                	UI_handler.removeMessages(VideoActivity_1.HANDLER_BUFFER_END);
	                	UI_handler.sendEmptyMessage(VideoActivity_1.HANDLER_BUFFER_END);
	                    break;
	            }
        	}
        }
    };

    DisplayMetrics metrics;

    public VLCView(Context context, Handler UI_handler) {
        super(context);
        this.context = context;
        this.UI_handler = UI_handler;
		setClickable(true);
    }
    
    /**
     * Requires init to have run; until then mSurfaceHolder is null.
     */
    public void addCallBack(SurfaceHolder.Callback cb){
    	mSurfaceHolder.addCallback(cb);
    	
    }
    
    public SurfaceHolder getSurfaceHolder(){
    	return mSurfaceHolder;
    }
    
    
    /**
     * Must run after construction. The createPlayer call at its end is what gives play, start and
     * quality_Video a player to use.
     */
    public void init(DisplayMetrics metrics) {
        this.metrics = metrics;
        mSurfaceHolder = getHolder();
        // A 32-bit pixel format, paired with the RV32 chroma that createPlayer requests.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setKeepScreenOn(true);

        EventHandler em = EventHandler.getInstance();
        em.addHandler(mVlcHandler);
        
		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setKeepScreenOn(true);
        createPlayer();
    }

	private String url;
	
    /**
     * Stops and restarts LibVLC only when something is playing, then starts the new MRL. The url
     * is kept so that resume can replay it. With no player, before init or after destroy, the
     * final call throws NullPointerException.
     */
    public void play(String url){
    	this.url = url;
    	if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
    		mMediaPlayer.clearBuffer();
    		mMediaPlayer.stop();
    		LibVLC.restart(context);
        	
    	}
    	mMediaPlayer.playMRL(url);
    }
    
    /**
     * Does nothing unless the player is playing. Otherwise it runs the same clear, stop and
     * restart sequence as play, starts nothing and keeps the stored url.
     */
    public void stop(){
    	if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
    		mMediaPlayer.clearBuffer();
    		mMediaPlayer.stop();
    		LibVLC.restart(context);
    	}
    }
    
    /**
     * Starts an MRL without stopping the current one, restarting LibVLC or recording the url for
     * resume.
     */
    public void start(String url){
    	mMediaPlayer.playMRL(url);
    }

    /**
     * Releases any previous player first, so only one is held. Any exception during setup is
     * caught and shown only as a toast, so callers get no return value telling them whether setup
     * worked.
     */
    private void createPlayer() {
        releasePlayer();
        try {
            mMediaPlayer = LibVLC.getInstance();
            mMediaPlayer.setHardwareAcceleration(LibVLC.HW_ACCELERATION_FULL);
            mMediaPlayer.setVerboseMode(false);
            mMediaPlayer.setChroma("RV32");
            mMediaPlayer.init(context);
            EventHandler.getInstance().addHandler(mVlcHandler);

        } catch (Exception e) {
            Toast.makeText(context, "Error creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlike play, it stops and restarts unconditionally before switching to the new URL. It also
     * records the URL, so resume replays this stream.
     */
    public void quality_Video(String url){
    	AppController.Debug("VLCView - quality_Video(url) : " + url);
    	this.url = url;
		mMediaPlayer.clearBuffer();
		mMediaPlayer.stop();
		LibVLC.restart(context);
    	mMediaPlayer.playMRL(url);
    }
    
    /**
     * Removes the event handler, stops playback, detaches the surface, closes audio output and
     * destroys the instance, then resets the video size to 0 by 0. Clearing mSurfaceHolder makes
     * setHolderSize do nothing until init runs again, because surfaceCreated only stores a holder
     * while a player exists.
     */
    private void releasePlayer() {
        if (mMediaPlayer == null)
            return;
    	AppController.Debug("VLCView - releasePlayer()");
        EventHandler.getInstance().removeHandler(mVlcHandler);

        mMediaPlayer.stop();
        mMediaPlayer.detachSurface();
        mSurfaceHolder = null;
        mMediaPlayer.closeAout();
        mMediaPlayer.destroy();
        mMediaPlayer = null;

        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * Get Video Height
     * @return int Height
     */
    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    /**
     * Get Video Width
     * @return int Width
     */
    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    
    /**
     * Once set, onConfigurationChanged ignores every later rotation, since nothing in this class
     * clears it.
     */
    boolean isFinish = false;
    public void setFinish(){
    	isFinish = true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	if(!isFinish){
	    	AppController.Debug("VLCView - onConfigurationChanged()");
	    	isOrientationChange = true;
	        try {
	            
	             orientation = newConfig.orientation;
	            
	            // Portrait leaves full screen and fits by width. Any other orientation fits by
	            // height through SURFACE_FIT_HORIZONTAL. Exceptions in this block are swallowed
	            // silently.
	            if(	orientation == Configuration.ORIENTATION_PORTRAIT ) {
	            	
					((Activity) context).getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		            changeSurfaceSize(SURFACE_BEST_FIT, "onConfigurationChanged_ORIENTATION_PORTRAIT");
	            	
	            } else {
	            	changeSurfaceSize(SURFACE_FIT_HORIZONTAL, "onConfigurationChanged_ORIENTATION_LANDSCAPE");
	            }
	        } catch (Exception ex) {}
    	}

    }
	
    // Used to size the surface 
    private void setSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;

        if (mVideoWidth * mVideoHeight <= 1)
            return;  

        // get screen size

        int w = ((Activity) context).getWindow().getDecorView().getWidth();
        int h = ((Activity) context).getWindow().getDecorView().getHeight();

        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if( (w > h && isPortrait) || (w < h && !isPortrait)) {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        if (screenAR < videoAR)
            h = (int) (w / videoAR);
        else
            w = (int) (h * videoAR);
        
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = w;
        lp.height = h;
        setLayoutParams(lp);
    }
    
    /**
     * Clears buffers before pausing and lets the screen turn off. It does nothing once the player
     * is released.
     */
    public void pause(){
    	if(mMediaPlayer != null){
    		AppController.Debug("VLCView - pause()");
    		mMediaPlayer.clearBuffer();
    		mMediaPlayer.pause();
    		setKeepScreenOn(false);
    	}
    }
    
    /**
     * Only records the URL that the next resume() plays; nothing starts here.
     */
    public void setURL(String url){
    	AppController.Debug("VLCView - resume(url) : " + url);
    	this.url = url;
    	
    }
    
    /**
     * Acts only when the player is not playing. It restarts LibVLC and plays the stored url with a
     * fresh playMRL call instead of continuing the paused media.
     */
    public void resume(){
    	if(mMediaPlayer != null && !mMediaPlayer.isPlaying()){
    		AppController.Debug("VLCView - resume()");
    		LibVLC.restart(context);
        	mMediaPlayer.playMRL(url);
    		setKeepScreenOn(true);
    	}
    }
    
    /**
     * Tells LibVLC the player activity is gone, then releases everything. Afterwards mMediaPlayer
     * is null, so pause, resume, stop and destroy do nothing.
     */
    public void destroy(){
    	if(mMediaPlayer != null){
    		AppController.Debug("VLCView - destroy()");
    		mMediaPlayer.eventVideoPlayerActivityCreated(false);
    		releasePlayer();
    		EventHandler em = EventHandler.getInstance();
    		em.removeHandler(mVlcHandler);
    	}
    }

    /**
     *********
     * Surface
     * ***********
     */
    @Override 
    public void surfaceCreated(SurfaceHolder holder) {
    	AppController.Debug("VLCView - surfaceCreated(mMediaPlayer) : " + mMediaPlayer);
        if (mMediaPlayer != null) {
            
        	// Stores the holder it is handed and attaches its surface, passing this view as the
        	// IVideoPlayer whose setSurfaceLayout and configureSurface LibVLC calls. This is
        	// skipped when createPlayer failed or the player was released.
        	mSurfaceHolder = holder;
            mMediaPlayer.attachSurface(holder.getSurface(), this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    	AppController.Debug("VLCView - surfaceChanged(width) : " + width);
    	AppController.Debug("VLCView - surfaceChanged(height) : " + height);
    }

    @Override 
    public void surfaceDestroyed(SurfaceHolder holder) {
    	AppController.Debug("VLCView - surfaceDestroyed()");

        // Detached here and reattached by surfaceCreated when the surface returns, so the player
        // only ever holds a live surface.
        if (mMediaPlayer != null)
            mMediaPlayer.detachSurface();
    }
    

    /**
     * The first setSurfaceLayout call wins. Later size reports, including any after quality_Video
     * switches stream, are ignored because nothing resets this flag.
     */
    boolean isViewSetting = false;

    @Override
    public void setSurfaceLayout(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
    	if(!isViewSetting){
    		isViewSetting = true;
        	AppController.Debug("VLCView - setSurfaceLayout(width) : " + width);
        	AppController.Debug("VLCView - setSurfaceLayout(height) : " + height);

        	// Only width and height are kept; the visible size and sample aspect ratio are
        	// ignored.
        	mVideoHeight = height;
        	mVideoWidth = width;
    		
    		changeSurfaceSize(SURFACE_BEST_FIT, "setSurfaceLayout");
    	}
    }
    
    /**
     * Only logs and returns 0; the surface itself is not changed here.
     */
    @Override
    public int configureSurface(Surface surface, int width, int height, int hal) {

    	AppController.Debug("VLCView - configureSurface(width) : " + width);
    	AppController.Debug("VLCView - configureSurface(height) : " + height);

        return 0;
    }

    @Override
    public void eventHardwareAccelerationError() {}

    /**
     * Normal Size Screen
     * **/
	int orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * The last target width and height that changeSurfaceSize computed and posted.
	 */
	int dw = 0;
	int dh = 0;
	int changeSur_Count = 0;
	int mCurrentSize = SURFACE_BEST_FIT;
	/**
	 * Guards changeSurfaceSize against re-entry. It is reset only at the end of the success path,
	 * so after an exception there every later resize call is skipped.
	 */
	boolean isChange = false;
	int scale = 0;

	// Computes the surface size for the given mode and posts it to the UI handler (what = 3)
	private void changeSurfaceSize(int mCurrentSize, String order){
		
		if(!isChange){
			isChange = true;
			
    
        try {
	    	AppController.Debug("VLCView - changeSurfaceSize(order) : " + order);
	    	AppController.Debug("VLCView - changeSurfaceSize(changeSur_Count) : " + changeSur_Count++);
	    	
	    	
	        
	    	this.mCurrentSize = mCurrentSize;
	    	
	    	// Best fit starts from slot 0 as the width. Fit horizontal uses slot 0 plus 5 as the
	    	// height, and the slot 1 width it reads is replaced by the switch below.
	    	if (mCurrentSize == SURFACE_BEST_FIT) {
	    		dw = AppController.getInstance().getScreenSize(0);
	    		dh = AppController.getInstance().getScreenSize(1);
	
	    	} else if (mCurrentSize == SURFACE_FIT_HORIZONTAL) {
	
	    		dw = AppController.getInstance().getScreenSize(1);
	    		dh = AppController.getInstance().getScreenSize(0) + 5;
	
	    	}
	    	
	    	
	    	AppController.Debug("VLCView - changeSurfaceSize(mCurrentSize) : " + mCurrentSize);
	
	        // video aspect ratio
	        double ar = (double)mVideoWidth / (double)mVideoHeight;
	
	
	        // Keeps the fixed side and derives the other from the video aspect ratio. For a
	        // 1280x720 video, ar is about 1.778. Best fit with width 1080 gives dh = (int)(1080 /
	        // 1.778) = 607. Fit horizontal with slot 0 = 1080 gives dh = 1085 and dw = (int)(1085
	        // * 1.778) = 1928. Before any video size is known, ar is 0/0 = NaN and the cast yields
	        // 0.
	        switch (mCurrentSize)
	        {
	            case SURFACE_BEST_FIT:
	                dh = (int) (dw / ar); /* vertical */
	
	                break;
	            case SURFACE_FIT_HORIZONTAL:
	            	dw = (int) (dh * ar);
	                break;
	        }

	    	// arg1 and arg2 carry the width and height, and the mode is boxed into obj for the
	    	// receiver.
	    	Message msg  = UI_handler.obtainMessage(VideoActivity_1.HANDLER_SURFACE_SIZE , dw ,dh , mCurrentSize );
	    	
	    	AppController.Debug("VLCView - changeSurfaceSize(mVideoWidth) : " + mVideoWidth);
	    	AppController.Debug("VLCView - changeSurfaceSize(mVideoHeight) : " + mVideoHeight);

	    	AppController.Debug("VLCView - changeSurfaceSize(dw__) : " + dw);
	    	AppController.Debug("VLCView - changeSurfaceSize(dh__) : " + dh);
				
		
	    	UI_handler.sendMessage(msg);

            isOrientationChange = false;
            
			isChange = false;

        }
        catch(Exception ex)
        {
        	AppController.Debug("VLCView - changeSurfaceSize(ex) : " + ex.getMessage());
        }
    	
		}

	}

	/**
	 * Sets the surface buffer to a fixed pixel size. This is skipped while no holder is stored,
	 * that is before init or after the player is released.
	 */
	public void setHolderSize(int wid, int hei){
		
			if(mSurfaceHolder != null){

		    	mSurfaceHolder.setFixedSize(wid, hei);
			}
	}

	int count = 0;
	public boolean isCurrentScale = false;
    boolean isOrientationChange = true;

    private int preWidth = 0;
    private int preHeight = 0;
    int width = 0;
    int height = 0;
    int[] scrollXY = new int[2];

    int mode = 0;
    int posX1 = 0;
    int posX2 = 0;
    int posY1 = 0;
    int posY2 = 0;
    float oldDist = 1.0F;
    float newDist = 1.0F;
    float[] centerXY = new float[2];
    float preScaleFactor = 0.0F;

    private int[] scrollXY(int width, int height) {
    	scrollXY[0] = (width - preWidth) / 2;
    	scrollXY[1] = (height - preHeight) / 2;
    	return scrollXY;
    }

    // Distance between the first two touch points
    private float spacing(MotionEvent event) {
    	float x = event.getX(0) - event.getX(1);
    	float y = event.getY(0) - event.getY(1);
    	return (float) Math.sqrt(x * x + y * y);
    }

    // Midpoint between the first two touch points
    private float[] getCenter(MotionEvent event) {
    	if (event.getX(0) < event.getX(1)) {
    		centerXY[0] = Math.abs(event.getX(0) - event.getX(1)) / 2.0F + event.getX(0);
    	} else {
    		centerXY[0] = Math.abs(event.getX(0) - event.getX(1)) / 2.0F + event.getX(1);
    	}
    	if (event.getY(0) < event.getY(1)) {
    		centerXY[1] = Math.abs(event.getY(0) - event.getY(1)) / 2.0F + event.getY(0);
    	} else {
    		centerXY[1] = Math.abs(event.getY(0) - event.getY(1)) / 2.0F + event.getY(1);
    	}
    	return centerXY;
    }
}
