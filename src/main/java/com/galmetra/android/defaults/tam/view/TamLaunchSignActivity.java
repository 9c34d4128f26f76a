/*
 * Lets the user set up and publish a sign-in for an activity, then hands the new sign-in back to
 * the calling screen. The duration comes from a wheel, the score from a seek bar and the photo
 * requirement from a checkbox, and each listener writes into a field. Pressing release copies
 * those fields into the shared signInfo and asks for confirmation. LoadLaunchSignInfoAsyncTask
 * then publishes signInfo through TamService off the UI thread. On success it returns the sign id
 * and effective time as this activity's result and finishes.
 */
package com.galmetra.android.defaults.tam.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.async.ProgressAsyncTask;
import com.galmetra.android.defaults.tam.ctrl.TamWheelViewAdapter;
import com.galmetra.android.defaults.tam.model.domain.LaunchSignInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamIntegralSeekBarView;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.tam.util.wheel.TosAdapterView;
import com.galmetra.android.defaults.tam.util.wheel.WheelView;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/**
 * Page start/end and resume/pause are reported to the analytics agent under the class name.
 */
public class TamLaunchSignActivity extends BaseActivity{
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private WheelView mWheel1 = null;
	private View view;
	/**
	 * Duration in minutes, added to the current time as Calendar.MINUTE in setSubmitData.
	 */
	private int delayTime;
	/**
	 * Stays false until the checkbox is toggled, so a sign-in without a photo is the default.
	 */
	private boolean WhetherPhotograph = false;
	/**
	 * Shared by the UI callbacks and the background task; activityId is set at init, the times and
	 * flags at release, and the score and sign id by the task.
	 */
	private LaunchSignInfo signInfo = new LaunchSignInfo();	
	private TamWheelViewAdapter wheelViewAdapter;
	/**
	 * Stays 0 until a seek bar dot is clicked; it is read only when the task runs, so the latest
	 * choice is sent.
	 */
	private int gainIntegralNumber;
	private TamIntegralSeekBarView tamIntegralSeekBarView;
	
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
	/**
	 * initView must run first, because every later step finds its widgets in the content view it
	 * sets.
	 */
	public void init(){
		super.init();
		initView();
		initReturnBr();
		initDate();
		initWheelViw();
		initSeekBar();
		initReleaseTextview();
		initWhetherPhotograph();
	}
	private void initView() {
		view = LayoutInflater.from(this).inflate(R.layout.tam_launch_sign, null);
		this.setContentView(view);
	}
	private void initSeekBar() {
		tamIntegralSeekBarView = new TamIntegralSeekBarView(view);
		tamIntegralSeekBarView.init(this, new TamIntegralSeekBarView.OnclickDot() {
			@Override
			public void onclicScore(int gainIntegral) {
				gainIntegralNumber = gainIntegral;
			}
		});
	}
	private void initReturnBr(){
		 initFinishBtn(R.id.tam_return_btn);
	}
	private void initDate(){
		// Null when the caller passes no extra; it is stored as is.
		String activityId = getIntent().getStringExtra("activityId");
		signInfo.setActivityId(activityId);
	}
	private void initWheelViw() {
		mWheel1 = (WheelView)findViewById(R.id.tam_wheelView);
		mWheel1.setScrollCycle(true);	
		wheelViewAdapter = new TamWheelViewAdapter(this,mWheel1,"int");
		mWheel1.setAdapter(wheelViewAdapter);
		mWheel1.setOnItemSelectedListener( mListener);
		// Called once here so delayTime already matches the wheel's first selection before the
		// user scrolls.
		gainValidTime();
	}
	 private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		public void onItemSelected(TosAdapterView<?> parent, View v,int position, long id) {
			gainValidTime();
		}
		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	 };
	private void initReleaseTextview() {
		TextView releaseTextView = (TextView)findViewById(R.id.tam_launch_sign_release);
		releaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setSubmitData();
			}
		});
		
	}
	private void initWhetherPhotograph(){
		CheckBox checkBox = (CheckBox)findViewById(R.id.tam_launch_sign_checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WhetherPhotograph = isChecked;	
			}
		});
	}
	/**
	 * Uses the selected wheel position as an index into the adapter's duration array, e.g.
	 * position 1 of {5, 10, 15} gives 10 minutes. If the position lies outside the array,
	 * delayTime keeps its previous value.
	 */
	private void gainValidTime(){
		int pos1 = mWheel1.getSelectedItemPosition(); 
		wheelViewAdapter.notifyDataSetChanged(); 
		int[] num = wheelViewAdapter.getChooseTime(); 
		for(int i = 0; i < num.length; i++){
			if(pos1 == i)
				delayTime =  num[i];
		}
	}
	/**
	 * The intent is used only as the result for the activity that started this one; it carries the
	 * published sign id as materialId and the effective time computed by TamUtil from signInfo.
	 */
	private void jumpIntent(){
		Intent intent = new Intent(this,EimChatActivity.class);
		String signId = signInfo.getSignId();
		intent.putExtra("materialId", signId);
		intent.putExtra("signEffectTime", TamUtil.getExtensionTime(signInfo));
		setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * The start is now and the end is now plus delayTime minutes, e.g. a release at 09:00 with 10
	 * selected ends at 09:10. The values are set before the dialog opens, so a cancelled release
	 * just leaves them to be overwritten next time.
	 */
	private void setSubmitData(){
		Date date = new Date();
		Calendar nowTime = Calendar.getInstance();
		nowTime.add(Calendar.MINUTE, delayTime);
		signInfo.setStartTime(date);
		signInfo.setEndTime(nowTime.getTime());
		signInfo.setEnablePic(WhetherPhotograph);
		signInfo.setEffectiveTime(delayTime);
		showSubmitDialog();
		
	}
	private void showSubmitDialog(){
		String title =  ResourcesUtils.getString(R.string.tam_whether_submit_dialog_text);
		String content =  "";
		String submit = ResourcesUtils.getString(R.string.tam_launch_sign_release);
		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				new LoadLaunchSignInfoAsyncTask(TamLaunchSignActivity.this).execute();
			}
			@Override
			public void negative() {
				
			}
		}, title, content, submit);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without setting a result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	class LoadLaunchSignInfoAsyncTask extends ProgressAsyncTask<Void, Void, String>{
		
		/**
		 * Written in doInBackground and read in onPostExecute; it stays null unless the service
		 * threw an SdkException.
		 */
		String errorCause=null;
		public LoadLaunchSignInfoAsyncTask(Activity activity) {
			super(activity);
		}
		@Override
		protected String doInBackground(Void... params) {
			String signId = null;
			signInfo.setScore(gainIntegralNumber);
			try {
				TamService tamService = ServiceManager.getService(TamService.class);
				signId = tamService.publishSignInfoV2(signInfo);
			} catch (SdkException e) {
				errorCause=e.getSimpleMessage();
				String[] arr=errorCause.split("cause:");
				if(arr!=null&&arr.length>1){
					errorCause=StringUtils.cutLastSubContent(arr[1].trim(), ";");
				}
			}catch (Exception e) {
				LoggerUtils.error("接口为：publishSignInfoV2", e);
			}
			
			
			return signId;
		}
		@Override
		protected void onPostExecute(String signId) {
			// A blank sign id means failure. With no parsed cause only a toast appears and the
			// form stays open; with a cause, a one-button dialog shows it, and OK closes the
			// screen without a result.
			if(StringUtils.isBlank(signId)){
				if(StringUtils.isBlank(errorCause)){
					ActivityUtils.showShortMessage("新建签到发布失败");
				}else{
					final FlatDialog dialog = new FlatDialog(TamLaunchSignActivity.this);
					dialog.setTitle(ResourcesUtils.getString(R.string.prompt));
					dialog.setMessage(errorCause);
					dialog.setOneBtn(true);
					dialog.setPositiveButton(ResourcesUtils.getString(R.string.ok), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							finish();
						}
					});
					dialog.show();
				}
			}else{
				ActivityUtils.showShortMessage("新建签到发布成功");
				signInfo.setSignId(signId);
				jumpIntent();
			}
			super.onPostExecute(signId);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
}
