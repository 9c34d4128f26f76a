/*
 * An AsyncTask that owns a non-cancelable TbcProgressBar, builds it in its constructor and
 * dismisses it in onPostExecute. The bar's cancel button cancels the task with interruption,
 * dismisses the bar, then notifies the optional CancelBtnListener. doInBackground returns null, so
 * subclasses override it to do the real work.
 */
package com.galmetra.android.defaults.mc.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.galmetra.android.mc.comp.dialog.TbcProgressBar;

public class ProgressAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	TbcProgressBar progressBar;
	
	private CancelBtnListener cancelListener = null;
	
	public ProgressAsyncTask(Activity mainActivity){
		init(mainActivity);
	}
	
	public ProgressAsyncTask(Activity mainActivity, CharSequence message){
		init(mainActivity);
		progressBar.setMessage(message);
	}
	
	private void init(Activity mainActivity){
		progressBar = new TbcProgressBar(mainActivity);
		progressBar.setCancelable(false);
		progressBar.setCancelBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
				// bar must be dismissed here.
				cancel(true);
				progressBar.dismiss();
				// The listener is optional and is called after the bar is dismissed.
				if(cancelListener != null){
					cancelListener.clickCancelBtn();
				}
			}
		});
	}

	@Override
	protected Result doInBackground(Params... arg0) {
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		progressBar.dismiss();
	}
	
	public CancelBtnListener getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(CancelBtnListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public interface CancelBtnListener{
		
		public void clickCancelBtn();
		
	}
}
