/*
 * Backs the download list on the course detail screen, one row per SCO of ElsDetailCtrl's shared
 * study record, each paired with its stored download record or an unsaved UN_DOWNLOAD placeholder.
 * getView binds the SCO name and a button whose text, colour and click action follow the download
 * state, the cloud download switch and whether the course is selected. A click queues the download
 * through ElsDownloadCenter, after a confirmation when the network reminder is on and Wi-Fi is
 * off. For an unselected course that needs no approval, it offers to select the course; the
 * service call runs off the UI thread and then re-runs ElsDetailCtrl.initCourse. ElsDetailCtrl's
 * static fields must be set before this adapter is built.
 */
package com.galmetra.android.defaults.els.ctrl.detail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadCenter;
import com.galmetra.android.defaults.els.model.dao.ElsDownloadDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.view.detail.ElsDetailDownloadActivity;
import com.galmetra.android.defaults.home.model.dao.AppDao;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale") public class ElsDetailDownloadAdapter extends BaseAdapter {

	/**
	 * Built once in the constructor from ElsDetailCtrl.courseStudyRecord and not rebuilt here
	 * after a later course selection.
	 */
	private List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> data;
	private ElsDetailDownloadActivity activity;
	/**
	 * One holder is shared by every row; initViewHolder repoints its two views on each getView
	 * call, so it always refers to the row bound most recently.
	 */
	ViewHolder holder;
	/**
	 * Read once at construction; when true, a download on a connection other than Wi-Fi asks for
	 * confirmation first.
	 */
	private boolean networkReminder;
	
	/**
	 * Rows follow the order of the open SCO list; a SCO with no stored download gets an in-memory
	 * record in UN_DOWNLOAD state carrying its id and name, which is not saved.
	 */
	private List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> initData() {
		List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> result = 
				new ArrayList<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord>();
		List<ElsMobileCourseScoInfo> scoInfos = ElsDetailCtrl.courseStudyRecord.getOpenElsCourseScoList();
		ElsMobileCourseScoInfo scoInfo;
		ElsMobileScoDownloadDao downloadDao = new ElsMobileScoDownloadDao();
		
		for (int i = 0; i < scoInfos.size(); i++) {
			scoInfo = scoInfos.get(i);
			ElsScoDownload scoDownload = downloadDao.getUserElsScoDownloadByScoId(
					scoInfo.getScoId());
			if(scoDownload == null){
				scoDownload = new ElsScoDownload();
				scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
				scoDownload.setScoId(scoInfo.getScoId());
				scoDownload.setScoName(scoInfo.getScoName());
			}
			
			ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord resultDomain = new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
			resultDomain.setScoInfo(scoInfo);
			resultDomain.setScoDownload(scoDownload);
			result.add(resultDomain);
		}
		return result;
	}

	public ElsDetailDownloadAdapter(ElsDetailDownloadActivity activity) {
		this.activity = activity;
		if(data != null) {
			data.clear();
		}
		data = initData();
		holder = new ViewHolder();
		
		// network reminder setting
		networkReminder = new AppDao().getMobileNetworkReminder("NETWORK_REMINDER");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only for an empty list; on a non-empty list an out-of-range position still
		// throws from List.get.
		return data.size() == 0 ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, or 1 when the list is empty.
		return data.size() == 0 ? 1 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation, but the shared holder is still rebound to them because it
		// is not stored as a view tag.
		if(convertView == null) {
			//inflater layout
			LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflate.inflate(R.layout.els_detail_download_item, null);
		}
		initViewHolder(convertView);
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord item = data.get(position);
		setScoName(item);
		setDownloadBtn(item);
		return convertView;
	}

	
	private void initViewHolder(View convertView) {
		holder.scoName = (TextView) convertView.findViewById(R.id.els_detail_download_sco_name);
		holder.downloadBtn = (TextView) convertView.findViewById(R.id.els_detail_download_btn);
	}
	
	private void setScoName(ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndDownloadRecord) {
		String title = scoInfoAndDownloadRecord.getScoInfo().getScoName();
		if(title != null) {
			holder.scoName.setText(title);
		}
	}
	
    private void setDownloadBtn(final ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndDownloadRecord){
		final ElsMobileCourseScoInfo scoInfo = scoInfoAndDownloadRecord.getScoInfo();
		final ElsScoDownload scoDownload = scoInfoAndDownloadRecord.getScoDownload();
		// A SCO without a video URL has nothing to download, so the button is hidden and no text
		// or listener is set.
		if(StringUtils.isBlank(scoInfo.getVideoUrl())) {
			//视频url为空，则隐藏按钮
			holder.downloadBtn.setVisibility(View.GONE);
			return;
		}else {
			holder.downloadBtn.setVisibility(View.VISIBLE);
		}
		// Clears any listener left over from a recycled row, so DONE and DOWNLOADING rows end up
		// with no click action.
		holder.downloadBtn.setOnClickListener(null);
		if(scoDownload.getDownloadState() == DownloadState.UN_DOWNLOAD){
			holder.downloadBtn.setText("下载");
		    // Downloading counts as disabled only when the cloud setting exists and its
		    // enabledDown flag is explicitly false; a null setting or a null flag leaves it
		    // enabled.
		    if(ApplicationContext.cloudSetting != null&&ApplicationContext.cloudSetting.getEnabledDown() != null&&ApplicationContext.cloudSetting.getEnabledDown() == false){
                 holder.downloadBtn.setBackgroundResource(R.color.trans);
                 holder.downloadBtn.setTextColor(ResourcesUtils.getColor(R.color.tam_main_listview_item_action_time_state_unable));
                 holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityUtils.showShortMessage("管理员已禁用该功能");
						holder.downloadBtn.setTextColor(ResourcesUtils.getColor(R.color.tam_main_listview_item_action_time_state_unable));
					}
				});
		    }else{
		    	holder.downloadBtn.setBackgroundResource(R.drawable.els_detail_download_icon);
			    holder.downloadBtn.setTextColor(ResourcesUtils.getColor(R.color.app_listview_background_color));
		    	holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A selected course goes straight to download; an unselected one must be
					// selected first, unless it needs approval, in which case only a message is
					// shown.
					if(ElsDetailCtrl.isCourseSelected){
						showNetworkReminderDialog(v,scoInfoAndDownloadRecord);
					}else{
					   //判断课程是否需要审批
						if(ElsDetailCtrl.courseInfo.getNeedApproval()!=null&&ElsDetailCtrl.courseInfo.getNeedApproval()){
							ActivityUtils.showShortMessage("该课程需要申请后才能下载");
						}else{
							showChooseCourseDialog();
						}
					}
				}
		    });
		   }

		}else if(scoDownload.getDownloadState() == DownloadState.DONE){
			holder.downloadBtn.setText("已下载");
		    holder.downloadBtn.setBackgroundResource(R.color.trans);
		    holder.downloadBtn.setTextColor(ResourcesUtils.getColor(R.color.app_theme_color));
		}else if(scoDownload.getDownloadState() == DownloadState.DOWNLOADING){
			holder.downloadBtn.setText("下载中");
			holder.downloadBtn.setTextColor(ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			holder.downloadBtn.setBackgroundResource(R.color.trans);
		}else{
			// Any other state hides the button.
			holder.downloadBtn.setVisibility(View.GONE);
		}
	}
	
    private void showNetworkReminderDialog(final View v, final ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndDownloadRecord) {
		// The confirmation appears only when the reminder is on and Wi-Fi is not connected;
		// choosing negative does nothing.
		if(networkReminder&&!NetUtils.isWifiConnected()){
			String title=ResourcesUtils.getString(R.string.prompt);
			String message=ResourcesUtils.getString(R.string.els_not_wifi_warn);
			DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
				public void positive() {
					downloadSco(scoInfoAndDownloadRecord,v);
				}
				public void negative() {
				}
			}, title, message);
		}else{
			downloadSco(scoInfoAndDownloadRecord,v);
		}
	}
    /**
     * On success it marks the in-memory record DOWNLOADING and hides the button; any exception
     * keeps the button visible, shows an error and logs it. The DOWNLOADING text appears only when
     * getView next binds this row.
     */
    public void downloadSco(ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndDownloadRecord,final View v) {
		try{
			downloadSco(scoInfoAndDownloadRecord);
			ElsScoDownload scoDownload = scoInfoAndDownloadRecord.getScoDownload();
			// The state changes only after the queueing call returns without throwing.
			scoDownload.setDownloadState(DownloadState.DOWNLOADING);
			v.setVisibility(View.INVISIBLE);
            ActivityUtils.showLongMessage("已加入下载队列,请去下载管理查看");
		}catch(Exception e){
			v.setVisibility(View.VISIBLE);
			ActivityUtils.showLongMessage(R.string.els_download_error);
			LoggerUtils.error(e);
		}
	}

	/**
	 * Chooses its action from the row's state: DONE re-inserts the stored download for the current
	 * user and shows a notice, UN_DOWNLOAD builds and launches a new record, and any other state
	 * reloads the stored record by video URL and launches it again.
	 */
	public void downloadSco(ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndDownloadRecord) {
		ElsMobileCourseScoInfo scoInfo = scoInfoAndDownloadRecord.getScoInfo();
		ElsScoDownload scoDownload = scoInfoAndDownloadRecord.getScoDownload();
		DownloadState state = scoDownload.getDownloadState();
		ElsScoDownload downloadDomain = null;
		if(state == DownloadState.DONE){              //下载完成，弹提示，并加入离线学习列表
			ElsDownloadDao dao = new ElsDownloadDao();
			// The stored record is looked up by video URL and must exist, because its setter is
			// called without a null check.
			downloadDomain = dao.getElsScoDownload(scoInfo.getVideoUrl());
			downloadDomain.setUserId(ApplicationContext.getUserId());
			dao.insertElsScoDownload(downloadDomain);
			ActivityUtils.showWifiUnavailableMsg(R.string.els_into_download);
		}else{
			if(state == DownloadState.UN_DOWNLOAD){     // 新建下载记录并开始下载
				downloadDomain = new ElsScoDownload();
				downloadDomain.setScoId(scoInfo.getScoId());
				downloadDomain.setScoName(scoInfo.getScoName());
				downloadDomain.setCourseId(scoInfo.getCourseId());
				downloadDomain.setCourseName(ElsDetailCtrl.courseInfo.getCourseTitle());
				// The local file path comes from ElsDownloadCenter for the video URL with a suffix
				// appended; for example, a path P becomes P.mp4temp.
				downloadDomain.setVideoLocalPath(ElsDownloadCenter.getVideoLoaclPathByVideoUrl(
						scoInfo.getVideoUrl()) + ".mp4temp");
				downloadDomain.setVideoUrl(scoInfo.getVideoUrl());
				downloadDomain.setDownloadTime(new Date());
				downloadDomain.setUserId(ApplicationContext.getUserId());
				ElsDownloadCenter.addDownloadingScoQueue(downloadDomain);
				ElsDownloadCenter.launchDownloadSco(downloadDomain);
			}else {                                        // 下载状态不是完成  不是未下载，是继续下载
				downloadDomain = new ElsDownloadDao().getElsScoDownload(scoInfo.getVideoUrl());  
				downloadDomain.setUserId(ApplicationContext.getUserId());
				ElsDownloadCenter.addDownloadingScoQueue(downloadDomain);
				ElsDownloadCenter.launchDownloadSco(downloadDomain);
			}			
		}
		// Runs for every branch, including DONE, and shows the size of
		// ElsDownloadCenter.downloadingScoList on the activity's static badge view.
		ElsDetailDownloadActivity.downloadNotify.setText(ElsDownloadCenter.downloadingScoList.size()+"");		
	}
	
	private class ViewHolder{
		public TextView scoName;
		public TextView downloadBtn;
	}
	
	// 课程没选，选择课程对话框
	private void showChooseCourseDialog(){
		String title=ResourcesUtils.getString(R.string.prompt);
		String message=ResourcesUtils.getString(R.string.all_download_sco_hint);
		DialogUtils.showConfirmDialog(activity, new DialogUtils.Operation() {
			public void positive() {
				selectCourse();//调用选择课程方法
			}
			public void negative() {
			}
		}, title, message);
	}
	//课程没有选择，选择课程方法
	private void selectCourse(){
		String title=ResourcesUtils.getString(R.string.els_detail_select_course);
		String message=ResourcesUtils.getString(R.string.els_detail_selecting_course);
		final ProgressDialog dialog = Utils.getProgressDialog(activity, title, message);
		// requestSelectCourse runs on a background thread; the dialog is dismissed, the flag is
		// set and the result is shown back on the UI thread in onPostExecute.
		AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				boolean result = requestSelectCourse();
				return result;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				dialog.dismiss();
				// Overwrites whatever initCourse set in the background with the overall success of
				// the call, so any failure leaves the course treated as unselected.
				ElsDetailCtrl.isCourseSelected =result;
				showSelectResult(result);
			}
		};
		task.execute();
		dialog.show();
	}
	//请求选择课程
	private boolean requestSelectCourse() {
		// The study window runs three months from now; Calendar.add keeps the day of month and
		// clamps it, so 30 November ends on the last day of February.
		boolean operation =true;
		Date startStudyTime = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startStudyTime);
		calendar.add(Calendar.MONTH, 3);
		Date endStudyTime = calendar.getTime();
		try{
			ElsService elsService = ServiceManager.getService(ElsService.class);
			// Any exception, including one from a null record returned by the service, makes the
			// result false.
			ElsCourseStudyRecord record = elsService.selectCourse(ElsDetailCtrl.courseInfo.getId(), startStudyTime, endStudyTime);
			
			ElsDetailCtrl.courseInfo.setCurrentStep(record.getCurrentStep());
			ElsDetailCtrl.courseInfo.setCurrentStepRate(String.valueOf(record.getStudyRate()));
		    // initCourse reloads the study record now that the course is selected, which updates
		    // the shared record and isCourseSelected; the course info is then saved once more.
		    new ElsDetailCtrl().initCourse(ElsDetailCtrl.courseInfo);
		    new ElsMobileCourseInfoDao().saveOrReplaceCourseInfo(ElsDetailCtrl.courseInfo);
		}catch(Exception e){
			LoggerUtils.error(e);
			operation = false;
		}
		return operation; 
	}	
	//选择课程结果提示
	private void showSelectResult(boolean result) {
		String message;
		// Both outcomes are shown in a message dialog on the activity.
		if(result) {
			message = ResourcesUtils.getString(R.string.els_detail_select_course_successfully);
		} else {
			message = ResourcesUtils.getString(R.string.els_detail_select_course_unsuccessfully);
		}
		Utils.showMessageDialog(activity, message);
	}
	
}
