/*
 * Supplies the rows of the player's side list for one course. Each row joins an item from the
 * course's info list with its study record and its download row. initData rebuilds the joined list
 * from the DAOs; the constructor calls it once, and later refreshes need a call to initData
 * followed by notifyDataSetChanged. getView highlights the row of currentScoId and shows a
 * download mark for DONE items. For items that have a record it also shows either a finished mark
 * or a percentage. setCurrentScoId moves the highlight without reloading any data.
 */
package com.galmetra.android.defaults.els.ctrl.study;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动端播放器右侧SCO课程信息列表的Adapter初始化信息
 * 
 *
 */
public class ElsPlayerSideBarAdapter extends BaseAdapter {
	private Activity activity;

	/**
	 * Item id of the highlighted row; it is compared with equals against each row's item id.
	 */
	private String currentScoId;
	/**
	 * Rows in the order the DAO returns the course's items; initData replaces the whole list at
	 * once.
	 */
	private List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> scoInfoAndStudyRecords;
	private String mCourseId;

	public ElsPlayerSideBarAdapter(Activity activity, String currentScoId,String courseId) {
		this.activity = activity;
		this.currentScoId = currentScoId;
		this.mCourseId = courseId;
		// Loads the rows immediately, so getCount never meets a null list.
		initData();
	}
	
	/**
	 * 初始化当前课程中的SCO课程列表信息，主要包括：
	 * a)课程SCO列表的基本信息；
	 * b)课程SCO列表的学习进度记录；
	 * c)课程SCO列表的下载状态记录；
	 */
	public void initData() {
		// Builds a new list and assigns it only at the end, so the adapter keeps its previous rows
		// until the rebuild completes.
		List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> result = new ArrayList<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord>();
		 
		 List<ElsMobileCourseScoInfo> scoInfos =  new ElsMobileCourseScoInfoDao().getScoInfosByCourseId(mCourseId);
		 List<ElsMobileCourseScoStudyRecord> scoStudyRecords = new ElsMobileCourseScoStudyRecordDao().getElsMobileCourseScoStudyRecordByCourseId(mCourseId);
		 ElsMobileScoDownloadDao downloadDao = new ElsMobileScoDownloadDao();

		 for(int i=0;i<scoInfos.size();i++){
			 ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord resultDomain = new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
			 ElsMobileCourseScoInfo scoInfo = scoInfos.get(i);
			 resultDomain.setScoInfo(scoInfo);
			 // Every record is scanned for each item. If several records share an item id, the
			 // last one wins, and an item with no match keeps a null record.
			 if (scoStudyRecords != null) {
				 for (int j = 0; j < scoStudyRecords.size(); j++) {
					 ElsMobileCourseScoStudyRecord scoStudyRecord = scoStudyRecords.get(j);
					 if(scoInfo.getScoId().equals(scoStudyRecord.getScoId())){
						 resultDomain.setScoStudyRecord(scoStudyRecord);
					 }
				 }
			 }
			 // One DAO query per item. A missing row becomes an UN_DOWNLOAD placeholder that is
			 // not stored, so getView can read its state without a null check.
			 ElsScoDownload scoDownload = downloadDao.getUserElsScoDownloadByScoId(scoInfo.getScoId());
			 if (scoDownload == null) {
				 scoDownload = new ElsScoDownload();
				 scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
				 scoDownload.setScoId(scoInfo.getScoId());
				 scoDownload.setScoName(scoInfo.getScoName());
			 }
			 resultDomain.setScoDownload(scoDownload);
			 result.add(resultDomain);
		 }

		 scoInfoAndStudyRecords = result;
	 }

	@Override
	public int getCount() {
		return scoInfoAndStudyRecords.size();
	}

	public Object getItem(int position) {
		return scoInfoAndStudyRecords.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it follows the row's place in the list rather than the
		// item.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; otherwise it inflates a new row without a
		// parent.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.els_player_side_item, null);
		}
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = scoInfoAndStudyRecords.get(position);

		Resources resources = convertView.getResources();
		if (sco.getScoInfo().getScoId().equals(currentScoId)) {
			int blackColor = resources.getColor(R.color.els_course_sco_title);
			convertView.setBackgroundColor(blackColor);
		} else {
			int sideBarBgColor = resources.getColor(R.color.els_side_bar_bg_color);
			convertView.setBackgroundColor(sideBarBgColor);
		}
		// The tag stores the row position, so code that holds the view can read which row it is.
		convertView.setTag(position);

		ImageView downloadStatusView = (ImageView) convertView.findViewById(R.id.els_sco_downloaded_status);
		if (sco.getScoDownload().getDownloadState() == DownloadState.DONE) {
			downloadStatusView.setVisibility(View.VISIBLE);
		} else {
			downloadStatusView.setVisibility(View.INVISIBLE);
		}
		
		TextView scoNameView = (TextView) convertView.findViewById(R.id.els_sco_name);
	    String scoName = sco.getScoInfo().getScoName();
		scoNameView.setText(scoName);
		
		TextView scoStudyProgress = (TextView) convertView.findViewById(R.id.els_sco_study_progress);
		View scoStudyFinish = convertView.findViewById(R.id.els_sco_study_finished);
		ElsMobileCourseScoStudyRecord scoStudyRecord = sco.getScoStudyRecord();
		// With no record, both the progress and the finished views are hidden; a completed record
		// shows only the finished mark.
		if (scoStudyRecord == null) {
			scoStudyProgress.setVisibility(View.GONE);
			scoStudyFinish.setVisibility(View.GONE);
		} else {
			Boolean studyComplete = scoStudyRecord.getStudyComplete();
			if(studyComplete){
				scoStudyProgress.setVisibility(View.GONE);
				scoStudyFinish.setVisibility(View.VISIBLE);
			}else{
				scoStudyProgress.setVisibility(View.VISIBLE);
				scoStudyFinish.setVisibility(View.GONE);
				// The rate also depends on the course standard read from the static
				// ElsDetailCtrl.courseInfo, which must be set before the list is drawn. The float
				// is shown unrounded, so 42.5 becomes "42.5%".
				float studyRate = ElsMobileUtil.getStudyRate(sco.getScoStudyRecord(), sco.getScoInfo(), ElsDetailCtrl.courseInfo.getCourseStandard());
				scoStudyProgress.setText(studyRate + "%");
			}
		}
		return convertView;
	}

	public void setCurrentScoId(String currentScoId) {
		// Only updates the field; the highlight moves after notifyDataSetChanged, which changeSco
		// calls right after this method.
		this.currentScoId = currentScoId;
	}
}
