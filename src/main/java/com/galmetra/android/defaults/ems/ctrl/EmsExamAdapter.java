/*
 * Lists the user's online exams. Each load first syncs exams from the server through
 * EmsOnlineCtrl, then reads the stored exams back through EmsDao into the page. The sync outcome
 * is posted to a Handler, which either shows a sync-error toast or asks the hosting activity to
 * refresh its remaining-exam count and reminder. Each row shows the name, start and end times, a
 * status icon and text, and an optional score. All of these come from the shared EmsExamStatusMap,
 * which setStatusInfo fills for the row's status just before setExamStatus reads it.
 */
package com.galmetra.android.defaults.ems.ctrl;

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
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.enums.EmsExamStatus;
import com.galmetra.android.defaults.ems.util.EmsExamStatusMap;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.home.util.AppCode;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.mc.comp.listview.BaseListViewAdapter;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.util.umeng.util.UmengUtil;
import com.galmetra.android.mc.num.RoundTool;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.DateUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class EmsExamAdapter extends BaseListViewAdapter<EmsExam>{

	/**
	 * The hosting activity must implement this callback, because the handler casts the activity to
	 * it after a successful sync; any other activity fails there with a ClassCastException.
	 */
	public interface FillRemainExamAndUpdateReminder{
		public void fillRemainExamAndUpdateReminder();
    }
    
	/**
	 * This flag is cleared after the first load, so onLoadCompleted reports the first-load event
	 * at most once per adapter.
	 */
	private boolean isFirstEnter = true;
	private static final int syncEmsErrorMark = 3001;
	private static final int updateRemainExamCount = 3002;
	private Activity activity;
	/**
	 * The handler is built with the no-argument constructor, so it is bound to the looper of the
	 * thread that creates the adapter; loadData posts message codes here so the toast and the
	 * activity callback run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case syncEmsErrorMark:
			   ActivityUtils.showShortMessage(ResourcesUtils.getString(R.string.sync_error));
			   break;
			case updateRemainExamCount:
			   ((FillRemainExamAndUpdateReminder)activity).fillRemainExamAndUpdateReminder();
			   break;
			default:
			   break;
			}
		}
	};
	
	EmsDao emsDao = new EmsDao();
	public EmsExamAdapter(Activity activity, TbcListView listView) {
		super(listView);
		this.activity = activity;
	}
	
	@Override
	public Page<EmsExam> loadData(Page<EmsExam> page) {
		//执行在线考试同步 
		EmsOnlineCtrl examOnlineCtrl = new EmsOnlineCtrl();
		// The sync result only decides which message is posted; the local exams are read and shown
		// either way, so a failed sync still lists whatever was stored before.
		boolean result = examOnlineCtrl.syncExams();
		if(result){
			handler.sendEmptyMessage(updateRemainExamCount);
		}else{
			handler.sendEmptyMessage(syncEmsErrorMark);
		}
		//本地读取在线考试
		List<EmsExam> exams = emsDao.getExams();
		page.setRows(exams);
		onLoadCompleted();
		return page;
		
	}
	
	@Override
	protected void updateMainView(Message msg) {
	}
	
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {

		// Rows are recycled: a view is inflated and its child lookups are cached in a ViewHolder
		// tag only when no view is passed in, and later calls reuse that tag.
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = ((LayoutInflater) ApplicationCache.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.ems_exam_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		EmsExam exam = itemList.get(position);
		setComponent(exam, viewHolder);

		return convertView;
	}
    private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.examName = (TextView)convertView.findViewById(R.id.ems_exam_name);
		viewHolder.examStartTime = (TextView)convertView.findViewById(R.id.ems_exam_start_time);
		viewHolder.examEndTime = (TextView)convertView.findViewById(R.id.ems_exam_end_time);
		viewHolder.examScore = (TextView)convertView.findViewById(R.id.ems_exam_score);
		viewHolder.examStateDesc = (TextView)convertView.findViewById(R.id.ems_exam_state_desc);
		viewHolder.examStateIcon = (ImageView)convertView.findViewById(R.id.ems_exam_state_icon);
		return viewHolder;
	}

	private void setComponent(EmsExam exam, ViewHolder viewHolder) {
		viewHolder.examName.setText(exam.getExamName());
		
		// Start and end times are millisecond values, wrapped in Date and formatted as yyyy-MM-dd
		// HH:mm:ss into the string resources.
		Long start = exam.getStartTime();
		String startTime = DateUtil.formatDate(new Date( start ),
				"yyyy-MM-dd HH:mm:ss");
		viewHolder.examStartTime.setText(ResourcesUtils.getString(R.string.ems_exam_start_time, startTime));
		Long end = exam.getEndTime();
		String endTime = DateUtil.formatDate(new Date( end ),
				"yyyy-MM-dd HH:mm:ss");
		viewHolder.examEndTime.setText(ResourcesUtils.getString(R.string.ems_exam_end_time, endTime));
		setExamStatus(exam,viewHolder);
	}

	private void setExamStatus(EmsExam exam,ViewHolder viewHolder) {
		// This call must come first, because it overwrites the shared singleton map that every
		// lookup below reads; reading before it would show another row's status.
		setStatusInfo(exam);
		Map<String,Integer> statusMap = EmsExamStatusMap.getInstance();
		int imageId =statusMap.get(EmsExamStatusMap.STATUS_IMAGE_ID);
		// A value of -1 means the status has no icon, so the icon is hidden rather than keeping a
		// recycled image.
		if (imageId != -1) {
			viewHolder.examStateIcon.setVisibility(View.VISIBLE);
			viewHolder.examStateIcon.setImageResource(imageId);
		}else {
			viewHolder.examStateIcon.setVisibility(View.GONE);
		}
        viewHolder.examStateDesc.setText(ResourcesUtils.getString(statusMap.get(EmsExamStatusMap.STATUS_TEXT_ID)));
        viewHolder.examStateDesc.setTextColor(ResourcesUtils.getColor(statusMap.get(EmsExamStatusMap.STATUS_COLOR_ID)));
        // Score visibility and colour come from the map; the colour is applied only when the
        // status defines one, and the score text is filled only when the score is visible.
        Integer visibility = statusMap.get(EmsExamStatusMap.STATUS_SCORE_VISIBLE);
        Integer colorId = statusMap.get(EmsExamStatusMap.STATUS_SCORE_COLOR_ID);
        viewHolder.examScore.setVisibility(visibility);
        if (colorId!=null) {
        	viewHolder.examScore.setTextColor(ResourcesUtils.getColor(colorId));
		}
        if (visibility.equals(View.VISIBLE)) {
			Float userScore = exam.getUserExamScore();
			Float totalScore = exam.getTotalScore();
			if (exam.getUseRawScore()) {
				// In raw mode the user's own score is shown, with a missing score counted as 0,
				// rounded through RoundTool to two decimals.
				float userScoreFloat = 0.0f;
	            if (userScore != null) {
	            	userScoreFloat = userScore;
	            }
				// 原始分
	            userScoreFloat = RoundTool.roundFloat(userScoreFloat, 2, 4);
				viewHolder.examScore.setText(String.valueOf(userScoreFloat));
				
			} else {
				// 转换百分比分制
				if (totalScore !=0) {
					// In percentage mode, 45 out of 60 gives 100*45/60 = 75.0; a result above the
					// total is capped at 100, and a missing user score shows 0. Only a nonzero
					// total is converted.
					float userScoreFloat = 0.0f;
		            if (userScore != null) {
		                userScoreFloat = 100 * userScore / totalScore;
		            } 
		            // 最终得分超过总分时按照总分计算。
		            if(userScoreFloat > 100){
		            	userScoreFloat = 100;
		            }
		            userScoreFloat = RoundTool.roundFloat(userScoreFloat, 2, 4);
					viewHolder.examScore.setText(String.valueOf(userScoreFloat));
				}
			}
		}
	}

	private void setStatusInfo(EmsExam exam) {
		EmsExamStatus examStatus = EmsUtil.getExamStatus(exam);
		
		// Each status selects one fill method on EmsExamStatusMap; UNJOINED uses setJoinMap, and
		// WAITING and any unlisted status both use the wait map.
		switch (examStatus) {
		case PASSED:
			EmsExamStatusMap.setPassedMap();
			break;
		case UNPASSED:
			EmsExamStatusMap.setUnpassedMap();
			break;
		case UNJUDGED:
			EmsExamStatusMap.setUnjudgedMap();
			break;
		case JOIN_UNSUBMIT:
			EmsExamStatusMap.setJoinUnsubmitMap();
			break;
		case UNJOINED:
			EmsExamStatusMap.setJoinMap();
			break;
		case WAITING:
			EmsExamStatusMap.setWaitMap();
			break;
		case REJOINABLE:
			EmsExamStatusMap.setReJoinedMap();
			break;
		case MISSED:
			EmsExamStatusMap.setMissedMap();
			break;
		default:
			EmsExamStatusMap.setWaitMap();
			break;
		}
	}

	class ViewHolder{
		TextView examName;
		TextView examStartTime;
		TextView examEndTime;
		TextView examScore;
		TextView examStateDesc;
		ImageView examStateIcon;
	}
	
	/**
	 * Here position is one-based: the item at index position-1 is replaced and the list is
	 * redrawn.
	 */
	public void refresh( int position, EmsExam exam){
		itemList.set(position-1, exam);
		notifyDataSetChanged();
	}

	/**
	 * 统计Ems模块列表首次加载完成
	 */
	private void onLoadCompleted() {
		if(isFirstEnter == true){
            UmengUtil umengUtil = new UmengUtil(ApplicationCache.context);
            umengUtil.moduleEnterEnd(AppCode.ems_my_exam.name());
            isFirstEnter = false;
        }
	}
}
