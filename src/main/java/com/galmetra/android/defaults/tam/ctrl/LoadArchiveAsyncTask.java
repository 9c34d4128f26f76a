/*
 * Background task that marks one sign record as filed through TamSignManageService, then reports
 * the outcome on the UI thread. On success it closes the hosting screen with RESULT_OK.
 * doInBackground returns an error flag that onPostExecute reads, and the activity passed to the
 * constructor is shared with ProgressAsyncTask.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.tam.view.TamSignManageActivity;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class LoadArchiveAsyncTask extends ProgressAsyncTask<Void, Void, Boolean> {
	private String signId;
	private Activity activity;
	private String activitySignState;

	public LoadArchiveAsyncTask(Activity activity , String signId, String activitySignState) {
		super(activity);
		this.activity = activity;
		this.signId=signId;
		this.activitySignState=activitySignState;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isArchiveException = false;
		// The state sent is always SIGN_FILED, and the value given to the constructor is replaced
		// before the call.
		activitySignState = ActivitySignState.SIGN_FILED.name();
		try {
			TamSignManageService service = ServiceManager
					.getService(TamSignManageService.class);
				service.updateSignInfoStatus(signId,activitySignState);
		} catch (Exception e) {
			LoggerUtils.error("接口为：updateSignInfoStatus", e);
			isArchiveException = true;
		}
		// True means the service call threw, not that filing succeeded.
		return isArchiveException;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		if (aBoolean) {
			ActivityUtils.showShortMessage("归档失败");
		} else {
			ActivityUtils.showShortMessage("归档成功");
			jumpIntent();
		}
		super.onPostExecute(aBoolean);
	}

	/**
	 * Returns RESULT_OK with an intent naming TamSignManageActivity to the caller of this
	 * activity, then finishes it.
	 */
	private void jumpIntent() {
		Intent intent = new Intent(activity.getApplicationContext(),
				TamSignManageActivity.class);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
