/*
 * Runs a full-screen camera preview, takes a still, and lets the user either retake it or save it
 * and send it to MeCropImageActivity for cropping. SurfaceCallback opens and releases the camera
 * through TamCameraCtrl as the preview surface comes and goes. The shutter stores the JPEG bytes
 * in a Bundle, and the use-photo action writes them to storage before starting the crop screen.
 * The boolean isPreview switches the screen between capture controls and review controls;
 * refreshUi, the retake button and the crop result each flip it. Whenever the device is released,
 * both the activity's camera field and the controller's camera field are cleared.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.me.view.MeCropImageActivity;
import com.galmetra.android.defaults.tam.ctrl.TamCameraCtrl;
import com.galmetra.android.mc.character.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class TamCameraActivity extends BaseActivity {
	private Camera camera = null;
	private Camera.Parameters parameters = null;
	private Bundle bundle = null;
	private boolean isPreview = false;
	TamCameraCtrl tamCameraCtrl = null;
	/**
	 * Starts at 3, and surfaceCreated only pushes a value into the controller when it differs from
	 * 3. onPause replaces it with 0 or 1, so after the first pause the stored value is always
	 * copied into the controller when the surface returns.
	 */
	int cameraPosition = 3;
	private String photoPath;
	private Button cameraButton;
	private TextView rightBtn;
	private ImageView switch_camera;
	private TextView useImageTx;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
	int screenWidth;
	int screenHeight;
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.tam_camera);
		initSurfaceView();
		initCameraOkButton();
		initRightOrRecurBtn();
		initSwitchCameraTx();
		// Order matters: the shutter, retake and switch views must be found before initUseTx,
		// because its refreshUi call touches them. Traced from isPreview false, initUseTx's
		// refreshUi sets it true and this call sets it back to false, so the screen opens on the
		// capture controls.
		initUseTx();
		refreshUi();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initSurfaceView() {
		final SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setFixedSize(screenWidth, screenHeight);
		surfaceView.getHolder().setKeepScreenOn(true);
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		final SurfaceHolder holder = surfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The camera and parameters fields are still null at this point, so the live camera is
		// obtained later through switchCamera.
		tamCameraCtrl = new TamCameraCtrl(this, holder, camera, parameters, screenWidth);
	}
	
	private void initCameraOkButton() {
		cameraButton = (Button) findViewById(R.id.tam_camera_ok);
		cameraButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the JPEG callback is supplied; MyPictureCallback then moves the screen into
				// review.
				camera.takePicture(null, null, new MyPictureCallback());
			}
		});
	}
	private void initRightOrRecurBtn() {
		rightBtn = (TextView) findViewById(R.id.tam_return_Or_Recur);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// isPreview true means a photo is under review, so this branch restores the
				// capture controls and restarts the stopped preview; otherwise the button acts as
				// cancel and closes the screen.
				if (isPreview) {
					useImageTx.setVisibility(View.GONE);
					switch_camera.setVisibility(View.VISIBLE);
					cameraButton.setVisibility(View.VISIBLE);
					rightBtn.setText("取消");
					isPreview = false;
					camera.startPreview();
				} else {
					finish();
				}
			}
		});
	}
	private void initUseTx() {
		useImageTx = (TextView) findViewById(R.id.tam_image_use);
		useImageTx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The bundle only exists after MyPictureCallback has run.
				byte[] data = bundle.getByteArray("bytes");
				try {
					photoPath = tamCameraCtrl.saveToSDCard(data);
					Intent intent = new Intent(TamCameraActivity.this, MeCropImageActivity.class);
					intent.putExtra(HomeConstant.RETURN_TYPE, "custom_constrants");
					intent.putExtra(HomeConstant.MODIFY_PORTRAIT, photoPath);
					intent.putExtra("orientations", tamCameraCtrl.orientations);
					// The crop result comes back to onActivityResult, which reopens the camera for
					// "custom_constrants".
					startActivityForResult(intent, HomeConstant.MODIFY_PORTRAIT_FINISH);
					// The device is released before cropping, and the activity's and the
					// controller's references are both cleared so neither keeps the freed camera.
					camera.setPreviewCallback(null);
					camera.stopPreview();
					camera.release();
					camera = null;
					tamCameraCtrl.camera = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// Runs from init and again after every capture, flipping isPreview each time; after a
		// capture it moves the screen into review mode.
		refreshUi();
	}
	private void initSwitchCameraTx() {
		switch_camera = (ImageView) findViewById(R.id.tam_switch_camera);
		switch_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera = tamCameraCtrl.switchCamera();
				tamCameraCtrl.setCamera();

			}
		});
	}
	/**
	 * With isPreview false it shows the use-photo and retake controls and sets it true; with
	 * isPreview true it shows the shutter and switch controls under a cancel label and sets it
	 * false.
	 */
	private void refreshUi() {
		if (!isPreview) {
			useImageTx.setVisibility(View.VISIBLE);
			rightBtn.setText("重拍");
			useImageTx.setText("使用照片");
			cameraButton.setVisibility(View.GONE);
			switch_camera.setVisibility(View.GONE);
			isPreview = true;
		} else {
			useImageTx.setVisibility(View.GONE);
			switch_camera.setVisibility(View.VISIBLE);
			cameraButton.setVisibility(View.VISIBLE);
			rightBtn.setText("取消");
			isPreview = false;
		}
	}
	private final class SurfaceCallback implements SurfaceHolder.Callback {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			tamCameraCtrl.setCamera();
		}
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				if(cameraPosition != 3) tamCameraCtrl.cameraPosition = cameraPosition;
				camera = tamCameraCtrl.switchCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		/**
		 * The null check covers the case where the use-photo action has already released the
		 * camera.
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (null != camera) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				tamCameraCtrl.camera = null;
				camera = null;
			}
		}
	}
	private final class MyPictureCallback implements Camera.PictureCallback {
		public void onPictureTaken(byte[] data, Camera camera) {
			bundle = new Bundle();
			bundle.putByteArray("bytes", data);
			initUseTx();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		if (tamCameraCtrl != null) {
			// Stores the opposite of the controller's position: 0 becomes 1, anything else becomes
			// 0.
			if (tamCameraCtrl.cameraPosition == 0) {
				cameraPosition = 1;
			} else {
				cameraPosition = 0;
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Cancelled or empty results are ignored and leave the screen as it is.
	if (resultCode == RESULT_OK && data != null) {
		
		Bundle bundle = data.getExtras();
		String cropPhotoPath = bundle.getString(HomeConstant.MODIFY_PORTRAIT);
		String returnType = bundle.getString(HomeConstant.RETURN_TYPE);
		
		// A blank return type passes the cropped path back to this screen's caller and closes it.
		if (StringUtils.isBlank(returnType)) {
			Bundle resultBundle = new Bundle();
			Intent intent = new Intent();
			resultBundle.putString(HomeConstant.MODIFY_PORTRAIT, cropPhotoPath);
			resultBundle.putString(HomeConstant.RETURN_TYPE, null);
			intent.putExtras(resultBundle);
			setResult(RESULT_OK, intent);
			finish();
		} else if (returnType.equals("custom_constrants")) {
			refreshUi();
			camera = tamCameraCtrl.switchCamera();
			tamCameraCtrl.setCamera();
		}

	}

}
}
