/*
 * Main survey list screen. It fills a list from QsmIndexAdapter, and a tap first asks QsmUtil
 * whether that survey has skipped questions. Only when there are none does it open the survey's
 * prepare screen. After another screen sets QsmOpenActivity's refresh flag, onResume updates the
 * last survey the user worked on and the count of remaining surveys, then clears the flag. The
 * menu button and the Back key both close the screen.
 */
package com.galmetra.android.defaults.qsm.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.home.util.HomeClassTitleUtil;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qsm.ctrl.QsmIndexAdapter;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.util.QsmOpenActivity;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.defaults.sys.ctrl.ReminderOnlineCtrl;
import com.galmetra.android.mc.comp.textview.TbcDrawableTextView;
import com.umeng.analytics.MobclickAgent;

/**
 * Class Descripb:问卷模块主界面
 */
public class QsmIndexActivity extends BaseActivity{
	
	/**
	 * Created in initListView during init, and used again in onResume to refresh the last item
	 * operated on.
	 */
	QsmIndexAdapter listViewAdapter; 
	private Context mContext = this;
	private String mPageName = this.getClass().getName();


	
	@Override
	public void init() {
		this.setContentView(R.layout.qsm_index);
		HomeClassTitleUtil.useIdShowTitle(AppCode.qsm_user.toString(),QsmIndexActivity.this, R.id.activity_title);
		this.initComponent();
	}

	private void initComponent() {
		this.initListView();
		this.initMenuBtn();
	}

	/**
	 * 初始化问卷列表
	 */
	private void initListView() {
		TbcListView listView = (TbcListView) this.findViewById(R.id.qsm_questionnaire_list);
		listViewAdapter = new QsmIndexAdapter(this, listView);
		listView.setAdapter(listViewAdapter);
		//刷新问卷列表数据
		listViewAdapter.updateData(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//设置问卷列表状态为进入过
				listViewAdapter.setClickPos(position -1);
				QsmSurvey questionnaire = (QsmSurvey) parent.getItemAtPosition(position);
				
				QsmUtil qsmUtil = new QsmUtil();
				
				// Only the no-skip callback is handled here. If skipped questions are found, this
				// listener does not open the prepare screen.
				qsmUtil.checkHasSkipQuestion(QsmIndexActivity.this,questionnaire.getQuestionnaireId(),new QsmUtil.OnCheckCompleted(){
					@Override
					public void onNoSkipQuestion() {
						//打开问卷封面activity
						QsmOpenActivity.openQsmPrepareActivity(QsmIndexActivity.this,questionnaire);
					}
				},true);				
			}
		});
	}
	

	/**
	 * 初始化菜单按钮
	 */
	private void initMenuBtn() {
		TbcDrawableTextView menuBtn = (TbcDrawableTextView) this.findViewById(R.id.qsm_index_menu_btn);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				QsmIndexActivity.this.backAction();
			
			}
		});
	}
	
	/**
	 * Counts remaining surveys from the DAO. It writes the count both as the app's reminder text,
	 * for example 4 becomes "4", and into the static QSM_REMINDER counter, so the two stay equal.
	 */
	private void updateReminder(){
		QsmDao qsmDao = new QsmDao();
		int count = qsmDao.countRemainSurveys();
		AppDao.updateAppReminder(AppCode.qsm_user.toString(), String.valueOf(count));
		ReminderOnlineCtrl.QSM_REMINDER = count;
	}
	
	/**
	 * 需要刷新时更新最后操作的问卷及提醒数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		// The flag is cleared after use, so each time another screen sets it the list and reminder
		// are refreshed only once.
		if(QsmOpenActivity.isRefreshFlag()){
			listViewAdapter.refreshLastOperateItem();
			updateReminder();
			QsmOpenActivity.setRefreshFlag(false);
		}	
	}
	
	/**
	 * 处理后退事件
	 */
	private void backAction() {

		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down and closes the screen the same way as the menu button.
		// Every other key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.backAction();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
