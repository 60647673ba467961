/*
 * Runs a camera screen that shows a live preview, takes one photo through the UcCamera controller,
 * and hands the photo back to the caller as JPEG bytes. onCreate builds the camera on the preview
 * surface and starts an accelerometer listener, onStart wires the buttons, and onResume opens the
 * camera and then either starts the preview or shows the last result, depending on pendingCapture.
 * The shutter button calls takePicture, onShutter picks the orientation from the sensor flag, and
 * onCaptured stores the bitmap and switches to the result view. Confirm returns the JPEG under
 * bufferKey with RESULT_OK, and every failure path ends with RESULT_FIRST_USER.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.browser.R;
import com.uc.core.AppSettings;
import com.uc.theme.ThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ActivityCamera extends Activity  implements 
			UcCamera.CALLBACK_CAPTURE{
	/**
	 * Created in onCreate, so it is set before onStart wires the buttons and before onResume opens
	 * it; the button handlers and lifecycle methods reach the hardware only through its
	 * controller.
	 */
	UcCamera camera;//camera控制器
	/**
	 * Stays null until onCaptured runs; showCaptureResult and the confirm handler treat null as a
	 * failed capture.
	 */
	Bitmap capturedBitmap;//拍摄得到的图像
	// 用于传递拍照得到的图像
    public final String bufferKey = "buffer";
    public final int version = 1;
	/**
	 * -1 means no size limit; any other value is read from the fileMaxLengthKey intent extra and
	 * compared against the JPEG byte count.
	 */
	int maxFileLength = -1;
    public static final String fileMaxLengthKey = "file_maxlength";
    /**
     * Used both as the SharedPreferences file name and as the key inside it.
     */
    private static final String numberPhotoCapturedKey = "NUMBERPHOTOCAPTURED";
	/**
	 * True means onResume should restart the preview, and false means a result was already on
	 * screen and should be shown again; onPause sets it from isPreviewing.
	 */
	private boolean pendingCapture;
	/**
	 * Written by the accelerometer listener and read in onShutter when a picture is taken.
	 */
	boolean portraitOrientation = true;
	SensorManager sensorManager = null;
	Sensor sensor = null;
	SensorEventListener sensorListener = null;
	/**
	 * Called again after a configuration change so the image view gets the bitmap back.
	 */
	private void showCapturedImage(){
		((ImageView)findViewById(R.id.imgCaptured)).setImageBitmap(capturedBitmap);
	}
	/**
	 * 显示拍摄的结果
	 */
	private void showCaptureResult(){
		View imgCaptured = findViewById(R.id.imgCaptured);
    	View sfPreview = findViewById(R.id.sfPreview);
    	View btnConfirm = findViewById(R.id.btnConfirm);
		View btnCancel = findViewById(R.id.btnCancel);
		View btnReshut = findViewById(R.id.btnReshut);
		View btnShut = findViewById(R.id.btnShut);
		imgCaptured.setVisibility(View.VISIBLE);
		sfPreview.setVisibility(View.GONE);
		btnCancel.setVisibility(View.VISIBLE);
		btnReshut.setVisibility(View.VISIBLE);
		btnShut.setVisibility(View.GONE);
		if(capturedBitmap != null){
			// 显示三个按钮
			btnConfirm.setVisibility(View.VISIBLE);
			btnConfirm.setFocusable(true);
			btnConfirm.setFocusableInTouchMode(true);
			btnConfirm.requestFocus();
			btnConfirm.requestFocusFromTouch();
			ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
			int sizeKB = 0;
			// Uses the same JPEG quality of 80 as the confirm handler, so the size shown is what
			// the caller would receive; integer division truncates, e.g. 150000 bytes shows as
			// 146KB.
			if(capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, tempStream)){
				sizeKB = tempStream.toByteArray().length/1024;
			}
			try {
				tempStream.close();
			} catch (IOException e) {
			}
			String msg = String.format("照片大小: %dKB  照片尺寸:%d*%d", sizeKB,capturedBitmap.getWidth(),capturedBitmap.getHeight());
			TextView titleTxView = (TextView)findViewById(R.id.title);
			titleTxView.setText(msg);
		}else{
			// Without a bitmap there is nothing to confirm, so only cancel and reshoot stay
			// visible.
			btnConfirm.setVisibility(View.GONE);
			TextView titleTxView = (TextView)findViewById(R.id.title);
			titleTxView.setText("拍照失败");
		}
	}
	/**
	 * 用于显示拍摄的预览
	 */
	final void showPreviewState(){
		View imgCaptured = findViewById(R.id.imgCaptured);
    	View sfPreview = findViewById(R.id.sfPreview);
    	View btnConfirm = findViewById(R.id.btnConfirm);
		View btnCancel = findViewById(R.id.btnCancel);
		View btnReshut = findViewById(R.id.btnReshut);
		View btnShut = findViewById(R.id.btnShut);
		imgCaptured.setVisibility(View.GONE);
		sfPreview.setVisibility(View.VISIBLE);
		btnConfirm.setVisibility(View.GONE);
		btnCancel.setVisibility(View.VISIBLE);
		btnReshut.setVisibility(View.GONE);
		btnShut.setVisibility(View.VISIBLE);
		// Moves focus to the shutter button so a key press can take the photo at once.
		btnShut.setFocusable(true);
		btnShut.setFocusableInTouchMode(true);
		btnShut.requestFocus();
		btnShut.requestFocusFromTouch();
		TextView titleTxView = (TextView)findViewById(R.id.title);
		titleTxView.setText("拍照上传");
	}
	/**
	 * Hides all four buttons while a picture is being taken; onCaptured later brings back the
	 * result buttons.
	 */
	final void hideButtons(){
		View btnConfirm = findViewById(R.id.btnConfirm);
		View btnCancel = findViewById(R.id.btnCancel);
		View btnReshut = findViewById(R.id.btnReshut);
		View btnShut = findViewById(R.id.btnShut);
		btnConfirm.setVisibility(View.GONE);
		btnCancel.setVisibility(View.GONE);
		btnReshut.setVisibility(View.GONE);
		btnShut.setVisibility(View.GONE);
	}
	// 用于调整预览的LINEARLAYOUT的大小，保持4:3的比例
    private void adjustPreviewSize(){
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Fits a 4:3 box inside the screen. For 800x480 the first test holds (200 >= 160), so
        // width becomes 640 and the result is 640x480. For 480x800 it goes to the last branch, so
        // height becomes 640 and the result is 480x640. For 480x600, 150 < 160, so width becomes
        // 450.
        if(width /4 >= height / 3 ){// 屏幕横宽处在标定值的边缘
        	width = height * 4/ 3;
        }else {
        	if( width >= height){// 当前处于横屏状态 
        		height = width * 3/ 4;
        	}else{// 当前处于竖屏状态
        		if(height/ 4 < width / 3){ // 屏幕竖宽处在标定值的边缘
        			width = height * 3/ 4;
        		}
        		else{
        			height =  width*  4/ 3;
        		}
        	}
        }
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layoutDisplay);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        lp.width = width;
        lp.height = height;
        linearLayout.setLayoutParams(lp);
    }
    /**
     * 获取拍照成功的次数
     * @return 拍照成功的次数
     */
    public static int getPhotoCount(){
    	// Reads the count kept by AppSettings, not the private preferences file that
    	// savePhotoCount writes.
    	return AppSettings.getInstance().getPhotoCount();
    }
    /**
     * 保存拍照成功的次数
     */
    final void savePhotoCount(){
    	SharedPreferences preferences = getSharedPreferences(numberPhotoCapturedKey, Context.MODE_PRIVATE);
    	// Adds one to the stored count, lets AppSettings adjust it, and saves the value
    	// AppSettings returns.
    	int photoCount = preferences.getInt(numberPhotoCapturedKey, 0) + 1;// 计算成功的次数
    	photoCount = AppSettings.getInstance().updatePhotoCount(photoCount);// 对Setting进行更新
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putInt(numberPhotoCapturedKey, photoCount);
    	editor.commit();
    }
	@Override
	public void onCaptured(Bitmap bitmap) {
		// Frees the earlier photo's pixels before the new bitmap replaces it, so repeated reshoots
		// do not hold two bitmaps at once.
		if(capturedBitmap != null){// 对bitmap进行回收
			capturedBitmap.recycle();
			capturedBitmap = null;
			System.gc();
		}
		capturedBitmap = bitmap;
        showCapturedImage();
        showCaptureResult();
	}
	
	// 初始化按钮
	protected void setupButtons(){
		ThemeManager tm = ThemeManager.getInstance();
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		// The background alpha of 200 out of 255 makes each button slightly see-through over the
		// preview.
		btnCancel.setBackgroundDrawable(tm.getDrawable(10227));
		btnCancel.getBackground().setAlpha(200);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button btnConfirm = (Button)findViewById(R.id.btnConfirm);
		btnConfirm.setBackgroundDrawable(tm.getDrawable(10229));
		btnConfirm.getBackground().setAlpha(200);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compresses again at quality 80; the bytes go back to the caller only if they fit
				// within maxFileLength.
				if(capturedBitmap != null){
	    			ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
	    			if(capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, tempStream)){
	    				Intent intent = new Intent();
			        	byte[] buffer = tempStream.toByteArray();
			        	if( maxFileLength != -1 && buffer.length > maxFileLength){// 文件超过最大值
		    	            float   numberSize=maxFileLength;   
		    	            int i=0;   
		    	            // Scales the limit to a readable unit by repeated division, e.g.
		    	            // 2097152 becomes 2048 and then 2 with i = 2, which picks
		    	            // ActivityChooseFile.SIZE_UNITS[2]; a value of exactly 1024 stays at
		    	            // index 0.
		    	            while(numberSize>1024){   
		    	            	numberSize /=1024;   
		    	            	i++;   
		    	            }
			        		Toast.makeText(ActivityCamera.this, 
			        				String.format(ActivityCamera.this.getString(R.string.file_upload_too_large), numberSize,ActivityChooseFile.SIZE_UNITS[i]),
			        				Toast.LENGTH_SHORT).show();
			        		// Returns without finishing, so the user stays on the result screen
			        		// and can reshoot or cancel.
			        		return;
			        	}
			        	intent.putExtra(bufferKey,
			        			tempStream.toByteArray());
			        	setResult(RESULT_OK, intent);
						// The count goes up only when a photo is actually returned with RESULT_OK.
						savePhotoCount();
	    			}else{
	    				setResult(RESULT_FIRST_USER);
	    			}
	    			try {
						tempStream.close();
					} catch (IOException e) {
					}
	    			finish();
				}else{
		    		setResult(RESULT_FIRST_USER);
		    		finish();
		    	}
			}

		});
		Button btnShut = (Button)findViewById(R.id.btnShut);
		btnShut.setBackgroundDrawable(tm.getDrawable(10228));
		btnShut.getBackground().setAlpha(200);
		btnShut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If takePicture fails, the activity ends at once; on success the buttons stay
				// hidden until onCaptured.
				if(camera.getController().takePicture()){
					hideButtons();
				}else{
					setResult(RESULT_FIRST_USER);
					finish();
				}
			}
		});

		Button btnReshut = (Button)findViewById(R.id.btnReshut);
		btnReshut.setBackgroundDrawable(tm.getDrawable(10228));
		btnReshut.getBackground().setAlpha(200);
		btnReshut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reshooting restarts the preview on the camera that is already open and does not
				// reopen it.
				if(camera.getController().startPreview()){
					showPreviewState();
				}else{
					setResult(RESULT_FIRST_USER);
					finish();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child activity started with request code 86 that returns RESULT_OK closes this screen
		// as well, with RESULT_FIRST_USER.
		if(requestCode == 86 && 
				resultCode == RESULT_OK){
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        // Recomputes the 4:3 preview box for the new screen size.
        this.adjustPreviewSize();
		// 调整拍摄的图片
        showCapturedImage();
	}

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);  
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorListener = new SensorEventListener(){

				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}

				@Override
				public void onSensorChanged(SensorEvent event) {
					float vx = event.values[SensorManager.DATA_X];
					float vy = event.values[SensorManager.DATA_Y];
					// The y axis is checked first, so it wins when both readings pass 7; readings
					// below 7 on both axes keep the last value.
					if(vy > 7){// 改成横屏
						portraitOrientation = false;
					}else if(vx > 7){
						portraitOrientation = true;
					}
				}
			
			};
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The title feature is requested before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activitycamera);
		SurfaceView sfView = (SurfaceView)findViewById(R.id.sfPreview);
        camera = UcCamera.create(sfView,this);// 创建拍摄的接口
        capturedBitmap = null;
        // Makes the first onResume start the preview and not show a result.
        pendingCapture = true;
        Intent intent = getIntent();
        if(intent != null){
        	// 获取Intent的消息
        	maxFileLength = intent.getIntExtra(fileMaxLengthKey, -1);
        }
    }
    @Override
    protected void onDestroy() {// 注销传感器监听
    	capturedBitmap = null;
    	if(sensorManager != null && sensor != null && sensorListener != null){  
            // Unregisters only when all three sensor objects exist, then clears them so the
            // listener is never unregistered twice.
            sensorManager.unregisterListener(sensorListener,  
                    sensor);  
            sensorManager = null;
            sensorListener = null;
            sensor = null;
		}
    	super.onDestroy();
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean retValue = false;
    	   switch(keyCode){
    	   case KeyEvent.KEYCODE_SEARCH:// search键
    		   // The search key is consumed here even when ModelBrowser has no instance.
    		   if(ModelBrowser.getInstance() != null)
    			   ModelBrowser.getInstance().sendMessage(146, this);
    		   retValue = true;
    		   break;
    	   default:
    		   retValue = super.onKeyUp(keyCode, event);
    		   break;
    	   }
    	   return retValue;
 	}
    @Override
	protected void onPause() {
    	
		super.onPause();
		// Records whether the preview was running before the camera is released, which tells
		// onResume whether to restart the preview.
		pendingCapture = camera.getController().isPreviewing();
		camera.getController().release();
	}
	@Override
	protected void onResume() {
		super.onResume();
		adjustPreviewSize();
		// The camera is reopened on every resume because onPause released it.
		if(camera.getController().open()){// 成功初始化摄像头
			if(pendingCapture){// 用于决定有没有摄像过
				if(!camera.getController().startPreview()){
					setResult(RESULT_FIRST_USER);
					finish();
				}else{
					showPreviewState();
				}
			}else{
				showCaptureResult();
			}
		}else{// 打开摄像头失败
			setResult(RESULT_FIRST_USER);
			finish();
		}
	}
	@Override
	public void onShutter() {
		// Tags the picture handler with the orientation from the latest sensor reading at the
		// moment the shutter fires.
		if(portraitOrientation){// 竖屏方向
			camera.getPictureHandler().setPortrait();
		}else
			camera.getPictureHandler().setLandscape();
	}
	@Override
	protected void onStart() {
		super.onStart();
        // Runs on every start, so the backgrounds and listeners are applied again each time the
        // activity becomes visible.
        setupButtons();
	}


}
