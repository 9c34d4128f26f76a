/*
 * Static helpers for the app's Android screens. They build progress and message dialogs, launch
 * activities or URLs, read device build details, check process and service state, upload a local
 * image and correct photo rotation from EXIF data. Most methods stand alone and need only a
 * Context or Activity from the caller. The quit dialog releases resources before it shuts the app
 * down through the lifecycle manager. The non-static methods check screen state or send the
 * "close_all_activity" broadcast, some with a "broadcast_tips" extra, so they need an instance.
 */
package com.galmetra.android.defaults.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.init.ctrl.ReleaseCenter;
import com.galmetra.android.defaults.mc.base.ActivityLifecycleManager;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.defaults.wb.util.WbImgUploadService;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.file.FileUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Utils {
	/**
	 * Builds a spinner dialog that the back key cannot dismiss, but does not show it; the caller
	 * owns show() and dismiss().
	 */
	public static ProgressDialog getProgressDialog(Context activity,
			String title, String message) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return pd;
	}

	/**
	 * Returns a TbcProgressBar made non-cancelable, without showing it, so display and dismissal
	 * stay with the caller.
	 */
	public static TbcProgressBar getProgressBar(Context activity) {
		TbcProgressBar progressBar = new TbcProgressBar(activity);
		progressBar.setCancelable(false);
		return progressBar;
	}

	/**
	 * Asks the user to confirm quitting; the hint text is formatted with the app name from
	 * resources.
	 */
	public static void showQuitDialog(final Activity activity) {
		String title = ResourcesUtils.getString(R.string.login_quit_dialog_title);
		String message = ResourcesUtils.getString(R.string.login_quit_dialog_hint, ResourcesUtils.getString(R.string.appName));
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {

			@Override
			public void positive() {
				// Release runs before the app is torn down, while the base context is still live;
				// the negative choice does nothing.
				ReleaseCenter.releaseBeforeExit(activity.getBaseContext());
				closeAllActivity();
			}

			@Override
			public void negative() {
			}
		}, title, message);

	}

	/**
	 * 显示提示信息对话框
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showMessageDialog(final Activity activity,
			String message) {
		String ok = ResourcesUtils.getString(R.string.ok);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		// The message becomes the dialog title and no body text is set; the single OK button only
		// dismisses.
		alertDialog.setTitle(message);
		alertDialog.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	public static void showTbcMessageDialog(final Activity activity,
			String message) {
		// Same one-button prompt as above but built with FlatDialog, with a fixed "prompt" title
		// and the message as body.
		final FlatDialog dialog = new FlatDialog(activity);
		dialog.setTitle(ResourcesUtils.getString(R.string.prompt));
		dialog.setMessage(message);
		dialog.setOneBtn(true);
		dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public static void downloadFile(Activity activity ,String url){
		// Hands the URL to whatever app handles ACTION_VIEW for it; if none does, startActivity
		// throws ActivityNotFoundException to the caller.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);
	}

	/**
	 * 打开一个activity
	 * 
	 * @param cls
	 */
	public static void startActivity(Activity activity, Class<?> cls,
			boolean isFinish) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		// Finishing after the launch removes the current screen from the back stack.
		if (isFinish) {
			activity.finish();
		}
	}
	/**
	 * 打开一个activity
	 * 
	 * @param intent
	 */
	public static void startActivity(Activity activity, Intent intent,
			boolean isFinish) {
		activity.startActivity(intent);
		if (isFinish) {
			activity.finish();
		}
	}

	/*
	* 退出app
	* */
	private static void closeAllActivity() {
		// Final step of the quit dialog; the app exit is delegated to ActivityLifecycleManager.
		ActivityLifecycleManager.exitApp();
	}

	public static boolean appIsForeground(Context context, String packageName) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			// The loop keeps scanning after a hit. The result is true when any process whose name
			// equals packageName has foreground importance, and false when the system returns no
			// process list.
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	public static String getPhoneInfo() {
		// Builds one "Key: value" list joined by ", ", from Product through USER, for use as a
		// diagnostic string.
		String str = "Product: " + Build.PRODUCT;

		str += ", CPU_ABI: " + Build.CPU_ABI;

		str += ", TAGS: " + Build.TAGS;

		str += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;

		str += ", MODEL: " + Build.MODEL;

		str += ", SDK: " + Build.VERSION.SDK;

		str += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;

		str += ", DEVICE: " + Build.DEVICE;

		str += ", DISPLAY: " + Build.DISPLAY;

		str += ", BRAND: " + Build.BRAND;

		str += ", BOARD: " + Build.BOARD;

		str += ", FINGERPRINT: " + Build.FINGERPRINT;

		str += ", ID: " + Build.ID;

		str += ", MANUFACTURER: " + Build.MANUFACTURER;

		str += ", USER: " + Build.USER;

		return str;

	}

	public static String getPhoneOsVersion() {
		// For example, a device on release 9 yields "Android 9".
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getDeviceInfo() {
		return Build.BRAND + " " + Build.MODEL;
	}

	/**
	 * 上传图片，返回上传结果
	 * 
	 * @param imagePath
	 *            图片绝对路径
	 * @return 图片上传成功返回结果map 否则返回null
	 */
	public static Map<String, String> upload(String imagePath,Boolean useSys) {
		// Returns null when the file cannot be opened or when anything fails before an upload URL
		// is obtained; otherwise the map comes straight from upLoadReturnMap.
		String imageUrl = null;
		Map<String,String> map = null;
		WbImgUploadService.FormFile imageForm = null;
		try {
			File imageFile = new File(imagePath);
			InputStream imageIs;
			try {
				imageIs = new FileInputStream(imageFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return map;
			}
			imageForm = WbImgUploadService.FormFile.getFileForm();
			imageForm.data = imageIs;
			// The server file name is the UUID's 32 hex characters plus the original extension, so
			// photo.jpg is sent as <32 hex>.jpg.
			imageForm.fileName = UUID.randomUUID().toString().replaceAll("-", "") +"." + FileUtils.getExtensionName(imageFile.getName());
			imageForm.formName = "file";
			WbFileService service = ServiceManager.getService(WbFileService.class);
			// useSys only selects which upload URL the file service returns.
			imageUrl = service.getImgUploadUrl(useSys);
		}catch(Exception e){
		}
		
		// Any exception above leaves imageUrl null, so no upload is attempted.
		if (imageUrl != null) {
			map = WbImgUploadService.upLoadReturnMap(imageUrl, imageForm);
			return map;
		}
		return map;
	}
	
	
	/**
	 * Converts the EXIF orientation tag to clockwise degrees: the rotate 90/180/270 tags map to
	 * those values. Normal, flipped, transposed or missing tags, and read errors, all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		//旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap with filtering returns a new bitmap sized to the rotated bounds, so a 90 or
		// 270 degree turn swaps width and height.
		matrix.postRotate(angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	
	public static boolean isRunning(String className, Context context) {
		boolean isRunning = false;  
		ActivityManager activityMgr = (ActivityManager) context  
		        .getSystemService(Context.ACTIVITY_SERVICE);  
		 // Integer.MAX_VALUE is never greater than 2147483647L, so Max is 0x7fffffff, which is the
		 // same value; the call asks for all running services.
		 int Max = (int) (Integer.MAX_VALUE > 2147483647L ? Integer.MAX_VALUE  
		        : 0x7fffffff);  
		 List<ActivityManager.RunningServiceInfo> serviceList = activityMgr  
		        .getRunningServices(Max);  
		 for (ActivityManager.RunningServiceInfo runningServiceInfo : serviceList) {  
			 // Compares the fully qualified service class name exactly; the result is true if any
			 // running service matches.
			 if (className.equals(runningServiceInfo.service.getClassName()) == true) {  
				 isRunning = true;  
		    }  
		 }  
		return isRunning;  
	}
	
	/**
	 * 判断屏幕是否被锁住
	 * @return
	 */
	public  boolean isScreenLocked(Context context)
	{  
	    // Reports locked whenever the screen is off, so an unlocked but dark screen also counts as
	    // locked.
	    PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);  
	    return !pm.isScreenOn(); 
	}  
	
	/**
	 * 返回到登录页面
	 * @param context
	 */
	public void backToRelogin(Context context)
	{
		// Sends the broadcast with no "broadcast_tips" extra; the two variants below add that
		// extra.
		Intent intent = new Intent();
		intent.setAction("close_all_activity");
		context.sendBroadcast(intent);
	}
	
	/**
	 * 返回登录页面，不显示提示信息对话框
	 * @param context
	 */
	public void backToReloginWithNoTips(Context context)
	{
		Intent intent = new Intent();  
		intent.setAction("close_all_activity");  
		// The fixed value "broadcast_no_tips" signals that no message should be shown.
		intent.putExtra("broadcast_tips", "broadcast_no_tips"); 
		context.sendBroadcast(intent);	
	}
	
	/**
	 * 带有提示信息返回登录页面
	 * @param context
	 * @param tips 提示信息
	 */
	public void backToReloginWithTips(Context context,String tips)
	{
		Intent intent = new Intent();  
		intent.setAction("close_all_activity");  
		// The caller's text goes in the same extra key that the no-tips variant uses.
		intent.putExtra("broadcast_tips", tips);  
		context.sendBroadcast(intent);
	}

	
}
