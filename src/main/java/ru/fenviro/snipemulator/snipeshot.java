/*
 * Shows a full-screen camera preview with a weapon image over it, and plays a shot sound and
 * animation when the screen is touched. For weaponType 0, shots repeat every 100 ms while the
 * finger stays down. onCreate reads weaponType from the launching intent and wires the touch
 * listener, the repeat timer, the surface callback and the sound player. onResume opens a camera,
 * sizes the preview and lays out the images in Init, and onPause releases the camera.
 * HolderCallback attaches the camera to the surface and sets its rotation. showTarget swaps the
 * side image for a centre image with animations, and for weaponType 2 it also zooms the camera.
 */
package ru.fenviro.snipemulator;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class snipeshot extends Activity {

	SurfaceHolder holder;
	Camera camera;
	HolderCallback holderCallback;
	SurfaceView sv;
	/**
	 * Index of the camera opened in onResume; setCameraDisplayOrientation reads its facing and
	 * mounting angle through this.
	 */
	int openedCameraId = 0;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether it must
	 * attach the new camera itself.
	 */
	boolean surfaceReady = false;
	final boolean FULL_SCREEN = true;
	public boolean flashlightOn = false;
	private static ImageView weapon2img;
	public static ImageView imageView;
	/**
	 * Set in onCreate before playsound is built, because playsound's field initializers load the
	 * samples through it.
	 */
	public static Context mcontext;
	private static FrameLayout mainFRAME;
	private static ImageView weapon3img;
	
	/**
	 * True while the centre image is chosen; shot then animates weapon3img instead of weapon2img.
	 */
	private static boolean weaponZooming=false;
	/**
	 * Cleared when a showTarget transition starts and set again in that transition's end listener,
	 * so taps during an animation are ignored.
	 */
	private boolean canTarget=true;
	public static playsound soundsShot;

	private static Animation shotAnim;
	private static Animation shotZoomAnim;
	/**
	 * Picks images and sound: going by shot, 0 is ak74, 1 m4, 2 m200 and 3 beretta. Static, so the
	 * value outlives this activity instance.
	 */
	private static int weaponType=0;
	
	private static Handler timerHandler;
	/**
	 * Written by the touch listener and read by the timer runnable; both run on the main thread.
	 */
	private static boolean touched=false;
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.snipeshot);
		
		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.adsContent);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		mainFRAME=(FrameLayout) findViewById(R.id.mainFRAME);
		// ACTION_DOWN fires one shot at once and sets touched so the timer keeps firing; ACTION_UP
		// and ACTION_CANCEL clear it, and other actions leave it unchanged.
		mainFRAME.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				final int eventaction=motionEvent.getAction();
				
				
				switch(eventaction){					
					case MotionEvent.ACTION_DOWN: 
						touched=true;
						shot();
						break;
					case MotionEvent.ACTION_UP: 
					case MotionEvent.ACTION_CANCEL:
						touched=false;
						break;						
				}						
				return true;
			}
		});
		
		// The Handler is created on the main thread, so the runnable runs there and its first run
		// comes as soon as the thread is free.
		timerHandler=new Handler();
		timerHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(touched && weaponType==0) shot();
				
				// Reposting itself keeps the loop alive until onDestroy. With a 100 ms delay, a
				// held touch fires about ten shots a second on top of the one from ACTION_DOWN.
				timerHandler.postDelayed(this, 100);
			}
		});
		
		
	    PackageManager m = getBaseContext().getPackageManager();
	    String s = getBaseContext().getPackageName();
	    m.getLaunchIntentForPackage(s);
	 
	    // With no extras, b is null and getInt throws. The catch then leaves weaponType at its
	    // current static value: 0 on first load, otherwise whatever an earlier launch set.
	    try{
	    	
	    	Bundle b = getIntent().getExtras();
	    	weaponType = b.getInt("weaponType", 0);	    	
	    	
	    }
	    catch(Exception e){
	    	
	    }
		
		weapon2img=(ImageView)findViewById(R.id.weapon2img);
		weapon3img=(ImageView)findViewById(R.id.weapon3img);
		
		// Loaded once; each shot restarts the same Animation objects on the image.
		shotAnim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.weap_anim);
		shotZoomAnim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.weapzoomanim);
		
		

		sv = (SurfaceView) findViewById(R.id.surfaceView);
		holder = sv.getHolder();
		// The camera preview needs push buffers on older Android versions; newer versions ignore
		// this type.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holderCallback = new HolderCallback();
		holder.addCallback(holderCallback);
		
		mcontext=this;
		// Each onCreate builds a new playsound, which loads all four samples into the static pool
		// again.
		soundsShot=new playsound();
		imageView=(ImageView)findViewById(R.id.imageView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// open the first camera that can be opened
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			try {
				camera = Camera.open(i);
				openedCameraId = i;
			}
			catch(Exception mxe){
				continue;
			}
			break;
		}
		// No camera could be opened (another app holds it, or no permission): nothing to preview.
		if (camera == null) return;

		// setPreviewSize writes sizes into sv's current LayoutParams, then Init replaces that
		// object with new params, so the size Init computes is the one used.
		setPreviewSize(FULL_SCREEN);
		Init();
		// A surface that outlived the pause sends no new callbacks, so the new camera is attached here.
		if (surfaceReady) holderCallback.surfaceChanged(holder, PixelFormat.UNKNOWN, sv.getWidth(), sv.getHeight());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the runnable would keep reposting itself after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releasing on pause lets other apps use the camera; onResume opens one again.
		if (camera != null) camera.release();
		camera = null;
		// The release turns the torch off, so the button shows it off.
		flashlightOn = false;
		((ImageView)findViewById(R.id.btnFlash)).setImageDrawable(mcontext.getResources().getDrawable(R.drawable.btn_flash1));
	}
	
	/**
	 * Toggles the torch, flipping flashlightOn, swapping the button image and setting the camera's
	 * flash mode. It does nothing while no camera is open. The View parameter gives it the
	 * signature an android:onClick handler needs.
	 */
	public void TurnFlashLight(
			View v
			){
		if (camera == null) return;
		
		flashlightOn=!flashlightOn;
		
		if(flashlightOn){
			
			((ImageView)findViewById(R.id.btnFlash)).setImageDrawable(mcontext.getResources().getDrawable(R.drawable.btn_flash2));						 	
		       
		       Camera.Parameters p = camera.getParameters();
		       p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		       camera.setParameters(p);
		       camera.startPreview();
		       
		}else{
			
			((ImageView)findViewById(R.id.btnFlash)).setImageDrawable(mcontext.getResources().getDrawable(R.drawable.btn_flash1));
			
			camera.getParameters();
			
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
			camera.autoFocus(null);
		}
		
	}
	
	/**
	 * Runs on each onResume that opens a camera: hides both images, resets zoom state, sizes the
	 * surface, then lays out the images for weaponType.
	 */
	private void Init(){
		
		weapon2img.setVisibility(View.GONE);
		weapon3img.setVisibility(View.GONE);
		
		Display display = getWindowManager().getDefaultDisplay();
		
		// Preview size as the camera currently reports it.
		int prWidth=camera.getParameters().getPreviewSize().width;
		int prHeight=camera.getParameters().getPreviewSize().height;
		
		double prPerc=0;
		
		// The division is done in int, so the percentage is truncated. For example, a 1080 px wide
		// display and a 1920x1080 preview give 108000/1920 = 56, not 56.25.
		prPerc=display.getWidth()*100/prWidth;
		
		Log.d("DDD","Disp W"+display.getWidth()+" "+display.getHeight());
		
		// Scales the preview height by that percentage; continuing the example, 1080*56/100 = 604
		// px tall at full display width.
		prHeight=(int) (prHeight*prPerc/100);
		
		
		// Resetting here means a pause in the middle of a showTarget animation cannot leave
		// targeting locked or the zoom flag set.
		canTarget=true;
		weaponZooming=false;
		
		// The surface is made full display width and the scaled preview height.
		FrameLayout.LayoutParams sfparams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
		sfparams.width=display.getWidth();
		
		
		sfparams.height=prHeight; 
		
		sv.setLayoutParams(sfparams);
		
		
		// проверяем доступность вспышки
	    boolean hasFlash = mcontext.getPackageManager()
	      .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	    
	    if (!hasFlash) {
	    	
	    	findViewById(R.id.btnFlash).setVisibility(View.GONE);
	    	
	    	
	    }
		
		// Side image: half the display width, at bottom right. Centre image: full width and half
		// the height, at bottom centre, and it stays GONE until showTarget. Any weaponType outside
		// 0 to 3 leaves both images hidden.
		if(weaponType==0){
			
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
			fparams.width=display.getWidth()/2;			
			fparams.gravity=Gravity.RIGHT|Gravity.BOTTOM;
			weapon2img.setLayoutParams(fparams);			
			weapon2img.setVisibility(View.VISIBLE);
			weapon2img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ak2));
			
			
			FrameLayout.LayoutParams fparams1 = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			fparams1.height=display.getHeight()/2;
			fparams1.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;		
			weapon3img.setLayoutParams(fparams1);
			
			
			weapon3img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.ak3));
			
			
			
		}
		
		// Side image is half width and half height. The centre image fills the frame, FIT_CENTER
		// for 1 and CENTER_CROP for 2, so the type-2 image covers the whole frame.
		if(weaponType==1){
			
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
			fparams.width=display.getWidth()/2;
			fparams.height=display.getHeight()/2;
			fparams.gravity=Gravity.RIGHT|Gravity.BOTTOM;
			weapon2img.setLayoutParams(fparams);			
			weapon2img.setVisibility(View.VISIBLE);
			weapon2img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.m42));
			
			FrameLayout.LayoutParams fparams1 = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);			
			fparams1.gravity=Gravity.CENTER;		
			weapon3img.setLayoutParams(fparams1);
			weapon3img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			weapon3img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.m43));
			
		}
		if(weaponType==2){
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
			fparams.width=display.getWidth()/2;
			fparams.height=display.getHeight()/2;
			fparams.gravity=Gravity.RIGHT|Gravity.BOTTOM;
			weapon2img.setLayoutParams(fparams);			
			weapon2img.setVisibility(View.VISIBLE);
			weapon2img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.m2002));
			
			FrameLayout.LayoutParams fparams1 = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);			
			fparams1.gravity=Gravity.CENTER;		
			weapon3img.setLayoutParams(fparams1);
			weapon3img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			weapon3img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.m2003));
			
		}
		
		
		
		
		if(weaponType==3){
			
			FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.MATCH_PARENT);
			fparams.width=display.getWidth()/2;			
			fparams.gravity=Gravity.RIGHT|Gravity.BOTTOM;
			weapon2img.setLayoutParams(fparams);			
			weapon2img.setVisibility(View.VISIBLE);
			weapon2img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.beretta2));
			
			
			FrameLayout.LayoutParams fparams1 = new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
			fparams1.height=display.getHeight()/2;
			fparams1.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;		
			weapon3img.setLayoutParams(fparams1);
			
			
			weapon3img.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.beretta3));
			
			
			
		}
		
	}
	
	/**
	 * Sizes sv so that the preview keeps its aspect ratio and either fits inside the screen
	 * (fullScreen false) or covers it (true). It writes straight into sv's current LayoutParams
	 * without calling setLayoutParams.
	 */
	void setPreviewSize(boolean fullScreen) {

		// получаем размеры экрана
		Display display = getWindowManager().getDefaultDisplay();
		// In portrait the preview's width and height are swapped, so both rects have their long
		// side on the same axis.
		boolean widthIsMax = display.getWidth() > display.getHeight();

		// определяем размеры превью камеры
		Camera.Size size = camera.getParameters().getPreviewSize();

		RectF rectDisplay = new RectF();
		RectF rectPreview = new RectF();

		// RectF экрана, соотвествует размерам экрана
		rectDisplay.set(0, 0, display.getWidth(), display.getHeight());

		// RectF первью
		if (widthIsMax) {
			// превью в горизонтальной ориентации
			rectPreview.set(0, 0, size.width, size.height);
		} else {
			// превью в вертикальной ориентации
			rectPreview.set(0, 0, size.height, size.width);
		}

		Matrix matrix = new Matrix();
		// подготовка матрицы преобразования
		if (!fullScreen) {
			// если превью будет "втиснута" в экран
			matrix.setRectToRect(rectPreview, rectDisplay,
					Matrix.ScaleToFit.START);
		} else {
			// если экран будет "втиснут" в превью
			matrix.setRectToRect(rectDisplay, rectPreview,
					Matrix.ScaleToFit.START);
			// Inverting turns the display-into-preview scale min(pw/dw, ph/dh) into max(dw/pw,
			// dh/ph). For a 1080x2160 display and a swapped preview of 1080x1920, min(1, 0.889)
			// inverts to 1.125, so the preview maps to 1215x2160 and covers the screen.
			matrix.invert(matrix);
		}
		// преобразование
		matrix.mapRect(rectPreview);

		// установка размеров surface из получившегося преобразования
		sv.getLayoutParams().height = (int) (rectPreview.bottom);
		sv.getLayoutParams().width = (int) (rectPreview.right);
	}

	/**
	 * Toggles between the side and centre images with paired animations, clearing canTarget until
	 * the transition ends. For weaponType 2 it also sets the camera zoom to the maximum on the way
	 * in and back to 0 on the way out; the zoom is skipped without a camera, but the animations
	 * still run.
	 */
	public void showTarget(View v){
		if(canTarget){
			
			canTarget=!canTarget;
			
			weaponZooming=!weaponZooming;
			
			if(weaponZooming){
				((ImageView)findViewById(R.id.btnTarget)).setImageDrawable(mcontext.getResources().getDrawable(R.drawable.btn_target2));			
				if(weaponType==2){
					
					if (camera != null) {
					Camera.Parameters params = camera.getParameters();
						params.setZoom(params.getMaxZoom());
						camera.setParameters(params);
					}
						
					Animation hide_r_weap_anim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.hide_rightweapon);
					Animation show_sniper=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.show_sniper);
					show_sniper.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							// On the way in the visibility swap happens at animation start, so the
							// centre image shows while it animates in.
							weapon2img.setVisibility(View.GONE);
							weapon3img.setVisibility(View.VISIBLE);
			        		
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							
							canTarget=true;
							
						}
					});
					
					weapon2img.startAnimation(hide_r_weap_anim);
					weapon3img.startAnimation(show_sniper);
				}
				
				if(weaponType==0 || weaponType==1 || weaponType==3){
					
					Animation hide_r_weap_anim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.hide_rightweapon);
					Animation show_centerweapon=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.show_centerweapon);
					show_centerweapon.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
							weapon2img.setVisibility(View.GONE);
							weapon3img.setVisibility(View.VISIBLE);
			        		
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							
							canTarget=true;
							
						}
					});
					
					weapon2img.startAnimation(hide_r_weap_anim);
					weapon3img.startAnimation(show_centerweapon);
					
					
				}
				
			}else{
				((ImageView)findViewById(R.id.btnTarget)).setImageDrawable(mcontext.getResources().getDrawable(R.drawable.btn_target1));
				if(weaponType==2){
					
					if (camera != null) {
					Camera.Parameters params = camera.getParameters();
						params.setZoom(0);
						camera.setParameters(params);
					}
					
					Animation hide_snip=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.hide_sniper);
					Animation show_r_weap_anim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.show_rightweapon);
					hide_snip.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
			        		
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							
							// On the way out the swap waits for the hide animation to end, so the
							// centre image stays visible while it leaves.
							canTarget=true;
							weapon2img.setVisibility(View.VISIBLE);
							weapon3img.setVisibility(View.GONE);
							
						}
					});
					
					
					weapon2img.startAnimation(show_r_weap_anim);
					weapon3img.startAnimation(hide_snip);
					
					
				}
				
				if(weaponType==0 || weaponType==1 || weaponType==3){
					
					Animation hide_centerweap=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.hide_centerweapon);
					Animation show_r_weap_anim=AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.show_rightweapon);
					hide_centerweap.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
			        		
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							
							canTarget=true;
							weapon2img.setVisibility(View.VISIBLE);
							weapon3img.setVisibility(View.GONE);
							
						}
					});
					
					
					weapon2img.startAnimation(show_r_weap_anim);
					weapon3img.startAnimation(hide_centerweap);
					
				}
				
				
			}
			
			
		}
		
	}
	
	/**
	 * Attaches the camera to the surface when the surface appears or changes. camera can be null
	 * here, before onResume opens one or after onPause, and then only surfaceReady is tracked.
	 */
	class HolderCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceReady = true;
			if (camera == null) return;
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (camera == null) return;
			// The preview is stopped while its orientation and target surface are set, then
			// restarted.
			camera.stopPreview();
			setCameraDisplayOrientation(openedCameraId);
			
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceReady = false;

		}
		
	
	}

	/**
	 * Rotates the preview to match the screen. Back camera: (360 - degrees + orientation) % 360;
	 * with mount angle 90 at ROTATION_0 that gives 90. Front camera: the mount angle is subtracted
	 * instead.
	 */
	void setCameraDisplayOrientation(int cameraId) {
	      // определяем насколько повернулось устройство от естественного положения
	      int rotation = getWindowManager().getDefaultDisplay().getRotation();
	      int degrees = 0;
	      switch (rotation) {
	      case Surface.ROTATION_0:
	         degrees = 0;
	         break;
	      case Surface.ROTATION_90:
	         degrees = 90;
	         break;
	      case Surface.ROTATION_180:
	         degrees = 180;
	         break;
	      case Surface.ROTATION_270:
	         degrees = 270;
	         break;
	      }

	      int result = 0;
	      Camera.CameraInfo info = new Camera.CameraInfo();
	      Camera.getCameraInfo(cameraId, info);
	      
	      if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
	    	  
	         result = (360 - degrees + info.orientation);
	         
	      } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	    	  
	         result = (360 - degrees - info.orientation);
	         // Adding 360 keeps the value non-negative before the modulo, since 360 - 270 - 270 =
	         // -180. For example, a front camera mounted at 270 with the screen at ROTATION_90
	         // gives 0 + 360, then 0.
	         result += 360;
	         
	      }
	      // A camera facing neither back nor front keeps result 0.
	      result = result % 360;
	      
	      camera.setDisplayOrientation(result);
	   }
	
	/**
	 * Plays the weaponType's sound, then animates whichever image is on screen: weapon2img
	 * normally, weapon3img while zoomed. It is called on touch down, by the timer while held for
	 * type 0, and by shotPress.
	 */
	public void shot(){
		
		if(weaponType==0) soundsShot.play("ak74");
		if(weaponType==1) soundsShot.play("m4");
		if(weaponType==2) soundsShot.play("m200");
		if(weaponType==3) soundsShot.play("beretta");
		
		if(!weaponZooming){
			
			weapon2img.startAnimation(shotAnim);
		}
		else weapon3img.startAnimation(shotZoomAnim);
			
	}
	
	/**
	 * Wraps shot in the View-taking signature that android:onClick handlers need.
	 */
	public void shotPress(View v){
		shot();
	}
	
	/**
	 * Runs one focus pass with no callback; ignored while no camera is open.
	 */
	public void autoFocus(View v){
		if (camera != null) camera.autoFocus(null);
	}
	
}
