/*
 * init decodes the picture once, rotates it if asked, shows it, and keeps it in the bitmap field.
 * saveCropImage later works from that field, so the saved image is what the user saw. If decoding
 * fails the field stays null, the view shows nothing, and the ok button ends the screen without a
 * result.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.log.LoggerUtils;

import java.io.FileOutputStream;

/**
 * 头像裁剪：显示MODIFY_PORTRAIT指向的图片（按orientations旋转），"使用"裁出居中的正方形并保存，
 * 结果中MODIFY_PORTRAIT为裁剪后的路径；"重选"返回RETURN_TYPE，由调用方重新打开相机或相册。
 */
public class MeCropImageActivity extends BaseActivity {

	// 头像边长
	private static final int PORTRAIT_SIZE = 200;

	private Bitmap bitmap;

	@Override
	public void init() {
		setContentView(R.layout.me_crop_image);
		bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("MODIFY_PORTRAIT"));
		int degree = getIntent().getIntExtra("orientations", 0);
		// Rotation is skipped when decoding failed or no angle was given.
		if (bitmap != null && degree != 0) {
			bitmap = Utils.rotaingImageView(degree, bitmap);
		}
		((ImageView) findViewById(R.id.me_crop_image_view)).setImageBitmap(bitmap);
		findViewById(R.id.me_crop_image_repick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("RETURN_TYPE", getIntent().getStringExtra("RETURN_TYPE"));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.me_crop_image_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = saveCropImage();
				// A failed save still finishes the activity, but without setResult, so the caller
				// receives the default cancelled result.
				if (path != null) {
					Intent data = new Intent();
					data.putExtra("MODIFY_PORTRAIT", path);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		});
	}

	/**
	 * 裁出居中的正方形并保存为png，失败返回null
	 */
	private String saveCropImage() {
		if (bitmap == null) {
			return null;
		}
		// Side of the largest centred square: a 400x300 image gives size 300, x offset 50 and y
		// offset 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		// Every saved portrait is scaled with filtering to PORTRAIT_SIZE pixels square, whatever
		// the source size.
		Bitmap portrait = Bitmap.createScaledBitmap(square, PORTRAIT_SIZE, PORTRAIT_SIZE, true);
		// The timestamp gives each crop a new file name in the image cache directory.
		String path = AppFilePath.getImageCachePath() + "crop_" + System.currentTimeMillis() + ".png";
		try {
			FileOutputStream out = new FileOutputStream(path);
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			LoggerUtils.error("保存裁剪头像出错：", e);
			return null;
		}
		return path;
	}
}
