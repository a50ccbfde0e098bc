/*
 * Plays a media stream in a VLCView and shows a bottom banner ad that the user can hide for a
 * while. onCreate records the screen size, takes the stream address from a VIEW intent's "u="
 * parameter or from a "URL" extra, builds the ad overlay and then calls init, which creates the
 * player view and starts playback. The player reports buffering, size and stop events through the
 * shared handler, which toggles the loading overlay, resizes the surface and ad, and sets isPlay.
 * A hidden ad returns when an ADTimerTask fires on the Timer and posts HANDLER_AD_VISIBLE back to
 * the handler.
 */
package com.pririnex.liveplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity_1 extends Activity {
	
	/**
	 * Created in init and given the handler, so the player's events come back as the messages
	 * handled below.
	 */
	private VLCView mSurfaceView;
	
	/**
	 * Stays empty until getUrl or the "URL" extra sets it, and is passed to play() in init.
	 */
	String media_url = "";
	
	DisplayMetrics metrics;
	/**
	 * Set on the first back press; afterwards HANDLER_PLAYER_STOP no longer restarts the player,
	 * and a second back press does not destroy the player again.
	 */
	boolean isBackPress = false;
	
	AdView adView;
	FrameLayout adBack_FL;
	FrameLayout playerBack;
	ImageView full_IV;
	Timer timer;
	
	FrameLayout loading_FL;
	int deviceWidth = 0, deviceHeight = 0;
	/**
	 * Counts taps on the video while the full-screen button is visible; each tap schedules a reset
	 * to zero one second later.
	 */
	int viewTouchCount = 0;
	
	
	/**
	 * Values carried in msg.what for messages sent to the handler.
	 */
	public static final int HANDLER_BUFFER_START = 1;
	public static final int HANDLER_BUFFER_END = 2;
	public static final int HANDLER_SURFACE_SIZE = 3;
	public static final int HANDLER_FIRST_SURFACE_SIZE = 5;
	public static final int HANDLER_SCROLL_SETTING = 6;
	public static final int HANDLER_AD_VISIBLE = 7;
	public static final int HANDLER_PLAYER_STOP = 8;
	public static final int HANDLER_MENU_SETTING = 10;

	/**
	 * Built with no Looper argument during activity construction, so it uses the main thread; the
	 * UI changes in each case therefore run there, even for messages posted from the Timer thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			int width,height;
			
			switch(msg.what)
			{
				case HANDLER_BUFFER_START:{
					
					AppController.Debug("VideoActivity_1 - handler(HANDLER_BUFFER_START) ");
					loading_FL.setVisibility(View.VISIBLE);
					
				}break;
					
				case HANDLER_BUFFER_END:{
					
					AppController.Debug("VideoActivity_1 - handler(HANDLER_BUFFER_END) ");
					loading_FL.setVisibility(View.GONE);
					// Only after the first buffering end do onPause and onResume pause or resume
					// the player.
					isPlay = true;
				}break;
					
				case HANDLER_SURFACE_SIZE:{
					
					AppController.Debug("VideoActivity_1 - handler(HANDLER_SURFACE_SIZE) ");
					
					// The sender puts the new surface width in arg1 and the height in arg2, both
					// in pixels.
					width = msg.arg1;
					height = msg.arg2;
					
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
					
					lp.width = width;
					lp.height = height;
					mSurfaceView.setLayoutParams(lp);
					
					mSurfaceView.setHolderSize(width, height);
					
					// The first size message unlocks sensor rotation; isFirst is shared with
					// onConfigurationChanged, so this happens only once.
					if (isFirst) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						
						isFirst = false;
					}
					
					// The banner is given the same width as the video surface.
					LinearLayout.LayoutParams adview_p = (LinearLayout.LayoutParams) adView.getLayoutParams();
					adview_p.width = width;
					adView.setLayoutParams(adview_p);
					
				}break;
				case HANDLER_AD_VISIBLE:{
					
					AppController.Debug("VideoActivity_1 - handler(HANDLER_AD_VISIBLE) ");
					
					adBack_FL.setVisibility(View.VISIBLE);
					full_IV.setVisibility(View.VISIBLE);
				}break;
				
				case HANDLER_PLAYER_STOP:{
					AppController.Debug("VideoActivity - handler(HANDLER_PLAYER_STOP) ");
					// Shows the loading overlay and runs onResume directly to restart playback.
					// That call also sends another screen-view hit. It is skipped once the user is
					// leaving.
					if(!isBackPress){
						loading_FL.setVisibility(View.VISIBLE);
						VideoActivity_1.this.onResume();
					}
					
				}break;
				// Sets the initial surface size only, without touching orientation or the ad
				// width.
				case HANDLER_FIRST_SURFACE_SIZE:{
					
					AppController.Debug("VideoActivity - handler(HANDLER_FIRST_SURFACE_SIZE) ");
					
					AppController.Debug("VideoActivity - handler(HANDLER_FIRST_SURFACE_SIZE)_msg.arg1 : "+msg.arg1);
					AppController.Debug("VideoActivity - handler(HANDLER_FIRST_SURFACE_SIZE)_msg.arg2 : "+msg.arg2);
					
					FrameLayout.LayoutParams sur_lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
					sur_lp.width = msg.arg1;
					sur_lp.height = msg.arg2;
					mSurfaceView.setLayoutParams(sur_lp);
					
					mSurfaceView.setHolderSize(sur_lp.width, sur_lp.height);
				}break;
				
			}
		};
	};
	
	boolean isFirst = true;
	boolean isPlay = false;
	
	/**
	 * onConfigurationChanged reacts only when the new orientation differs from this value.
	 */
	int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
	
	Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		AppController.Debug("onCreate()");
		
		// Stores the shorter side under key 0 and the longer side under key 1, whatever the
		// current rotation. For example, 1920x1080 in landscape gives 0→1080 and 1→1920.
		Display dis = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (dis.getWidth() > dis.getHeight()) {
			AppController.getInstance().setScreenSize(1, dis.getWidth());
			AppController.getInstance().setScreenSize(0, dis.getHeight());
		} else {
			AppController.getInstance().setScreenSize(0, dis.getWidth());
			AppController.getInstance().setScreenSize(1, dis.getHeight());
		}
		/**
		 * Get the 'Analytics' tracker using the application class  
		 * Used to track screens viewed in app.
		 */
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		//hide navigator bar.
		int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
	    // XOR toggles each flag, so a flag ends up set only if it was clear in the current
	    // visibility.
	    int newUiOptions = uiOptions;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;}
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
	    	newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	    
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
		
		setContentView(R.layout.activity_video);
		
		Intent intent = getIntent();
		// A VIEW intent reads the address from its data string. Otherwise the "URL" extra is used,
		// as long as nothing has set media_url yet.
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
		{
			getUrl(intent.getDataString());
			
			mTracker.send(new HitBuilders.EventBuilder()
			.setCategory("Android")
			.setAction("Link_Play")
			.setLabel(media_url)
			.build());
			
		} else if (!(media_url != null && media_url.length() > 0)){
			media_url = intent.getStringExtra("URL");
		}
		
		AppController.Debug("onCreate()__________media_url : "+media_url);
		
		// Must run before adSetting and init, which read deviceWidth and metrics.
		getScreenSize();
		
		adSetting();
		
		init();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		AppController.Debug("onDestroy()");
		
		// Cancels any pending ADTimerTask so it cannot post to the handler after destruction.
		if(timer != null) { timer.cancel();}
		
		if(adView != null){ adView.destroy();}
	}

	@Override
	public void onBackPressed() {
		
		loading_FL.setVisibility(View.VISIBLE);
		// Cleared so that the onPause that follows finish() does not call pause() on a player that
		// has already been destroyed.
		isPlay = false;
		
		if (!isBackPress) {
			isBackPress = true;
			
			if (mSurfaceView != null) {
				mSurfaceView.destroy();
			}
			
			VideoActivity_1.this.finish();
		}
	}
	
	@Override
	protected void onPause() {

		super.onPause();
		AppController.Debug("onPause()");
		
		loading_FL.setVisibility(View.VISIBLE);
			
		// The player is paused only once buffering has finished at least once.
		if (mSurfaceView != null && isPlay) {
			mSurfaceView.pause();
		}
		if(adView != null){ adView.pause();}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		AppController.Debug("onStart()");
	}
	@Override
	protected void onRestart() {
		
		super.onRestart();
		AppController.Debug("onRestart()");
	}
	@Override
	protected void onStop() {

		super.onStop();
		AppController.Debug("onStop()");
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		AppController.Debug("onResume()");
	    
		mTracker.setScreenName("VideoActivity");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

		
		if(mSurfaceView != null && isPlay){ mSurfaceView.resume();}
		if(adView != null){ adView.resume();}
		
	}
	
	@Override  
	protected void onNewIntent(Intent intent) {
	
		// If the new data string has no "u=" parameter, media_url keeps its previous value, and
		// that value is passed to setURL again.
		getUrl(intent.getDataString());
		
		mTracker.send(new HitBuilders.EventBuilder()
		.setCategory("Android")
		.setAction("Link_Play")
		.setLabel(media_url)
		.build());
		
		AppController.Debug("onNewIntent(media_url) : "+media_url);
		
		mSurfaceView.setURL(media_url);
		
		super.onNewIntent(intent);
	}
	
	private void adSetting() {
		
		AppController.Debug("adSetting()__________AppController.APP_ID : "+AppController.APP_ID);
		
		MobileAds.initialize(getApplicationContext(), AppController.APP_ID);
		AppController.Debug("adSetting()__________AppController.AD_ID : "+AppController.AD_ID);
		// Only the emulator is registered for test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		
		adView = new AdView(this);
		
		//ad back
		adBack_FL = (FrameLayout)findViewById(R.id.adBack_FL);
		
		//ad_ll - include fullBtn
		LinearLayout ad_ll = new LinearLayout(this);
		adBack_FL.addView(ad_ll);
		
		// The cast works because addView has already given ad_ll the default FrameLayout params of
		// its parent.
		FrameLayout.LayoutParams ad_ll_p = (FrameLayout.LayoutParams)ad_ll.getLayoutParams();
			ad_ll_p.width = LayoutParams.MATCH_PARENT;
			ad_ll_p.gravity = Gravity.BOTTOM;
		ad_ll.setLayoutParams(ad_ll_p);
		
		ad_ll.setOrientation(LinearLayout.VERTICAL);
		ad_ll.setGravity(Gravity.BOTTOM);
		
		//ad add
		full_IV = new ImageView(this);
		ad_ll.addView(full_IV);
		
		LinearLayout.LayoutParams full_IV_p = (LinearLayout.LayoutParams)full_IV.getLayoutParams();
			full_IV_p.width = getResources().getDimensionPixelSize(R.dimen.full_IV_size);
			full_IV_p.height = getResources().getDimensionPixelSize(R.dimen.full_IV_size);
			// The button sits at the right of the column, above the banner, because it is added to
			// the vertical layout first.
			full_IV_p.gravity = (Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			full_IV_p.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.fullBtn_Margin_noAD), 
					getResources().getDimensionPixelSize(R.dimen.fullBtn_Margin_noAD));
		full_IV.setLayoutParams(full_IV_p);
		
		
		full_IV.setImageResource(R.drawable.arrows_out);
		full_IV.setContentDescription(getString(R.string.full_screen));
		// Hides the ad and the button. An ADTimerTask brings both back after 10 seconds, using the
		// Timer that init creates.
		full_IV.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				adBack_FL.setVisibility(View.GONE);
				full_IV.setVisibility(View.GONE);
				
				ADTimerTask task = new ADTimerTask();
				timer.schedule(task, 10000L);
				
			}
		});
		
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AppController.AD_ID);
		
		ad_ll.addView(adView);
		
		LinearLayout.LayoutParams adview_p = (LinearLayout.LayoutParams)adView.getLayoutParams();
		// deviceWidth has already been filled in by getScreenSize. The handler later replaces this
		// width with the video width.
		adview_p.width = deviceWidth;
		adview_p.height = LayoutParams.WRAP_CONTENT;
		adview_p.gravity = (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		adView.setLayoutParams(adview_p);
		
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode) 
			{
				super.onAdFailedToLoad(errorCode);
				
				Log.d("VideoActivity", "onAdFailedToLoad(errorCode) : "+errorCode);
				
				// Each known error code is logged separately. Any other code is logged only by the
				// general line above.
				if(errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
				{
					Log.d("VideoActivity", "onAdFailedToLoad(ERROR_CODE_INTERNAL_ERROR) : "+errorCode);
				}
				else if(errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST)
				{
					Log.d("VideoActivity", "onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) : "+errorCode);
				}
				else if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR)
				{
					Log.d("VideoActivity", "onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR) : "+errorCode);
				}
				else if(errorCode == AdRequest.ERROR_CODE_NO_FILL)
				{
					Log.d("VideoActivity", "onAdFailedToLoad(ERROR_CODE_NO_FILL) : "+errorCode);
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				AppController.Debug("onAdLoaded()");
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				AppController.Debug("onAdOpened()");
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AppController.Debug("onAdClosed()");
			}
		});
		
		adView.loadAd(adRequest);
		
	}
	
	private void getScreenSize(){
		
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
		
	}
	
	
	/**
	 * Must run after adSetting, because the click handler and later handler messages use full_IV,
	 * adBack_FL and adView.
	 */
	private void init(){
		
		playerBack = (FrameLayout)findViewById(R.id.player_surface_frame);
		
		mSurfaceView = new VLCView(this,handler);
		mSurfaceView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Example: taps at 0.2 s and 0.7 s bring the count to 1, then to 2, which hides
				// the ad for 600000 ms (10 minutes). A single tap is cleared by its reset at 1.2
				// s.
				if(full_IV.getVisibility() == View.VISIBLE){
					
					viewTouchCount += 1;
					
					if (viewTouchCount >= 2) {
						viewTouchCount = 0;
						
						adBack_FL.setVisibility(View.GONE);
						full_IV.setVisibility(View.GONE);
						
						ADTimerTask task = new ADTimerTask(); 
						timer.schedule(task, 600000L);
					}
					
					Handler quedClickReset = new Handler();
					quedClickReset.postDelayed(new Runnable() {
						@Override
						public void run() {
							viewTouchCount = 0;
						}
					}, 1000);
				}
			}
		});
		playerBack.addView(mSurfaceView);
		
		// The params are FrameLayout ones because the view was just added to playerBack; the video
		// is centred inside it.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams)mSurfaceView.getLayoutParams();
			p.gravity = Gravity.CENTER;
		mSurfaceView.setLayoutParams(p);
		
		mSurfaceView.init(metrics);
		
		
		timer = new Timer();
		
		loading_FL = (FrameLayout)findViewById(R.id.loading_FL);
		// An empty listener makes the overlay consume taps so they don't reach the player view
		// beneath it.
		loading_FL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// Starts playback with whatever media_url holds at this point, possibly an empty string.
		mSurfaceView.play(media_url);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		AppController.Debug("VideoActivity_1 - onConfigurationChanged() ");
		
		// Repeated callbacks for the same orientation are ignored, and the player is told only
		// about actual changes.
		if (newConfig.orientation != currentOrientation)
		{
			currentOrientation = newConfig.orientation;
			mSurfaceView.onConfigurationChanged(newConfig);
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// The first time the device turns to landscape, sensor rotation is unlocked, the
				// same as on the first HANDLER_SURFACE_SIZE.
				if (isFirst) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					isFirst = false;
				}
				
				AppController.Debug("VideoActivity_1 - onConfigurationChanged(ORIENTATION_LANDSCAPE) ");
				
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				AppController.Debug("VideoActivity_1 - onConfigurationChanged(ORIENTATION_PORTRAIT) ");
				
				// In portrait the player's onConfigurationChanged is called a second time for the
				// same change.
				mSurfaceView.onConfigurationChanged(newConfig);
				
			}
		}
	}
	
	/**
	 * Runs on the Timer's own thread, so it only posts HANDLER_AD_VISIBLE and leaves the view
	 * changes to the handler.
	 */
	private class ADTimerTask extends TimerTask{
		@Override
		public void run() {
			
			Message msg = handler.obtainMessage(HANDLER_AD_VISIBLE);
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * URLDecode 하기
	 * @param url
	 */
	private void getUrl(String url) {
		
		// Takes the text after the first "u=", up to the next "&" or the end, and URL-decodes it
		// as UTF-8. For example, "…?u=a%2Fb&x=1" gives "a/b". If decoding throws, the undecoded
		// text is used instead. With a null url or no "u=", media_url is left unchanged.
		int start = 0;
		int end = 0;
		
		String encodedStr = "";
		if (url != null && (start = url.indexOf("u=")) > -1)
		{
			if ((end = url.indexOf("&", start)) > -1)
			{
				encodedStr = url.substring(start + 2, end);
			} 
			else
			{
				encodedStr = url.substring(start + 2);
			}
			
			try
			{
				encodedStr = URLDecoder.decode(encodedStr, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			
			media_url = encodedStr;
		}
		
		Log.d("VideoActivity_1", "onCreate()__________(ACTION_VIEW)_url : "+media_url);
	}

}
