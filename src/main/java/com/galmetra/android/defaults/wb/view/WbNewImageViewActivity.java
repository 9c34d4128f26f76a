/*
 * Shows one image in a zoomable view and tells the caller whether the user asked to delete it. The
 * image URI string arrives as "image_uri" and is decoded at a sample size chosen for the screen,
 * so a large picture is scaled down on load. Both buttons finish with result code IMAGE_VIEW_CODE
 * and differ only in the DELETE_IMAGE flag.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.wb.util.WbConstrants;
import com.galmetra.android.mc.comp.image.ZoomImageView;
import com.galmetra.android.mc.file.ImageUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;

public class WbNewImageViewActivity extends BaseActivity {
	private Context mContext = this;
	private String mPageName = this.getClass().getName();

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
	}

	@Override
	public void init() {
		setContentView(R.layout.wb_new_blog_image_view);
		initImageView();
		initImageViewBtns();
	}

	private void initImageViewBtns() {
		View returnBtn = findViewById(R.id.wb_image_view_rtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Leaving by the return button still sends IMAGE_VIEW_CODE, with delete false, so
				// the caller always gets a result it can handle.
				intent.putExtra(WbConstrants.DELETE_IMAGE, false);
				setResult(WbConstrants.IMAGE_VIEW_CODE, intent);
				finish();
			}
		});
		View delBtn = findViewById(R.id.wb_image_view_del);
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// True only asks the caller to remove the image; this screen deletes nothing
				// itself.
				Intent intent = new Intent();
				intent.putExtra(WbConstrants.DELETE_IMAGE, true);
				setResult(WbConstrants.IMAGE_VIEW_CODE, intent);
				finish();
			}
		});
	}

	private void initImageView() {
		Intent intent = getIntent();
		InputStream inputStream = null;
		try {

			String imageUriPath = intent.getStringExtra("image_uri");
			// The sample size is worked out from the same URI string before the stream for
			// decoding is opened.
			BitmapFactory.Options options = getBitmapFactoryOptions(imageUriPath);
			Uri imageUri = Uri.parse(imageUriPath);
			ContentResolver resolver = getContentResolver();
			inputStream = resolver.openInputStream(imageUri);
			// BitmapFactory honours inSampleSize. For example, a sample size of 2 decodes a
			// 4000x3000 image at 2000x1500.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

			Display display = getWindowManager().getDefaultDisplay();

			ZoomImageView img = (ZoomImageView) findViewById(R.id.wb_image_view);
			img.setImageBtm(bitmap, display);

		} catch (Exception e) {
			// On any failure the error is logged and the view is left without a picture.
			LoggerUtils.error(WbNewImageViewActivity.class.getName(), e);
		}finally{
			try {
				inputStream.close();
			} catch (Exception e) {
				LoggerUtils.error(WbNewImageViewActivity.class.getName(), e);
			}
		}
	}

	private BitmapFactory.Options getBitmapFactoryOptions(String imageUriPath) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenHeight = display.getHeight();
		int screenwidth = display.getWidth();

		// The target is the full display size, as a (width, height) pair.
		Pair<Integer, Integer> target = new Pair<>(screenwidth, screenHeight);
		int sampleSize = ImageUtils.getBitmapFactorySampleSize(this, imageUriPath, target);

		// Only the sample size is set; every other decode option keeps its default.
		options.inSampleSize = sampleSize;

		return options;
	}
}
