/*
 * Sign-in details for one class check-in, passed in as a serialized LaunchSignInfo under signInfo.
 * The status string decides the header button: extension while signing is in progress, archive
 * once it has ended, and hidden once the check-in is filed. Leaving by the title button or the
 * back key goes through executionUpdateSign, which offers a batch save first for an ended
 * check-in. Archiving runs a batch submit and starts LoadArchiveAsyncTask only when that task
 * reports through its callback that work may continue.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.LoadArchiveAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.LoadBatchSubmitAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamSignDetailsAdapter;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.enums.ActivitySignState;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 课堂签到显示详情页面
 */

public class TamSignDetailsActivity extends BaseActivity{
	private String activitySignState;
	private String signId;
	/**
	 * Placeholder that initData replaces. The adapter and the dialogs use the replaced object.
	 */
	private LaunchSignInfo signInfo = new LaunchSignInfo();  //详情对象
	private TamSignDetailsAdapter detailsAdapter;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	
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
		super.init();
		this.setContentView(R.layout.tam_sign_details);
		// initData must run first, because every later step reads signInfo or activitySignState.
		initData();
		initTitle();
		initReturnBtn();
		initListView();
		initActivitySignStateBtn();
	}

	/**
	 * 拿到传递的数据
	 */
	private void initData(){
		signInfo = (LaunchSignInfo)getIntent().getSerializableExtra("signInfo");
		activitySignState = signInfo.getStatus();
		signId = signInfo.getSignId();
	}
	
	/**
	 * 加载签到标题
	 */
	private void initTitle(){
		TextView signName = (TextView)findViewById(R.id.tam_launch_sign_title_tv);
		signName.setText(DateUtil.formatDate(signInfo.getCreateTime(),  "MM-dd HH:mm"));
	}
	
	/**
	 * 加载签到返回按钮
	 */
	private void initReturnBtn(){
		TextView finishBtn = (TextView)findViewById(R.id.tam_details_return_btn);
		finishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				executionUpdateSign();
			}
		});
		
	}
	
	/**
	 * 加载签到ListView内容
	 */
	private void initListView(){
		TbcListView  detailsListView = (TbcListView) findViewById(R.id.tam_sign_name_listview);
		detailsAdapter = new TamSignDetailsAdapter(detailsListView,signInfo,this);
		detailsListView.setAdapter(detailsAdapter);
		detailsAdapter.updateData(true);
		
	}
	
	/**
	 * 签到头部按钮判断显示补录或归档
	 */
	private void initActivitySignStateBtn(){
		final TextView stateTextView = (TextView)findViewById(R.id.tam_extension_sign);
		stateTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				Intent intent = new Intent(TamSignDetailsActivity.this, TamSignExtensionActivity.class);		 
				bundle.putSerializable("signInfo", signInfo);
				intent.putExtras(bundle);
				// The action follows the label set below rather than the state. Any label other
				// than archive opens the extension screen with signInfo.
				if(stateTextView.getText().toString().equals(ResourcesUtils.getString(R.string.tam_activity_archive))){
					showArchiveDiolog();
				}else{
					startActivity(intent);
				}
			}
		});
		// A status that matches none of the three cases keeps the layout's own label, and tapping
		// it then opens the extension screen.
		if (activitySignState.equals(ActivitySignState.SIGN_ING.name()))
		{			
			stateTextView.setText(R.string.tam_activity_extension);
		}
		else if (whetherArchive())
		{
			stateTextView.setText(R.string.tam_activity_archive);
		}
		else if (activitySignState.equals(ActivitySignState.SIGN_FILED.name()))
		{
			stateTextView.setVisibility(View.GONE);
		}
	}
	
	/**
	 *归档弹框提示
	 */
	private void showArchiveDiolog(){
		String title = ResourcesUtils.getString(R.string.tam_archive_sign_dialog_title);
		String message = ResourcesUtils.getString(R.string.tam_archive_sign_dialog_content);

		DialogUtils.showConfirmDialog(TamSignDetailsActivity.this,
				new DialogUtils.Operation() {

					@Override
					public void positive() {
						LoadBatchSubmitAsyncTask loadBatchSubmitAsyncTask = 
								new LoadBatchSubmitAsyncTask(TamSignDetailsActivity.this,
										detailsAdapter,
										new LoadBatchSubmitAsyncTask.RemainingWork() {
											@Override
											public void StartLoad(Boolean isStartLoad) {
												// Archiving follows only when the batch submit
												// passes true; otherwise nothing more runs.
												if (isStartLoad) {
													new LoadArchiveAsyncTask(TamSignDetailsActivity.this, signId, activitySignState).execute();
												}
											}
										});
						loadBatchSubmitAsyncTask.execute();
					}

					@Override
					public void negative() {
					}
				}, title, message);
	}
	
	/**
	 * 点击手机返回执行批量保存
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Only the ACTION_DOWN of BACK triggers the save check; the key is consumed so the page does
	    // not close under the save dialog.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	executionUpdateSign();
	    	return true;
	    }
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 逻辑判断返回按钮执行的方法.
	 */
	private void executionUpdateSign(){
		// For example, a SIGN_END check-in for which TamUtil.isExecution returns true asks whether
		// to save. In-progress or filed check-ins close at once.
		if (whetherArchive() && TamUtil.isExecution(detailsAdapter))
		{
			showBatchSaveDiolog();	
		}
		else
		{
			finish();
		}
	}
	
	/** 返回true说明签到状态已完成可以进行归档操作.
	 */
	private boolean whetherArchive() {
		// Only SIGN_END counts. Every other status, including SIGN_FILED, returns false.
		return activitySignState.equals(ActivitySignState.SIGN_END.name());
	}
	
	/**
	 * 判断状态的弹框.
	 */
	private void showBatchSaveDiolog(){
		String title = "";
		String message = ResourcesUtils.getString(R.string.tam_batch_save_dialog_content);

		DialogUtils.showConfirmDialog(TamSignDetailsActivity.this,
				new DialogUtils.Operation() {

			@Override
			public void positive() {
				// This path passes no RemainingWork callback, and this method does not finish the
				// page itself.
				LoadBatchSubmitAsyncTask loadBatchSubmitTask = new LoadBatchSubmitAsyncTask(TamSignDetailsActivity.this, detailsAdapter);
				loadBatchSubmitTask.execute();
			}

			@Override
			public void negative() {
				// Declining skips the batch save and closes the page.
				finish();
		 
			}
		}, title, message, ResourcesUtils.getString(R.string.save), ResourcesUtils.getString(R.string.tam_batch_save_dialog_left_button));
	}
}
