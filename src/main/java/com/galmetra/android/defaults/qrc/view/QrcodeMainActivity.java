/*
 * The camera opens and previews in onResume and is released in onPause, while the surface
 * callbacks keep holder current. Whichever of onResume and surfaceCreated runs second attaches the
 * preview to the surface. The first frame that decodes sets isScanned and hands its text to
 * QrcResultDispenseCenter, with the activityId extra when present.
 */
package com.galmetra.android.defaults.qrc.view;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qrc.util.QrcResultDispenseCenter;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫一扫：相机预览的每一帧交给zxing解码，解出的二维码内容交给QrcResultDispenseCenter分发（只分发一次）。
 * extra "activityId"（上墙扫描）作为额外参数一并传递。
 */
public class QrcodeMainActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;

	private SurfaceHolder holder;

	/** 已解出结果 */
	private boolean isScanned = false;

	@Override
	public void init() {
		setContentView(R.layout.qrc_main);
		findViewById(R.id.return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((SurfaceView) findViewById(R.id.qrc_main_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview by 90 degrees for a portrait layout; frames
			// passed to onPreviewFrame keep the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(this);
			// On the first resume the surface may not exist yet; surfaceCreated attaches it later.
			if (holder != null) {
				camera.setPreviewDisplay(holder);
			}
			camera.startPreview();
		} catch (Exception e) {
			LoggerUtils.error("打开相机失败", e);
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.qrc_camera_failed));
			finish();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release, so no frame is delivered for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Set to null so that surfaceCreated and the next onResume see that no camera is open.
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			LoggerUtils.error("相机预览失败", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	/**
	 * 预览帧（NV21，前width*height字节为亮度）解码为二维码内容
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (isScanned) {
			return;
		}
		// The frame size is read from the camera each time, so the luminance source matches the
		// actual preview size.
		Camera.Size size = cam.getParameters().getPreviewSize();
		String result;
		try {
			// The Y plane comes first, so the full width and height with no crop reads only
			// luminance bytes, e.g. the first 307200 bytes of a 640x480 frame.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 这一帧里没有二维码
			return;
		}
		// Set before dispatching, so frames already queued return early and the result is handled
		// once.
		isScanned = true;
		String activityId = getIntent().getStringExtra("activityId");
		if (activityId == null) {
			QrcResultDispenseCenter.dispenseResult(this, result);
		} else {
			QrcResultDispenseCenter.dispenseResult(this, result, activityId);
		}
	}
}
