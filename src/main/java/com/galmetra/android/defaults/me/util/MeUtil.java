package com.galmetra.android.defaults.me.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.util.AppFilePath;
import com.galmetra.android.mc.log.LoggerUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers only; the private constructor stops instances.
 */
public class MeUtil {

	private MeUtil() {

	}

	/**
	 * 功能: 打开系统照相机进行拍照
	 *
	 * @param activity
	 *            上下文引用
	 * @return 照片的保存路径
	 */
	public static String openCamera(Activity activity) {
		// Stays null if building the intent fails, so callers must expect a null path from a
		// failed launch.
		String path = null;
		try {
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A second-resolution timestamp name, so two shots in the same second share one
				// file path.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
				Date date = new Date(System.currentTimeMillis());
				String fileName = formatter.format(date);
				path = AppFilePath.getImageCachePath() + fileName + ".png";
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
			// OPEN_CAMERA is matched by the camera branch in
			// MeInformationActivity.onActivityResult.
			activity.startActivityForResult(intentFromCapture, HomeConstant.OPEN_CAMERA);
		} catch (Exception e) {
			LoggerUtils.error("打开系统照相机异常", e);
		}
		return path;
	}

	/**
	 * 功能: 打开系统相册
	 *
	 * @param activity
	 *            上下文引用
	 */
	public static void openSystemAlbum(Activity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// OPEN_SYSTEM_ALBUM is matched by the album branch in
			// MeInformationActivity.onActivityResult.
			activity.startActivityForResult(intent, HomeConstant.OPEN_SYSTEM_ALBUM);
		} catch (Exception e) {
			LoggerUtils.error("打开系统相册失败", e);
		}
	}

	/**
	 * 获取数组中最大的值
	 * 
	 * @param number
	 *            数组
	 * @return 数组中最大的值
	 */
	public static double getMaxNumber(double[] number) {
		// An empty array throws ArrayIndexOutOfBoundsException here; a null array throws
		// NullPointerException.
		double max = number[0];
		for (int i = 0; i < number.length; i++) {
			if (number[i] > max) {
				max = number[i];
			}
		}
		return max;
	}

	/**
	 * 获取数组中最小的值
	 * 
	 * @param number
	 *            数组
	 * @return 数组中最小的值
	 */
	public static double getMinNumber(double[] number) {
		// Same precondition as getMaxNumber: the array must hold at least one value.
		double min = number[0];
		for (int i = 0; i < number.length; i++) {
			if (number[i] < min) {
				min = number[i];
			}
		}
		return min;
	}

	/**
	 * 保留小数位
	 * 
	 * @param num
	 *            要进行运算的数
	 * @param preciseNum
	 *            精确的位数
	 * @return 返回处理后的数
	 */
	public static float retainPlaces(float num, int preciseNum) {
		// preciseNum is a scale factor, not a digit count: retainPlaces(3.14159f, 100) gives
		// 314/100 = 3.14. A preciseNum of 0 gives 0/0, which is NaN.
		return (float) Math.round(preciseNum * num) / preciseNum;
	}
}
