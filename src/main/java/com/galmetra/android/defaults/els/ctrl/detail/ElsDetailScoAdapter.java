/*
 * Builds and renders the rows of a course-detail list from static state held by ElsDetailCtrl: the
 * open SCO list, the course info (steps, current step, standard) and whether the course is
 * selected. updateData merges each SCO with its locally stored study and download records. It
 * wraps the optional pretest, evaluation and exam steps as synthetic rows placed before and after
 * the SCOs. getView sends synthetic step rows and real SCO rows to separate rendering paths that
 * share one recycled ViewHolder. The list starts empty, so updateData must run before any rows
 * appear.
 */
package com.galmetra.android.defaults.els.ctrl.detail;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoStudyRecordDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoStudyRecord;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.util.ElsMobileUtil;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElsDetailScoAdapter extends BaseAdapter {	
	
	/**
	 * Step ids in course order. Indices 0, 2 and 3 become the ids of synthetic rows, and getView
	 * recognizes those rows by comparing a row's id against exactly these three values. Index 1
	 * gets no row of its own; the SCOs stand in for it.
	 */
	public static final String[] ALLCOURSESTEP = {"COURSE_PRETEST",
		"COURSE_COURSE_STUDY", "COURSE_EVALUATE", "COURSE_EXAM"};

	/**
	 * Display names for the synthetic rows, matched to ALLCOURSESTEP by index.
	 */
	public static final String[] ALLCOURSESTEPNAME = {"课前测试",
		"课程学习", "课程评估", "课后测试"};
	
	/**
	 * Maps each step id to its position (0 to 3) so steps can be compared with less-than and
	 * greater-than. A step id that is not one of the four returns null.
	 */
	public static final Map<String, Integer> stepMap = new HashMap<String, Integer>(){
		{
			put(ALLCOURSESTEP[0], 0);
			put(ALLCOURSESTEP[1], 1);
			put(ALLCOURSESTEP[2], 2);
			put(ALLCOURSESTEP[3], 3);
		}
	};
	
	
	/**
	 * Cached in the row view's tag so each recycled row skips the findViewById lookups.
	 */
	private class ViewHolder{
		public TextView infoProgress;
		public ImageView icon;
		public TextView scoName;
		public RelativeLayout studyProgressRl;
		public ProgressBar studyProgres;
		public TextView studyRateText;		
		public TextView downloadStateText;
		public TextView studyCompleteTv;		
		public RelativeLayout studyProgressRateRl;
	}
	
	private Activity activity;
	/**
	 * Rows in display order. updateData replaces the contents of this list but keeps the same list
	 * object.
	 */
	private List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> data;	

	/**
	 * Starts with an empty list, so getCount returns 0 until updateData has run.
	 */
	public ElsDetailScoAdapter(Activity activity) {
		super();
		data = new ArrayList<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord>();
		this.activity = activity;		
	}

	/**
	 * Builds the full row list first and swaps it in only at the end. For example, allSteps
	 * "COURSE_PRETEST,COURSE_EXAM" with two open SCOs gives four rows: pretest, SCO 1, SCO 2,
	 * exam. This method does not call notifyDataSetChanged itself.
	 */
	public void updateData() {
		List<ElsMobileCourseScoInfo> scoInfos = ElsDetailCtrl.courseStudyRecord.getOpenElsCourseScoList();
		List<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord> result =
				new ArrayList<ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord>();
		
        String allSteps = ElsDetailCtrl.courseInfo.getAllSteps();
        // When the course has no step string, the array stays empty and no synthetic rows are
        // added.
        String[] stepArr = new String[]{};
        if(allSteps!=null){
        	stepArr = allSteps.split(",");
        }	        
        // The split does not trim, so a step id with surrounding spaces fails the exact contains
        // match below.
        List<String> stepList = Arrays.asList(stepArr);	        
        if(stepList.contains(ALLCOURSESTEP[0])){
        	// A synthetic row carries only scoInfo, with no study or download record. This is why
        	// getView sends it to displayElsStepItem, which reads neither.
        	ElsMobileCourseScoInfo preTestScoInfo = new ElsMobileCourseScoInfo();
        	preTestScoInfo.setScoId(ALLCOURSESTEP[0]);
        	preTestScoInfo.setScoName(ALLCOURSESTEPNAME[0]);
        	ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord = 
        				new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
        	scoInfoAndStudyRecord.setScoInfo(preTestScoInfo);
        	result.add(scoInfoAndStudyRecord);
        }	        
        
        ElsMobileCourseScoStudyRecordDao	scoStudyRecordDao = new ElsMobileCourseScoStudyRecordDao();
		ElsMobileScoDownloadDao	downloadDao = new ElsMobileScoDownloadDao();
		// Each SCO's study record may be null; both progress renderers check for a null record.
		for (int i = 0; i < scoInfos.size(); i++) {
			ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord resultDomain = 
							new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
			ElsMobileCourseScoInfo scoInfo = scoInfos.get(i);
			resultDomain.setScoInfo(scoInfo);
			
			ElsMobileCourseScoStudyRecord scoStudyRecord = scoStudyRecordDao.
					getElsMobileCourseScoStudyRecordByScoId(scoInfo.getScoId());
			resultDomain.setScoStudyRecord(scoStudyRecord);
			
			ElsScoDownload scoDownload = downloadDao.getUserElsScoDownloadByScoId(scoInfo.getScoId());
			// A SCO with no stored download gets an UN_DOWNLOAD placeholder. This lets
			// setDownloadState read the state without a null check.
			if(scoDownload==null){
				scoDownload = new ElsScoDownload();
				scoDownload.setDownloadState(DownloadState.UN_DOWNLOAD);
				scoDownload.setScoId(scoInfo.getScoId());
				scoDownload.setScoName(scoInfo.getScoName());
			}
			resultDomain.setScoDownload(scoDownload);
			result.add(resultDomain);
		}

        // Evaluation and exam rows are appended after every SCO, in that order, so the list
        // follows the course step order.
        if(stepList.contains(ALLCOURSESTEP[2])){
        	ElsMobileCourseScoInfo evaluateScoInfo = new ElsMobileCourseScoInfo();
        	evaluateScoInfo.setScoId(ALLCOURSESTEP[2]);
        	evaluateScoInfo.setScoName(ALLCOURSESTEPNAME[2]);
        	ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord = 
        				new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
        	scoInfoAndStudyRecord.setScoInfo(evaluateScoInfo);
        	result.add(scoInfoAndStudyRecord);
        }        
        
        if(stepList.contains(ALLCOURSESTEP[3])){        
        	ElsMobileCourseScoInfo examScoInfo = new ElsMobileCourseScoInfo();
        	examScoInfo.setScoId(ALLCOURSESTEP[3]);
        	examScoInfo.setScoName(ALLCOURSESTEPNAME[3]);
        	ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord = 
        				new ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord();
        	scoInfoAndStudyRecord.setScoInfo(examScoInfo);
        	result.add(scoInfoAndStudyRecord);
        }	        
        
        // Clearing and refilling the list keeps the same list instance that the adapter already
        // holds.
        data.clear();
        data.addAll(result);
        
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not stay tied to the same SCO once updateData
		// changes the rows.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;
		// A recycled view without a ViewHolder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag()==null) {				
			convertView = inflater.inflate(R.layout.els_course_detail_sco_item, null);
			viewHolder = initViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord = data.get(position);
		ElsMobileCourseScoInfo scoInfo = scoInfoAndStudyRecord.getScoInfo();
		String scoId = scoInfo.getScoId();
		// Only the three synthetic step ids take the step path; every other id is treated as a
		// real SCO.
		if(ALLCOURSESTEP[0].equals(scoId) || ALLCOURSESTEP[2].equals(scoId) ||
				ALLCOURSESTEP[3].equals(scoId)){
			displayElsStepItem(scoInfoAndStudyRecord, viewHolder);
		}else{
			displayItem(scoInfoAndStudyRecord,viewHolder);
		}
		return convertView;
	}
	
	/**
	 * Styles a step row by comparing its position with the course's current step. For example, if
	 * the current step is COURSE_EVALUATE (2), the pretest (0) shows as done, the evaluation (2)
	 * is enabled, and the exam (3) is greyed out.
	 */
	private void displayElsStepItem(ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord,
			ViewHolder viewHolder) {
		ElsMobileCourseScoInfo scoInfo = scoInfoAndStudyRecord.getScoInfo();		
		
		String title = scoInfo.getScoName();								
		viewHolder.scoName.setText(title);
		// The progress area and download label are hidden first because a recycled view may still
		// show them from an SCO row. Only the earlier-step branch shows the progress area again.
		viewHolder.studyProgressRl.setVisibility(View.GONE);
		viewHolder.downloadStateText.setVisibility(View.GONE);
		
		if(!ElsDetailCtrl.isCourseSelected){			
			viewHolder.infoProgress.setTextColor(
					ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			viewHolder.icon.setImageResource(R.drawable.els_detail_test_item_disable);
			viewHolder.scoName.setTextColor(
					ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
		}else{			
			String currentStep = ElsDetailCtrl.courseInfo.getCurrentStep();
			int currentNum = stepMap.get(currentStep);
			int scoNum = stepMap.get(scoInfo.getScoId());			
			// A step before the current one shows the done label in place of the percentage bar.
			if(scoNum < currentNum){
				viewHolder.studyProgressRl.setVisibility(View.VISIBLE);
				viewHolder.studyProgressRateRl.setVisibility(View.GONE);
				viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
				viewHolder.studyCompleteTv.setText(R.string.els_sco_item_done);
				viewHolder.icon.setImageResource(R.drawable.els_detail_test_item_able);
				viewHolder.scoName.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
				viewHolder.infoProgress.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
			}	
			// The current step is styled as enabled but gets no completion label, so its progress
			// area stays hidden.
			if(scoNum == currentNum){
				viewHolder.icon.setImageResource(R.drawable.els_detail_test_item_able);
				viewHolder.scoName.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
				viewHolder.infoProgress.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
			}
			if(scoNum > currentNum){
				viewHolder.icon.setImageResource(R.drawable.els_detail_test_item_disable);
				viewHolder.scoName.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				viewHolder.infoProgress.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			}
		}		
	}	

	/**
	 * Renders an SCO row in three passes: name and colours, then the download label, then the
	 * study progress. setStudyState runs last, so its visibility settings override anything the
	 * earlier passes set on the same views.
	 */
	private void displayItem(
			ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord scoInfoAndStudyRecord,
			ViewHolder viewHolder) {
		ElsMobileCourseScoInfo scoInfo = scoInfoAndStudyRecord.getScoInfo();
		ElsMobileCourseScoStudyRecord scoStudyRecord = scoInfoAndStudyRecord.getScoStudyRecord();
		ElsScoDownload scoDownload = scoInfoAndStudyRecord.getScoDownload();
		setScoName(scoInfo, viewHolder);
		setDownloadState(scoDownload, viewHolder);
		setStudyState(scoInfo,scoStudyRecord, viewHolder);
	}

	/**
	 * Chooses the progress display from the course standard. Document, URL, one-screen, package
	 * and KUAIKE courses hide it. Three-screen courses show a rate or position. Two-screen and
	 * SCORM courses show only done or not done. A standard not listed here leaves the progress
	 * views unchanged.
	 */
	private void setStudyState(ElsMobileCourseScoInfo scoInfo,ElsMobileCourseScoStudyRecord scoStudyRecord, ViewHolder viewHolder) {
		if(!ElsDetailCtrl.isCourseSelected){			
			viewHolder.studyProgressRl.setVisibility(View.GONE);	
		}else{			
			String courseStandard = ElsDetailCtrl.courseInfo.getCourseStandard();
			if(ElsCourseStandard.ONLINEDOC.name().equals(courseStandard) ||
					ElsCourseStandard.OLINEURL.name().equals(courseStandard) ||
					ElsCourseStandard.ONESCREEN.name().equals(courseStandard) ||
					ElsCourseStandard.ONLINEPACKAGE.name().equals(courseStandard) ||
					ElsCourseStandard.KUAIKE.name().equals(courseStandard)){							
				viewHolder.studyProgressRl.setVisibility(View.GONE);
			}else if(ElsCourseStandard.THREESCREEN.name().equals(courseStandard)){
				displayThreeScreenScoProgress(scoInfo,scoStudyRecord,viewHolder);
			}else if(ElsCourseStandard.TWOSCREEN.name().equals(courseStandard) ||
					ElsCourseStandard.SCORM12.name().equals(courseStandard) ||
					ElsCourseStandard.SCORM14.name().equals(courseStandard)){
				displayTwoScreenScoProgress(scoStudyRecord,viewHolder);
			}
		}
	}

	/**
	 * SCO rows are shown enabled only once the current step has reached COURSE_COURSE_STUDY
	 * (position 1). For example, a current step of COURSE_PRETEST (0) greys the text, but the play
	 * icon is still the enabled one. The current step is looked up before the selection check but
	 * unboxed only in the selected branch.
	 */
	private void setScoName(ElsMobileCourseScoInfo scoInfo,ViewHolder viewHolder) {	
		String currentStep = ElsDetailCtrl.courseInfo.getCurrentStep();		
		Integer currentNum = stepMap.get(currentStep);
		String title = scoInfo.getScoName();							
		viewHolder.scoName.setText(title);
		if(!ElsDetailCtrl.isCourseSelected){
			viewHolder.studyProgressRateRl.setVisibility(View.GONE);
			viewHolder.downloadStateText.setVisibility(View.GONE);
			viewHolder.icon.setImageResource(R.drawable.els_sco_play_disable);
			viewHolder.infoProgress.setTextColor(
					ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));	
			viewHolder.scoName.setTextColor(
					ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));	
		}else{
			if(currentNum<stepMap.get(ALLCOURSESTEP[1])){
				viewHolder.scoName.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
				viewHolder.infoProgress.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_unable));
			}else{				
				viewHolder.infoProgress.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
				viewHolder.scoName.setTextColor(
						ResourcesUtils.getColor(R.color.els_course_detail_sco_item_title));
			}
			viewHolder.icon.setImageResource(R.drawable.els_sco_play_able);
			
			//集成包课件不显示学习进度
			if(ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())){
				viewHolder.studyProgressRateRl.setVisibility(View.GONE);
			}	
		}				
	}

	/**
	 * Runs once per inflated row. The result is stored in the row's tag by getView.
	 */
	private ViewHolder initViewHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.infoProgress = (TextView)convertView.findViewById(R.id.els_course_info_progress);
		viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_img);
		viewHolder.scoName = (TextView)convertView.findViewById(R.id.sco_name);
		viewHolder.studyProgressRl = (RelativeLayout)convertView.findViewById(R.id.study_state_rl);
		viewHolder.studyProgres = (ProgressBar)convertView.findViewById(R.id.els_study_progress);
		viewHolder.studyRateText = (TextView)convertView.findViewById(R.id.study_rate_text);
		viewHolder.downloadStateText=(TextView)convertView.findViewById(R.id.sco_download_state);
		viewHolder.studyCompleteTv = (TextView) convertView.findViewById(R.id.els_course_info_complete_tv);			
		viewHolder.studyProgressRateRl = (RelativeLayout)convertView.findViewById(R.id.els_course_info_progress_rl);
		return viewHolder;
	}	
	
	/**
	 * The download label appears only for a selected course whose SCO download state is DONE.
	 * Every other case hides it, so recycled rows do not keep a stale label.
	 */
	private void setDownloadState(ElsScoDownload scoDownload,ViewHolder viewHolder) {
		if(ElsDetailCtrl.isCourseSelected){	
			if(scoDownload.getDownloadState()==DownloadState.DONE){
				viewHolder.downloadStateText.setVisibility(View.VISIBLE);			
			}else{
				viewHolder.downloadStateText.setVisibility(View.GONE);
			}
		}else{
			viewHolder.downloadStateText.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * 展现双屏or标准接口的进度信息
	 */
	private void displayTwoScreenScoProgress(ElsMobileCourseScoStudyRecord scoStudyRecord,
			ViewHolder viewHolder) {
		viewHolder.studyProgressRl.setVisibility(View.VISIBLE);
		viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
		if(scoStudyRecord == null||scoStudyRecord.getStudyComplete() == null ||!scoStudyRecord.getStudyComplete()){
			viewHolder.studyProgressRateRl.setVisibility(View.GONE);
			viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
		}else{
			viewHolder.studyProgressRateRl.setVisibility(View.GONE);
			viewHolder.studyCompleteTv.setText(R.string.els_sco_item_done);
		}
	}

	/**
	 * 展现三屏课件学习进度
	 */
	private void displayThreeScreenScoProgress(ElsMobileCourseScoInfo scoInfo,
			ElsMobileCourseScoStudyRecord scoStudyRecord, ViewHolder viewHolder) {
		String courseStandard = ElsDetailCtrl.courseInfo.getCourseStandard();
		
		viewHolder.studyProgressRl.setVisibility(View.VISIBLE);		
		if(scoStudyRecord == null || scoStudyRecord.getStudyComplete()==null || !scoStudyRecord.getStudyComplete()){//未学完
			// A rate of 100 or more counts as done even when the completed flag is not set.
			if(scoStudyRecord != null && ElsMobileUtil.getStudyRate(scoStudyRecord,scoInfo,courseStandard) != 0f){
				if(ElsMobileUtil.getStudyRate(scoStudyRecord, scoInfo,courseStandard)>=100){
					viewHolder.studyProgressRateRl.setVisibility(View.GONE);
					viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
					viewHolder.studyCompleteTv.setText(R.string.els_sco_item_done);					
				}else{
					Float studyRate = ElsMobileUtil.getStudyRate(scoStudyRecord, scoInfo, courseStandard);	
									
					// A negative rate falls through to the not-done label.
					if(studyRate>0){
						viewHolder.studyCompleteTv.setVisibility(View.GONE);
						viewHolder.studyProgressRateRl.setVisibility(View.VISIBLE);
						viewHolder.studyProgres.setProgress(studyRate.intValue());						
						viewHolder.studyRateText.setText(studyRate.intValue()+"%");
					}else{
						viewHolder.studyProgressRateRl.setVisibility(View.GONE);
						viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
						viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
					}					
				}
			}else if(scoStudyRecord != null && scoStudyRecord.getTotalTime() != null){
				// A total time of zero takes this branch, which keeps the percentage calculation
				// below from dividing by zero.
				if(scoStudyRecord.getTotalTime() == 0){
					viewHolder.studyProgressRateRl.setVisibility(View.GONE);
					viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
					if(scoStudyRecord.getCurrentPosition() != null){
						if(scoStudyRecord.getCurrentPosition() != 0){
							viewHolder.studyCompleteTv.setText(formatSeconds(scoStudyRecord.getCurrentPosition()));
						}else{
							viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
						}			
					}else{
						viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
					}				
				}else{
					// 百分比进度
					Integer rate = (scoStudyRecord.getCurrentPosition() == null ? 0 : scoStudyRecord.getCurrentPosition())*100/scoStudyRecord.getTotalTime();
					
					viewHolder.studyProgressRateRl.setVisibility(View.VISIBLE);
					viewHolder.studyCompleteTv.setVisibility(View.GONE);
					viewHolder.studyProgres.setProgress(rate);						
					viewHolder.studyRateText.setText(rate+"%");					
				}
			}else{
				// Reached when there is no record, or when the record has neither a usable rate
				// nor a total time. A nonzero position is shown as text; anything else shows the
				// not-done label.
				viewHolder.studyProgressRateRl.setVisibility(View.GONE);
				viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
				if(scoStudyRecord != null && scoStudyRecord.getCurrentPosition() != null){
					if(scoStudyRecord.getCurrentPosition() != 0){						
						viewHolder.studyCompleteTv.setText(formatSeconds(scoStudyRecord.getCurrentPosition()));
					}else{
						viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
					}			
				}else{
					viewHolder.studyCompleteTv.setText(R.string.els_sco_item_undone);
				}
			}			
			
			
		}else{//学完
			// Completed SCOs always show the done label and hide the bar, whatever their rate or
			// position.
			viewHolder.studyProgressRateRl.setVisibility(View.GONE);
			viewHolder.studyCompleteTv.setVisibility(View.VISIBLE);
			viewHolder.studyCompleteTv.setText(R.string.els_sco_item_done);
		}	
	}
	
	private String formatSeconds(Integer currentTime) {
		return "未开始";
	}	
}
