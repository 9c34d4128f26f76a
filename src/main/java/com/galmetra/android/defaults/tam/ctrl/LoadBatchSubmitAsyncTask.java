/*
 * Background task that saves the adapter's batch of sign results through TamSignManageService. On
 * the UI thread it then reports the outcome and either hands control to a RemainingWork callback
 * or finishes the activity. TamUtil.isExecution(detailsAdapter) gates both the save and the
 * success handling, and when it is false nothing is sent and only the callback runs.
 */
package com.galmetra.android.defaults.tam.ctrl;

import android.app.Activity;

import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.model.service.TamSignManageService;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

public class LoadBatchSubmitAsyncTask extends ProgressAsyncTask<Void, Void,  Boolean>{
	private TamSignDetailsAdapter detailsAdapter;
	private Activity activity;
	private RemainingWork remainingWork;
	
	/**
	 * StartLoad receives the negation of the task's error flag, so true means no exception was
	 * thrown.
	 */
	public  interface RemainingWork{
		void StartLoad(Boolean isSuccess);
	}
	
	public LoadBatchSubmitAsyncTask(Activity activity, TamSignDetailsAdapter detailsAdapter) {
		super(activity);
		this.detailsAdapter = detailsAdapter;
		this.activity = activity;
	}
	public LoadBatchSubmitAsyncTask(Activity activity, TamSignDetailsAdapter detailsAdapter,RemainingWork remainingWork) {
		super(activity);
		this.detailsAdapter = detailsAdapter;
		this.remainingWork=remainingWork;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean isArchiveException = false;
		try {
			if(TamUtil.isExecution(detailsAdapter)){
				TamSignManageService service = ServiceManager
						.getService(TamSignManageService.class);
				service.updateSignResults(detailsAdapter.getBatchSubmitList());
			}
		} catch (Exception e) {
			LoggerUtils.error("接口为：updateSignInfoStatus", e);
			isArchiveException = true;
		}
		// True signals that isExecution or updateSignResults threw; when nothing needed saving the
		// flag stays false.
		return isArchiveException;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		boolean isfailured = false;
		if(TamUtil.isExecution(detailsAdapter)){
			if (aBoolean) {
				ActivityUtils.showShortMessage("保存失败");
			} else {
				ActivityUtils.showShortMessage("保存成功");
				// The submitted entries are cleared only after a successful save, so a failed
				// batch stays in the adapter for another attempt.
				detailsAdapter.getBatchSubmitList().clear();
				if(remainingWork != null){
					isfailured = aBoolean ? false : true;
					remainingWork.StartLoad(isfailured);
				}else {
					activity.finish();
				}
			}
		}else {
			if (remainingWork != null) {
				isfailured = aBoolean ? false : true;
				remainingWork.StartLoad(isfailured);
			}
		}
		super.onPostExecute(aBoolean);
	}
}
