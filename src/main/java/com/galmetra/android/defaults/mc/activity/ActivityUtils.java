package com.galmetra.android.defaults.mc.activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.galmetra.android.defaults.R;
import com.galmetra.android.mc.comp.toast.TbcToast;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.ResourcesUtils;

/**
 * Static helpers for toasts, progress dialogs and finding the running activity.
 */
public class ActivityUtils {
	public static void showShortMessage(String msg) {
		TbcToast toast = new TbcToast(ApplicationCache.context);
		toast.setView(R.layout.tbc_toast_layout, R.id.tbc_toast_text, msg,
				Toast.LENGTH_SHORT, Gravity.BOTTOM);
	}
	
	public static void showLongMessage(String msg) {
		TbcToast toast = new TbcToast(ApplicationCache.context);
		toast.setView(R.layout.tbc_toast_layout, R.id.tbc_toast_text, msg,
				Toast.LENGTH_LONG, Gravity.BOTTOM);
	}
	
	public static void showShortMessage(int id) {
		String msg = ResourcesUtils.getString(id);
		ActivityUtils.showShortMessage(msg);
	}

	public static void showLongMessage(int id) {
		String msg = ResourcesUtils.getString(id);
		ActivityUtils.showLongMessage(msg);
	}
	
	/**
	 * The dialog is only built, not shown; the caller must call show() and dismiss it, since it
	 * cannot be cancelled by the user.
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String message) {
		ProgressDialog pd = new ProgressDialog(context);
		pd.setMax(100);
		pd.setTitle(title);
		pd.setMessage(message);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return pd;
	}
	
	/**
	 * @Title: showWifiUnavailableMsg 
	 * @Description: if wifi is not be connected,show a message
	 * @param msg    message to show
	 * @throws
	 */
	public static void showWifiUnavailableMsg(String msg) {
		if (!NetUtils.isWifiConnected()) {
			showLongMessage(msg);
		}
	}
	
	/**
	 * @Title: showWifiUnavailableMsg 
	 * @Description: if wifi is not be connected,show a message
	 * @param stringId the id of message to show
	 * @throws
	 */
	public static void showWifiUnavailableMsg(int stringId) {
		if (!NetUtils.isWifiConnected()) {
			String msg = ResourcesUtils.getString(stringId);
			showLongMessage(msg);
		}
	}
	
	/**
	 * @Title: getCurrentActivityName 
	 * @Description: the activtiyName of the running activity
	 * @return string
	 * @throws
	 */
	public static String getCurrentActivityName(Context context){
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Takes the top task only; get(0) throws if the list comes back empty.
        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
        ComponentName componentInfo = cinfo.topActivity;
        return componentInfo.getClassName();
	}
	

}
