/*
 * Asks the server for a confirmation code before an exam that needs validation, then lets the user
 * load the paper by typing that code back in. Tapping obtain first checks that the signed-in user
 * has a mobile number; without one it offers a dialog that opens the card screen. With a number it
 * starts a 300-second countdown on a Timer and fetches the code on a worker thread. The Timer and
 * the worker both report through Handlers created on the UI thread, which update the obtain button
 * and store the code. The next button accepts an entry only if it matches the stored code while
 * the countdown is still running.
 */
package com.galmetra.android.defaults.ems.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.ctrl.EmsPrepareCtrl;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.service.EmsService;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.shp.view.ShpMyCardActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.comp.FlatDialog;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.button.TbcButton;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class EmsIdentifyingCodeActivity extends BaseActivity { 
	EmsPrepareCtrl emsPrepareCtrl;
	EmsExam exam;
	
	private TextView obtainBtn;
	private TbcButton nextStepBtn;
	private EditText enterCodeEt;
	private TextView errorTv;
	/**
	 * Holds the last value reported by the fetch thread: the code, ERROR, or null if the call
	 * failed another way.
	 */
	String code =null;
	private Timer mTimer;
	private TimerTask timerTask;
	
	/**
	 * Seconds left in the countdown. It is decremented on the Timer thread and read on click to
	 * decide whether the code has expired.
	 */
	private int runCount = 0;
	private static final String ERROR = "error";
	
	/**
	 * Receives the seconds remaining in msg.what. At 0 or below it stops the timer and re-enables
	 * obtain; otherwise the button shows the count and stays disabled.
	 */
	private Handler doActionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			int count = msg.what;
			if(count <= 0){
				if (timerTask != null){
					timerTask.cancel();
				}
				if(mTimer != null){
					mTimer.cancel();
				}
				obtainBtn.setText(ResourcesUtils.getString(R.string.obtain));
				obtainBtn.setEnabled(true);
				obtainBtn.setClickable(true);
			}else{
				obtainBtn.setText(count + "秒");
				obtainBtn.setEnabled(false);
				obtainBtn.setClickable(false);
			}
		}
	};
	
	/**
	 * Receives the fetch result. Every message overwrites code; on ERROR it shows the server's
	 * cause and ends the countdown early so the user can request again.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg){
			super.dispatchMessage(msg);
			Bundle data = msg.getData();
			code = data.getString("code");
			String errorCause = data.getString("cause");
			if(ERROR.equals(code)){
				ActivityUtils.showShortMessage(errorCause);
				if (timerTask != null){
					timerTask.cancel();
				}
				if(mTimer != null){
					mTimer.cancel();
				}
				obtainBtn.setText(ResourcesUtils.getString(R.string.obtain));
				obtainBtn.setEnabled(true);
				obtainBtn.setClickable(true);
			}
		}
	};
	
	@Override
	public void init() {
		super.init();
		setContentView(R.layout.ems_identifying_code);
		initComponents();
	}
	 
	private void initComponents() {
		initData();
		initFinishBtn(R.id.return_btn);
		initWidget();
	}  
	
	private void initData() { 
		Intent intent = getIntent();
		String json = intent.getStringExtra("ems_exam");
		exam = JsonUtil.toObject(json, EmsExam.class);
		emsPrepareCtrl = new EmsPrepareCtrl(this, exam);
	}
	
	private void initWidget(){
		obtainBtn = (TextView)findViewById(R.id.ems_identifying_code_obtain_btn);
		errorTv = (TextView)findViewById(R.id.ems_identifying_code_error_tv);
		enterCodeEt = (EditText)findViewById(R.id.ems_identifying_code_enter_edittext);
		nextStepBtn = (TbcButton)findViewById(R.id.ems_identifying_code_next_step);
		obtainBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a mobile number the user is sent to the card screen instead of
				// requesting a code.
				if(StringUtils.isBlank(ApplicationContext.getUser().getMobile())){
					showNoMobileDialog();
				}else{
					// The countdown starts before the request, but the button is only disabled
					// once the first tick arrives.
					refreshObtainBtn();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							String serveCode = null;
							String errorCause = null;
							Message message;
							try {
								EmsService service = ServiceManager.getService(EmsService.class);
								// 6 is passed unchanged as the second argument.
								serveCode = service.getConfirmCode(exam.getExamId(), 6);
							} catch (SdkException e) {
								LoggerUtils.error("获取考试验证码失败，接口为:getConfirmCode", e);
								errorCause = e.getSimpleMessage();
								// Keeps the text after the first "cause:" marker, trimmed, and
								// hands it to cutLastSubContent with ";". Without the marker, the
								// whole simple message is shown.
								String[] arr = errorCause.split("cause:");
								if(arr!=null&&arr.length>1){
									errorCause = arr[1].trim();
									errorCause = StringUtils.cutLastSubContent(errorCause,";");
								}
								serveCode = ERROR;
							}catch(Exception e){
								LoggerUtils.error("获取考试验证码失败，接口为:getConfirmCode", e);
							}
							message = Message.obtain();
							Bundle bundle = new Bundle();
							bundle.putString("code", serveCode);
							bundle.putString("cause", errorCause);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}).start();
				}
			}
		});
		nextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String enterCode = enterCodeEt.getText().toString();
				if(StringUtils.isNotBlank(enterCode)){
					// Input is trimmed before comparing. A match after runCount has reached 0 is
					// reported as expired instead of loading the paper.
					if(enterCode.trim().equals(code)){
						if(runCount <= 0){
							ActivityUtils.showShortMessage("验证码已过期");
						}else{
							emsPrepareCtrl.loadPaper();
						}
					}else{
						ActivityUtils.showShortMessage("验证失败，请重新输入");
					}
				}else{ 
					ActivityUtils.showShortMessage("验证失败，请重新输入");
				} 
			}
		});
	}
	
	private void showNoMobileDialog() {
		final FlatDialog dialog = new FlatDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("当前考试需要验证您的个人信息，请至我的名片完善个人手机号后再进入考试，谢谢!");
		dialog.setNegativeButton(ResourcesUtils.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveButton("我的名片", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(EmsIdentifyingCodeActivity.this, ShpMyCardActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}
	
	// Counts down 300 seconds, posting the remaining count to the UI once per second
	private void refreshObtainBtn() {
		runCount = 300;
		mTimer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = runCount;
				doActionHandler.sendMessage(message);
				runCount--;
			}
		};
		// The first tick comes after one second and posts 300, so the button reads 300秒 down to
		// 1秒. The tick that posts 0 resets the button about 301 seconds after the tap.
		mTimer.schedule(timerTask, 1000, 1000);	 	
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from posting to the handler after the screen is
		// destroyed.
		super.onDestroy();
		if (timerTask != null){
			timerTask.cancel();
		}
		if(mTimer != null){
			mTimer.cancel();
		}
	}
}
