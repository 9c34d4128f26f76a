/*
 * Shows one downloaded course: a header built from the course-info DAO, a list of that course's
 * SCO downloads in DONE state, and a footer comparing the downloaded count with the total. The
 * course id comes from the "course_id" intent extra. init must call initData first, because the
 * header, the list and the footer all read courseInfo and downloadScos. Tapping an SCO opens the
 * player unless the course is still at its pretest step. An edit toggle shows checkboxes and a
 * delete layout with select-all and delete, and each delete rebuilds the footer.
 */
package com.galmetra.android.defaults.els.view.download;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.download.ElsDownloadedDetailAdapter;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileCourseScoInfoDao;
import com.galmetra.android.defaults.els.model.dao.ElsMobileScoDownloadDao;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.util.ElsMobileDetailUtil;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ElsDownloadedDetailActivity extends BaseActivity implements
		View.OnClickListener {

	ListView scoList;
	private List<ElsScoDownload> downloadScos;
	private ElsDownloadedDetailAdapter scoAdapter;
	private Context mContext = this;
	private String mPageName = getClass().getName();
	private ElsMobileCourseInfo courseInfo;
	/**
	 * Holds the footer currently attached, so deleteBtnClick can remove it before adding a fresh
	 * one.
	 */
	View footerView;

	@Override
	public void init() {
		setContentView(R.layout.els_downloaded_detail);
		initData();
		initDownloadCourse();
		initComponent();
	}
	
	public void initDownloadCourse() {
		ImageView cover = (ImageView) findViewById(R.id.els_course_cover);
		ImageCache.loadImg(courseInfo.getCoverPath(), cover, R.drawable.els_cover_default_img);
		
		TextView courseName = (TextView) findViewById(R.id.els_course_name);
		courseName.setText(courseInfo.getCourseTitle());
		
		TextView categoryName = (TextView) findViewById(R.id.els_course_categray);
		categoryName.setText(ResourcesUtils.getString(R.string.els_course_catalogue, courseInfo.getCategoryName()));
		
		TextView teacher = (TextView) findViewById(R.id.els_course_teacher);
		teacher.setText(ResourcesUtils.getString(R.string.els_course_teacher, courseInfo.getTeacher()));
		
		TextView coursePeriod = (TextView) findViewById(R.id.els_course_study_period);
		coursePeriod.setText(ResourcesUtils.getString(R.string.els_course_period, courseInfo.getCoursePeriod()));
		
		TextView score = (TextView) findViewById(R.id.els_course_study_score);
		score.setText(ResourcesUtils.getString(R.string.els_course_credit, courseInfo.getScore()));
		
		TextView step = (TextView) findViewById(R.id.els_course_progress);
		// The step code stored as stepToGetScore is turned into a display label by getElsStep.
		step.setText(ResourcesUtils.getString(R.string.els_course_step, getElsStep(courseInfo.getStepToGetScore())));
	}

	/**
	 * Compares the code case-insensitively with each ElsStep's toString. Any unmatched code,
	 * including null, falls back to the pretest label.
	 */
	private String getElsStep(String stepCode) {
		String result = "课前测试";
		if (ElsStep.COURSE_PRETEST.toString().equalsIgnoreCase(stepCode)) {
			result = "课前测试";
		} else if (ElsStep.COURSE_COURSE_STUDY.toString().equalsIgnoreCase(stepCode)) {
			result = "课程学习";
		} else if (ElsStep.COURSE_EVALUATE.toString().equalsIgnoreCase(stepCode)) {
			result = "课程评估";
		} else if (ElsStep.COURSE_EXAM.toString().equalsIgnoreCase(stepCode)) {
			result = "课后测试";
		} 
		return result;
	}
	
	/**
	 * 初始化组件，UI数据和相关监听器
	 */
	public void initComponent() {
		initFinishBtn(R.id.return_btn);
		initScoList();
		initDeleteComponent();
	}

	/**
	 * 获取本地的数据
	 */
	public void initData() {
		// Null if the extra is missing; the value is passed to both DAOs unchanged.
		String courseId = getIntent().getStringExtra("course_id");
		ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
		courseInfo = dao.getElsMobileCourseInfoById(courseId);
		ElsMobileScoDownloadDao elsMobileScoDownloadDao = new ElsMobileScoDownloadDao();
		// Only records in DONE state are listed, so in-progress or failed downloads never appear
		// here.
		downloadScos = elsMobileScoDownloadDao
				.getElsScoDownloadsByCourseId(courseId, DownloadState.DONE.name());
	}

	/**
	 * 初始化Sco列表
	 */
	public void initScoList() {
		scoList = (ListView) findViewById(R.id.els_download_sco_list);
		scoAdapter = new ElsDownloadedDetailAdapter(this, downloadScos);
		// The footer is added before setAdapter, an order that ListView required on older platform
		// versions.
		scoList.addFooterView(getScoListFooterView());
		scoList.setAdapter(scoAdapter);
		scoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes downloadScos directly, since the list has no header view.
				ElsScoDownload sco = downloadScos.get(arg2);
				ElsMobileCourseInfoDao dao = new ElsMobileCourseInfoDao();
				// Reloads course info for the tapped SCO's course and checks getCurrentStep with
				// an exact name() match. This differs from the header, which shows stepToGetScore
				// matched case-insensitively.
				ElsMobileCourseInfo elsMobileCourseInfo = dao.getElsMobileCourseInfoById(sco.getCourseId());
				if (ElsStep.COURSE_PRETEST.name().equals(elsMobileCourseInfo.getCurrentStep())) {
					ActivityUtils.showShortMessage("当前学习阶段为课前测试，无法观看课程视频");
				} else {
					// The player receives the SCO id and the id of the course shown in the header.
					new ElsDetailCtrl().initCourseInfoAndStudyRecord(courseInfo.getId());
					Intent intent = new Intent(ElsDownloadedDetailActivity.this,
							ElsPlayerActivity.class);
					intent.putExtra("sco_id", sco.getScoId());
					intent.putExtra("course_id", courseInfo.getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 详情页底部布局
	 */
	public View getScoListFooterView() {
		footerView = getLayoutInflater().inflate(
				R.layout.els_downloaded_detail_list_footer, null);

		TextView detail = (TextView) footerView
				.findViewById(R.id.els_download_course_detail_count);

		// Final copies are captured by the click listener, so the counts are fixed when the footer
		// is built. That is why deleteBtnClick rebuilds the footer.
		final int donwloadedScoSize = downloadScos.size();
		ElsMobileCourseScoInfoDao dao = new ElsMobileCourseScoInfoDao();
		final int totalSize = dao.getScoInfosByCourseId(courseInfo.getId()).size();

		detail.setText(ResourcesUtils.getString(R.string.els_download_course_detail_count, donwloadedScoSize, totalSize));

		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 5 of 5 downloaded a toast reports everything is done. With 3 of 5 the
				// course detail screen opens on its download tab. A count above the total also
				// takes the toast branch.
				if (donwloadedScoSize >= totalSize) {
					ActivityUtils.showShortMessage("章节已经全部下载");
				} else {
					ElsMobileDetailUtil.goToCourseDetailActivitySpecifiedPage(courseInfo.getId(),
							ElsDownloadedDetailActivity.this, R.id.els_detail_tab_download);
				}
			}
		});
		return footerView;
	}

	/**
	 * 初始化删除组件
	 */
	private void initDeleteComponent() {
		TbcTextView deleteEditBtn = (TbcTextView) findViewById(R.id.els_download_course_delete_btn);
		deleteEditBtn.setOnClickListener(this);
		
		TbcTextView selectAll = (TbcTextView) findViewById(R.id.els_download_select_all);
		selectAll.setOnClickListener(this);
		
		TbcTextView deleteBtn = (TbcTextView) findViewById(R.id.els_download_edit_btn);
		deleteBtn.setOnClickListener(this);
	}

	private void deleteEditBtnClick(View view) {
		TbcTextView deleteEditBtn = (TbcTextView) view;

		View deleteLayout = findViewById(R.id.els_download_include_delete_btn);
		// Visibility of the delete layout itself serves as the toggle state; no separate flag is
		// kept.
		if (deleteLayout.isShown()) {
			deleteLayout.setVisibility(View.GONE);
			scoAdapter.setShowCheck(false);

			deleteEditBtn.setText(R.string.edit);
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
			scoAdapter.setShowCheck(true);

			deleteEditBtn.setText(ResourcesUtils.getString(R.string.cancel));
		}
	}
	
	private void selectAllClick(View view){
		TbcTextView selectAll = (TbcTextView)view;
		
		// Flips the adapter's select-all state, and the label then offers the opposite action.
		Boolean isSelect = !scoAdapter.getSelectAll();
		scoAdapter.setSelectAll(isSelect);
		
		if(isSelect){
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_cancel_select_all));
		}else{
			selectAll.setText(ResourcesUtils.getString(R.string.els_download_select_all));
		}
	}
	private void deleteBtnClick(){
		View deleteLayout = findViewById(R.id.els_download_include_delete_btn);
		scoAdapter.delete();
		// The delete layout is hidden once the adapter reports no rows.
		if(scoAdapter.getCount()<=0){
			deleteLayout.setVisibility(View.GONE);
		}
		
		// 重建底部布局以刷新下载数量
		scoList.removeFooterView(footerView);
		// getScoListFooterView also reassigns footerView, so the next delete removes this new
		// footer rather than the old one.
		scoList.addFooterView(getScoListFooterView());
	}
	@Override
	public void onClick(View v) {
		// One listener serves three buttons, dispatched by view id.
		int id = v.getId();
		
		if(id == R.id.els_download_select_all){
			selectAllClick(v);
		}else if(id == R.id.els_download_edit_btn){
			deleteBtnClick();
		}else if(id == R.id.els_download_course_delete_btn) {
			deleteEditBtnClick(v);
		}
	}

	/**
	 * Page start and end and session resume and pause are reported in matching pairs across
	 * onResume and onPause.
	 */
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

}
