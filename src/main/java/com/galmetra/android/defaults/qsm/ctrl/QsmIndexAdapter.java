/*
 * Lists the current user's surveys, first refreshing the local copy from the server and then
 * reading it from the database. loadData calls QsmOnlineCtrl.syncQsmSurveys, reports a failed sync
 * through errorHandler, and fills the page from QsmDao.getSurveyList whatever the sync result was,
 * so cached surveys still show. getItemView fills each row with the name, the date range, an entry
 * button whose state comes from the joined flag and the current time, and a replay icon. The
 * caller should record the tapped row with setClickPos, so that refreshLastOperateItem can later
 * reload just that survey from the database.
 */
package com.galmetra.android.defaults.qsm.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmReplay;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Date;
import java.util.List;

public class QsmIndexAdapter extends BaseListViewAdapter<QsmSurvey> {

	/**
	 * Sent as the message code for a failed sync; handleMessage does not read msg.what, so any
	 * value shows the same toast.
	 */
	private static int syncQsmErrorMark = 3000;

	private Activity activity;
	QsmDao dao = new QsmDao();

	/**
	 * Index in itemList of the last row the user acted on; -1 means none, and
	 * refreshLastOperateItem then does nothing.
	 */
	private int clickPos = -1;

	/**
	 * Cleared after the first completed load, so the analytics end event is reported once per
	 * adapter instance and not on each reload.
	 */
	private boolean isFirstEnter = true;

	/**
	 * Built with the no-argument constructor, so it runs handleMessage on the looper of the thread
	 * that created the adapter, and the toast can be shown even if loadData runs on another
	 * thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.sync_error));
		}
	};

	public QsmIndexAdapter(Activity activity, TbcListView listView) {
		super(listView);
		this.activity = activity;
	}

	@Override
	public Page<QsmSurvey> loadData(Page<QsmSurvey> page) {

		QsmOnlineCtrl qsmCtrl = new QsmOnlineCtrl();
		// 同步调查问卷
		boolean result = qsmCtrl.syncQsmSurveys();
		if(!result){
			errorHandler.sendEmptyMessage(syncQsmErrorMark);
		}

		// The list is read from the local database even after a failed sync, so the user sees the
		// last saved copy.
		List<QsmSurvey> dataList = dao.getSurveyList();

		page.setRows(dataList);

		onLoadCompleted();

		return page;
	}

	@Override
	protected void updateMainView(Message msg) {
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when the list offers no old view to reuse.
		if(convertView == null) {
			LayoutInflater li = (LayoutInflater) ApplicationCache.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.qsm_index_item, null);
		}

		setItemComponent(convertView, itemList.get(position), position);

		return convertView;
	}

	private void setItemComponent(View convertView, QsmSurvey qsm, int pos) {

		TextView title = (TextView) convertView.findViewById(R.id.qsm_index_item_title);
		title.setText(qsm.getSurveyName());
		TextView time = (TextView) convertView.findViewById(R.id.qsm_index_item_time);
		// Start and end times are epoch milliseconds and are shown as two dates joined by "~".
		String startTime = DateUtil.formatDate(new Date(qsm.getStartTime()),"yyyy-MM-dd");
		String endTime = DateUtil.formatDate(new Date(qsm.getEndTime()),"yyyy-MM-dd");
		time.setText(startTime + "~" + endTime);

		initComeInBtn(convertView, qsm, pos);
		initReplay(convertView, qsm);

	}

	private void initComeInBtn(View convertView, QsmSurvey qsm, int pos) {

		TextView comeInBtn = (TextView) convertView.findViewById(R.id.qsm_index_item_right_btn);
		// A joined survey is always shown as complete and disabled. Otherwise the current time
		// picks the state, checked in this order: after the end it is missed, within start..end
		// inclusive it is enterable, and before the start it is not started. For example, with
		// start 1000, end 2000 and now 1500 the button is enabled and red.
		if(!qsm.getJoined()) {
			//未参与时进入
			long currentTime = System.currentTimeMillis();
			if(currentTime > qsm.getEndTime()){
				comeInBtn.setEnabled(false);
				comeInBtn.setText(ResourcesUtils.getString(R.string.qsm_prepare_miss));
				comeInBtn.setTextColor(ResourcesUtils.getColor(R.color.qsm_index_item_btn_gray));
			}else if(currentTime>=qsm.getStartTime() && currentTime<=qsm.getEndTime()){
				comeInBtn.setEnabled(true);
				comeInBtn.setText(ResourcesUtils.getString(R.string.come_in));
				comeInBtn.setTextColor(ResourcesUtils.getColor(R.color.qsm_index_item_btn_red));
			}else{
				comeInBtn.setEnabled(false);
				comeInBtn.setText(ResourcesUtils.getString(R.string.qsm_prepare_not_start));
				comeInBtn.setTextColor(ResourcesUtils.getColor(R.color.qsm_index_item_btn_green));
			}
		}else {
			//已参与时进入
			comeInBtn.setEnabled(false);
			comeInBtn.setText(ResourcesUtils.getString(R.string.qsm_prepare_complete));
			comeInBtn.setTextColor(ResourcesUtils.getColor(R.color.green));
		}
	}

	private void initReplay(View convertView, QsmSurvey qsm) {
		ImageView replayImg = (ImageView) convertView.findViewById(R.id.qsm_index_item_replay);
		// Visibility is reset first because a recycled row may still be GONE from the survey it
		// showed before.
		replayImg.setVisibility(View.VISIBLE);
		if(ListUtil.isEmptyList(qsm.getReplyList()))
			replayImg.setVisibility(View.GONE);
	}

	/**
	 * Reloads the survey at clickPos and its replays from the database, puts it back in the same
	 * slot and redraws the list. clickPos must still be a valid index into itemList.
	 */
	public void refreshLastOperateItem(){

		if(clickPos != -1){

			String surveyId = itemList.get(clickPos).getSurveyId();

			QsmSurvey survey = dao.getQsmQuestionnaire(surveyId);
			List<QsmReplay> replays = dao.getQsmReplay(surveyId);
			survey.setReplyList(replays);

			itemList.set(clickPos, survey);
			notifyDataSetChanged();
		}
	}

	public int getClickPos() {
		return clickPos;
	}

	public void setClickPos(int clickPos) {
		this.clickPos = clickPos;
	}

	private void onLoadCompleted(){

		if(isFirstEnter){
			UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
			umengUtil.moduleEnterEnd(AppCode.qsm_user.name());

			isFirstEnter = false;
		}
	}

}
