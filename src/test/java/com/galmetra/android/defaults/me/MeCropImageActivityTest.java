/*
 * Writes a 400×300 PNG into the image cache, opens MeCropImageActivity on it as a camera result,
 * confirms the crop and checks the returned file. The result must be OK and the new path must hold
 * a 200×200 image, so a non-square photo comes back square at that size.
 */
package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.me.view.MeCropImageActivity;
import com.galmetra.android.defaults.util.AppFilePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 头像裁剪：拍照得到的长方形图片裁成正方形头像，返回新文件路径
 */
@RunWith(RobolectricTestRunner.class)
public class MeCropImageActivityTest {

	@Test
	public void cropsSquarePortrait() throws Exception {
		String photo = AppFilePath.getImageCachePath() + "photo.png";
		FileOutputStream out = new FileOutputStream(photo);
		// 400 by 300 makes the photo wider than tall, so the crop must cut a side.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeCropImageActivity.class);
		// CAMERA tells the screen that the path came from the camera.
		intent.putExtra("RETURN_TYPE", "CAMERA");
		intent.putExtra("MODIFY_PORTRAIT", photo);
		MeCropImageActivity activity = Robolectric.buildActivity(MeCropImageActivity.class, intent).setup().get();

		activity.findViewById(R.id.me_crop_image_ok).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		String cropped = shadowOf(activity).getResultIntent().getStringExtra("MODIFY_PORTRAIT");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only width and height, leaving the bitmap itself undecoded.
		BitmapFactory.decodeFile(cropped, options);
		assertEquals(true, new File(cropped).exists());
		// 200 by 200 is the size the crop is expected to produce from this photo.
		assertEquals(200, options.outWidth);
		assertEquals(200, options.outHeight);
	}
}
