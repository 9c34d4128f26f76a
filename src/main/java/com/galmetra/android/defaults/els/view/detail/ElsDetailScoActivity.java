/*
 * Shows a course's detail screen: a header with the course summary above a list of its study items
 * (SCOs), plus one button that selects, applies for, or removes the course. All course state is
 * read from and written back to the static fields of ElsDetailCtrl (courseInfo, isCourseSelected,
 * courseStudyRecord), so that controller must be filled before init() runs. A tapped item goes
 * through openItem, which checks the current study step, then openEls and openVideoPlayer, which
 * pick a browser, web view, player or lecture screen by course standard. Select and apply run in
 * AsyncTasks that update courseInfo, then refresh the adapter; onResume also refreshes it whenever
 * the screen comes back.
 */
package com.galmetra.android.defaults.els.view.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailCtrl;
import com.galmetra.android.defaults.els.ctrl.detail.ElsDetailScoAdapter;
import com.galmetra.android.defaults.els.ctrl.study.ElsSaveStudyRecord;
import com.galmetra.android.defaults.els.model.domain.ElsCourseInfo;
import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfo;
import com.galmetra.android.defaults.els.model.domain.course.ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord;
import com.galmetra.android.defaults.els.model.enums.ElsCourseApplyStatus;
import com.galmetra.android.defaults.els.model.enums.ElsCourseStandard;
import com.galmetra.android.defaults.els.model.enums.ElsExaminePaperType;
import com.galmetra.android.defaults.els.model.service.AllCoursesService;
import com.galmetra.android.defaults.els.model.service.ElsService;
import com.galmetra.android.defaults.els.util.ElsConstants;
import com.galmetra.android.defaults.els.util.ElsDetailUtil;
import com.galmetra.android.defaults.els.util.ElsLastExamUtil;
import com.galmetra.android.defaults.els.util.ElsUtils;
import com.galmetra.android.defaults.els.util.test.ElsTestUtil;
import com.galmetra.android.defaults.els.view.evaluate.ElsEvaluateActivity;
import com.galmetra.android.defaults.els.view.study.ElsLectureActivity;
import com.galmetra.android.defaults.els.view.study.ElsPlayerActivity;
import com.galmetra.android.defaults.els.view.study.ElsWebActivity;
import com.galmetra.android.defaults.els.view.test.ElsPreTestActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;

/*******************************************************************  
 * @className ElsDetailScoActivity  
 * @extends BaseActivity  
 * @description 课程详情根据规则生产sco activity
 ******************************************************************/
public class ElsDetailScoActivity extends BaseActivity {
	/**
	 * Kept as a field so the Umeng page and session calls in onResume and onPause get the same
	 * context.
	 */
	private Context mContext = this;
	private String mPageName = this.getClass().getName();// 用于友盟统计
	private ListView scoListView; // 条目列表
	/**
	 * Created in initScoListView; onResume and the select/apply callbacks call updateData then
	 * notifyDataSetChanged on it, so it must exist before onResume runs.
	 */
	private ElsDetailScoAdapter adapter;
	/**
	 * Its label and enabled state come from displayChooseRemoveBtn; the async callbacks set the
	 * label again after a select or apply finishes.
	 */
	private TbcTextView chooseRemoveBtn;
	
	@Override
	public void init() {
		setContentView(R.layout.els_course_detail_study);
		initComponents();
	}

	private void initComponents() {
		initFinishBtn();
		initScoListView();
		initChooseRemoveBtn();
	}

	private void initFinishBtn() {
		View finishBtn = findViewById(R.id.return_btn);
		ElsUtils.initBackBtn(finishBtn, this);
	}

	/**
	 * The header must be added before setAdapter, so the course summary sits at list position 0
	 * and the SCO rows start at 1.
	 */
	public void initScoListView() {
		scoListView = (ListView) findViewById(R.id.els_course_detail_sco_listview);
		scoListView.addHeaderView(getElsCourseInfoHeaderView());
		adapter = new ElsDetailScoAdapter(this);
		scoListView.setAdapter(adapter);
		scoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (position != 0) {//第一个item为课程信息头部，所以点击“非”第一个item
					// Items open only for a selected course; otherwise a full-screen guide overlay
					// is added instead.
					if (ElsDetailCtrl.isCourseSelected) {
						// With a header present the ListView wraps the adapter, so
						// getItem(position) on parent's adapter already allows for the header row;
						// position 1 gives the first SCO.
						ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord sco = (ElsMobileCourseScoInfoAndStudyRecordAndDownloadRecord) parent.getAdapter().getItem(position);
						
						//当前章节内容是否可用
						if (ElsDetailUtil.isContentAvailable(sco.getScoDownload())) {
							openItem(sco.getScoInfo());
						}
					} else {
						//添加选课引导界面
						final RelativeLayout wholeView = (RelativeLayout) findViewById(R.id.els_course_detail_study_layout);
				    	final View guideView = LayoutInflater.from(ElsDetailScoActivity.this).inflate(R.layout.els_select_course_guide_view, null);
				    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				    	guideView.setLayoutParams(params);
				    	wholeView.addView(guideView);
				    	//点击关闭
				    	guideView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								wholeView.removeView(guideView);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Routes an item by its SCO id and gates it on the step index of the course's current step:
	 * pre-test is always open, study needs index 1 or more, evaluation 2, post-test 3.
	 */
	private void openItem(ElsMobileCourseScoInfo sco) {
		//网络已连接时弹出非wifi提示
		if(NetUtils.isNetworkConnected()){
		    ActivityUtils.showWifiUnavailableMsg(R.string.els_not_wifi_warn_for_toast);
		}

		// The index comes from stepMap keyed by the current step string; the branches below
		// compare it with 1, 2 and 3 and use it to index ALLCOURSESTEPNAME in their messages.
		int currentNum = ElsDetailScoAdapter.stepMap.get(ElsDetailCtrl.courseInfo.getCurrentStep());
		//如果是课前测试
		if (ElsDetailScoAdapter.ALLCOURSESTEP[0].equals(sco.getScoId())) {
			Intent intent = new Intent(this, ElsPreTestActivity.class);
			startActivity(intent);
		} 
		//如果是课程评估
		else if (ElsDetailScoAdapter.ALLCOURSESTEP[2].equals(sco.getScoId())) {
			// Example: at index 1, evaluation is refused and the message names
			// ALLCOURSESTEPNAME[1]; from index 2 up, ElsEvaluateActivity starts.
			if (currentNum < 2) {
				ActivityUtils.showShortMessage("当前学习阶段为" + ElsDetailScoAdapter.ALLCOURSESTEPNAME[currentNum] + "，无法进行课程评估");
			} else {
				Intent intent = new Intent(this, ElsEvaluateActivity.class);
				startActivity(intent);
			}
		} 
		//如果是课后测试
		else if (ElsDetailScoAdapter.ALLCOURSESTEP[3].equals(sco.getScoId())) {
			if (currentNum < 3) {
				ActivityUtils.showShortMessage("当前学习阶段为" + ElsDetailScoAdapter.ALLCOURSESTEPNAME[currentNum] + "，无法进行课后测试");
			} else {
				//加载课后测试，并清空测试缓存
				ElsLastExamUtil.loadLastExam(this, ElsExaminePaperType.EXMINE_PAPER);
    			ElsTestUtil.clearElsLastExamCache();
			}
		} 
		//其他
		else{
			// Any SCO id other than entries 0, 2 and 3 of ALLCOURSESTEP ends up here as ordinary
			// study content.
			if (currentNum < 1) {
				ActivityUtils.showShortMessage("当前学习阶段为" + ElsDetailScoAdapter.ALLCOURSESTEPNAME[currentNum] + "，无法进行课程学习");
			} else {
				openEls(sco);
			}
		}		
	}

	/**
	 * Chooses how to open content by courseInfo's course standard: KUAIKE goes to an external
	 * browser, ONLINEPACKAGE and OLINEURL go to the player if the course is modified and to
	 * ElsWebActivity if not, and all others go to the player.
	 */
	public void openEls(ElsMobileCourseScoInfo sco) {
		// 在线快课课程
		if(ElsCourseStandard.KUAIKE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())){
			String courseUrl=getCourseUrl(ElsDetailCtrl.courseInfo);
			if(!StringUtils.isBlank(courseUrl)
					&& courseUrl.length()>"http://".length()){
				Uri uri = Uri.parse(courseUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// ELS_BROWSER_REQUEST_CODE is matched in onActivityResult to save the study record
				// after the browser returns.
				startActivityForResult(it, ElsConstants.ELS_BROWSER_REQUEST_CODE);
			}else {
				ActivityUtils.showShortMessage("暂无该资源的地址");
			}
		}
		// 外部程序和外部地址
		else if (ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())
				|| ElsCourseStandard.OLINEURL.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())) {
			// For a modified course the SCO's own video or lecture URL is used, not the course
			// access URL.
			if (ElsUtils.isCourseModified(ElsDetailCtrl.courseInfo)) {
				openVideoPlayer(sco);
			} else {
				String courseUrl=getCourseUrl(ElsDetailCtrl.courseInfo);
				if(!StringUtils.isBlank(courseUrl)
						&& courseUrl.length()>"http://".length()){
					Intent goWebView = new Intent(this, ElsWebActivity.class);
					goWebView.putExtra("course_url", courseUrl);
					goWebView.putExtra("ElsSco", sco);
					startActivity(goWebView);
				}else {
					ActivityUtils.showShortMessage("暂无该资源的地址");
				}
			}
		} else {
			openVideoPlayer(sco);
		}
	}

	/**
	 * Tries the video URL first and then the lecture URL, and shows a toast when neither is set.
	 */
	private void openVideoPlayer(ElsMobileCourseScoInfo sco) {
		if (!StringUtils.isBlank(sco.getVideoUrl())) {
			// ONLINEPACKAGE video must end in ".mp4"; for example "x.mp4" plays, while "x.m3u8"
			// gets the not-supported toast.
			if (ElsCourseStandard.ONLINEPACKAGE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard()) && !sco.getVideoUrl().endsWith(".mp4")) {
				ActivityUtils.showShortMessage("该章节不支持移动端学习");
			} else {
				Intent playerIntent = new Intent(this, ElsPlayerActivity.class);
				playerIntent.putExtra("sco_id", sco.getScoId());
				playerIntent.putExtra("course_id", ElsDetailCtrl.courseInfo.getId());
				startActivity(playerIntent);
			}
		} else if(!StringUtils.isBlank(sco.getLectureUrl())){
			Intent lectureIntent = new Intent(this, ElsLectureActivity.class);
			lectureIntent.putExtra("sco_id", sco.getScoId());
			startActivity(lectureIntent);
		}else {
			ActivityUtils.showShortMessage("暂无该资源的地址");
		}
	}

	/**
	 * Fetches the access URL from ElsService only for the three web-based standards; it returns ""
	 * for other standards, a null course or any exception, and callers treat a blank result as
	 * having no address.
	 */
	private String getCourseUrl(ElsMobileCourseInfo mobileCourseInfo) {
		String courseUrl = "";
		if(ElsCourseStandard.ONLINEPACKAGE.name().equals(mobileCourseInfo.getCourseStandard())
				||ElsCourseStandard.KUAIKE.name().equals(mobileCourseInfo.getCourseStandard())
				|| ElsCourseStandard.OLINEURL.name().equals(mobileCourseInfo.getCourseStandard())){
			try {
				ElsService elsService = ServiceManager.getService(ElsService.class);
				ElsCourseInfo courseInfo = null;
				courseInfo = elsService.getCourseById(mobileCourseInfo.getId());
				if(courseInfo != null){
					courseUrl = courseInfo.getAccessUrl();
				}
			} catch (Exception e) {
				LoggerUtils.error("执行接口getCourseById出错：", e);
			}
		}
		
		return courseUrl;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在线快课课程从浏览器返回后保存学习记录
		if(requestCode == ElsConstants.ELS_BROWSER_REQUEST_CODE){
			if(ElsCourseStandard.KUAIKE.name().equals(ElsDetailCtrl.courseInfo.getCourseStandard())){
				new ElsSaveStudyRecord().saveKuaiKeWebStudyRecord();
			}
		} 
	}
	
	/**
	 * Sets the label before attaching the listener; the listener chooses remove, apply or select
	 * from the same ElsDetailCtrl state that displayChooseRemoveBtn reads.
	 */
	private void initChooseRemoveBtn() {
		chooseRemoveBtn = (TbcTextView) findViewById(R.id.choose_remove_btn);
		displayChooseRemoveBtn();

		// 选择移除按钮监听事件
		chooseRemoveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Clicks are turned off while the branch runs and back on at the end; the two
				// early returns below skip that re-enable.
				v.setClickable(false);
				//如果课程已被选择
				if(ElsDetailCtrl.isCourseSelected){
					deleteCourse(chooseRemoveBtn);
				}
				//如果是未被选择的课程，且该课程需要审批
				else if(ElsDetailCtrl.courseInfo.getNeedApproval() != null && ElsDetailCtrl.courseInfo.getNeedApproval()){
					//如果该课程已被申请，提示等待审核
					if (ElsCourseApplyStatus.NOT_APPLIED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())) {
						ActivityUtils.showShortMessage("您已申请过该门课程,请等待审核通过");
					} else {//如果该课程未被申请过，提交申请
						applyCourse(chooseRemoveBtn);
					}
				}
				//如果是未被选择的课程，且该课程不需要审批，如果申请已被拒绝，不能再申请
				else {
					// For a course without approval, a rejected or NOT_APPLIED status makes the
					// tap do nothing; only other statuses go on to selectCourse.
					if(ElsCourseApplyStatus.BE_REJECTED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())){
						return;
					}
					//NOT_APPLIED状态为免审核课程，无需申请，如误点击，不让其申请
					else if(ElsCourseApplyStatus.NOT_APPLIED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())){
						return;
					}else{
						selectCourse(chooseRemoveBtn);
					}
				}
				v.setClickable(true);
			}
		});
	}

	/**
	 * Maps the status to a label: null or unknown statuses fall back to selected → 移除, else 申请 or
	 * 选择 by need-approval; PASSED → 移除; NOT_APPLIED → 申请中; BE_REJECTED → 未通过.
	 */
	public void displayChooseRemoveBtn() {
		if (ElsDetailCtrl.courseInfo.getApplyStatus() == null) {
			if (ElsDetailCtrl.isCourseSelected) {
				chooseRemoveBtn.setText("移除");
			} else {
				if (ElsDetailCtrl.courseInfo.getNeedApproval() != null && ElsDetailCtrl.courseInfo.getNeedApproval()) {
					chooseRemoveBtn.setText("申请");
				} else {
					chooseRemoveBtn.setText("选择");
				}
			}
		} else if (ElsCourseApplyStatus.PASSED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())) {
			chooseRemoveBtn.setText("移除");
		} else if (ElsCourseApplyStatus.NOT_APPLIED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())) {
			chooseRemoveBtn.setText("申请中");
			// Pending and rejected states disable the button outright, so the click listener never
			// runs for them.
			chooseRemoveBtn.setClickable(false);
			chooseRemoveBtn.setEnabled(false);
		} else if (ElsCourseApplyStatus.BE_REJECTED.name().equalsIgnoreCase(ElsDetailCtrl.courseInfo.getApplyStatus())) {
			chooseRemoveBtn.setText("未通过");
			chooseRemoveBtn.setClickable(false);
			chooseRemoveBtn.setEnabled(false);
		} else {
			if (ElsDetailCtrl.isCourseSelected) {
				chooseRemoveBtn.setText("移除");
			} else {
				if (ElsDetailCtrl.courseInfo.getNeedApproval() != null && ElsDetailCtrl.courseInfo.getNeedApproval()) {
					chooseRemoveBtn.setText("申请");
				} else {
					chooseRemoveBtn.setText("选择");
				}
			}
		}
	}

	/**
	 * Sends the apply request on a background thread with a study window from now to three months
	 * later, and on success marks courseInfo as NOT_APPLIED and refreshes the list; failure only
	 * resets the label and shows a toast.
	 */
	private void applyCourse(final TbcTextView chooseRemoveBtn) {
		final TbcProgressBar progressDialog = Utils.getProgressBar(this);
		progressDialog.setCancelBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressDialog.dismiss();
			}
		});
		new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				boolean operation = true;
				Date startStudyTime = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startStudyTime);
				// Calendar.add moves the end date three calendar months past the start, not a
				// fixed number of days.
				calendar.add(Calendar.MONTH, 3);
				Date endStudyTime = calendar.getTime();

				try {
					AllCoursesService allCoursesService = ServiceManager.getService(AllCoursesService.class);
					allCoursesService.applyCourse(ElsDetailCtrl.courseInfo.getId(), null, startStudyTime, endStudyTime);
				} catch (Exception e) {
					LoggerUtils.error(e);
					operation = false;
				}
				return operation;
			}

			@Override
			protected void onPostExecute(Boolean operationResult) {
				if (operationResult) {
					chooseRemoveBtn.setText("申请中");
					scoListView.setCacheColorHint(0);
					ActivityUtils.showShortMessage("申请成功");
					// Keeps the local status in step with the new 申请中 label, so the next tap takes
					// the already-applied branch.
					ElsDetailCtrl.courseInfo.setApplyStatus(ElsCourseApplyStatus.NOT_APPLIED.name());
					adapter.updateData();
					adapter.notifyDataSetChanged();
				} else {
					chooseRemoveBtn.setText("申请");
					ActivityUtils.showShortMessage("申请失败");
				}
				progressDialog.dismiss();
			}
		}.execute();
	}

	/**
	 * Selects the course in the background, copies the returned step and study rate into
	 * courseInfo and courseStudyRecord, then reloads the course through ElsDetailCtrl before the
	 * list refreshes on the UI thread.
	 */
	private void selectCourse(final TbcTextView chooseRemoveBtn) {
		final TbcProgressBar progressDialog = Utils.getProgressBar(this);
		progressDialog.setCancelBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				progressDialog.dismiss();
			}
		});
		new AsyncTask<Object, Object, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				boolean operation = true;
				Date startStudyTime = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startStudyTime);
				calendar.add(Calendar.MONTH, 3);
				Date endStudyTime = calendar.getTime();

				try {
					// 选课
					ElsService elsService = ServiceManager.getService(ElsService.class);
					ElsCourseStudyRecord elsCourseStudyRecord = elsService.selectCourse(ElsDetailCtrl.courseInfo.getId(), startStudyTime, endStudyTime);
					// The step has to be stored before initCourse and the adapter refresh, since
					// openItem's step gating reads courseInfo.getCurrentStep().
					ElsDetailCtrl.courseInfo.setCurrentStep(elsCourseStudyRecord.getCurrentStep());
					ElsDetailCtrl.courseInfo.setCurrentStepRate(String.valueOf(elsCourseStudyRecord.getStudyRate()));
					ElsDetailCtrl.courseStudyRecord.setCurrentStep(elsCourseStudyRecord.getCurrentStep());
					// 取课程信息和学习记录
					new ElsDetailCtrl().initCourse(ElsDetailCtrl.courseInfo);
				} catch (Exception e) {
					LoggerUtils.error(e);
					operation = false;
				}
				return operation;
			}

			@Override
			protected void onPostExecute(Boolean operationResult) {
				if (operationResult) {
					chooseRemoveBtn.setText("移除");
					scoListView.setCacheColorHint(0);
					ActivityUtils.showShortMessage("选课成功");
					adapter.updateData();
					adapter.notifyDataSetChanged();
				} else {
					chooseRemoveBtn.setText("选择");
					ActivityUtils.showShortMessage("选课失败");
				}
				progressDialog.dismiss();
			}
		}.execute();
	}
	
	// 移除课程提示
	private void deleteCourse(final TbcTextView chooseRemoveBtn) {
		String deleteCourseDialogTitle = "移除课程";
		String deleteCourseDialogMessage = "删除后，该课程的学习进度、学时、学分等全部信息将不被保留且无法找回，确定要删除吗？";

		// 显示确认对话框
		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {

			@Override
			public void positive() {
				final TbcProgressBar progressDialog = Utils.getProgressBar(ElsDetailScoActivity.this);
				progressDialog.setCancelBtnListener(new View.OnClickListener() {
					public void onClick(View v) {
						progressDialog.dismiss();
					}
				});
				Boolean operation = false;
				try {
					ElsService els = ServiceManager.getService(ElsService.class);
					operation = els.removeSelectedCourse(ElsDetailCtrl.courseInfo.getId());
				} catch (Exception e) {
					LoggerUtils.error(e);
				}
				// A null result from removeSelectedCourse shows no message and leaves the label as
				// it is; only the dialog is dismissed.
				if (operation != null) {
					if (operation) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The course is dropped from local data before finish(), so screens shown
						// after this one do not list it.
						ElsUtils.removeCourse(ElsDetailCtrl.courseInfo.getId());
						finish();
						ActivityUtils.showShortMessage("移除课程成功");
					} else {
						chooseRemoveBtn.setText("移除");
						ActivityUtils.showShortMessage("移除课程失败");
					}
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void negative() {
				
			}
		}, deleteCourseDialogTitle, deleteCourseDialogMessage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.updateData();
		adapter.notifyDataSetChanged();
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
	 * Builds the position-0 list header from ElsDetailCtrl.courseInfo: cover image, title,
	 * teacher, category, period, credit, progress and type.
	 */
	private View getElsCourseInfoHeaderView() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = mInflater.inflate(R.layout.els_course_info,null);

		ImageView coverImageView = (ImageView) headerView.findViewById(R.id.els_course_cover);
		TextView nameTextView = (TextView) headerView.findViewById(R.id.els_course_name);
		TextView categoryTextView = (TextView) headerView.findViewById(R.id.els_course_categray);
		TextView teacherTextView = (TextView) headerView.findViewById(R.id.els_course_teacher);
		TextView periodTextView = (TextView) headerView.findViewById(R.id.els_course_study_period);
		TextView scoreTextView = (TextView) headerView.findViewById(R.id.els_course_study_score);
		TextView progressTextView = (TextView) headerView.findViewById(R.id.els_course_progress);
		TextView typeTextView = (TextView) headerView.findViewById(R.id.els_course_type);
		
		String courseImgUrl = null;
		// When courseInfo is null, ImageCache.loadImg gets a null URL.
		if (ElsDetailCtrl.courseInfo != null) {
			courseImgUrl = ElsDetailCtrl.courseInfo.getCoverPath();
		}
		Resources resources = getResources();
		int height = resources.getDimensionPixelSize(R.dimen.els_course_cover_hight);
		int width = resources.getDimensionPixelSize(R.dimen.els_course_cover_width);
		ImageCache.loadImg(courseImgUrl, coverImageView, width, height);

		//课程名称
		String courseName = ElsDetailCtrl.courseInfo.getCourseTitle();
		nameTextView.setText(courseName);
		
		//讲师
		String teacher = ElsDetailCtrl.courseInfo.getTeacher();
		// A blank teacher becomes "" so the format string shows an empty name rather than a null
		// value.
		if (StringUtils.isBlank(teacher)) {
			teacher = "";
		}
		String resource_teacher = resources.getString(R.string.els_course_teacher, teacher);
		teacherTextView.setText(resource_teacher);
		
		//课程分类
		String categoryName = ElsDetailCtrl.courseInfo.getCategoryName();
		String resource_categray = resources.getString(R.string.els_course_type, categoryName);
		categoryTextView.setText(resource_categray);
		
		//课时和学分
		Double coursePeriod = ElsDetailCtrl.courseInfo.getCoursePeriod();
		Double score = ElsDetailCtrl.courseInfo.getScore();
		// Period and score are passed to the string resources as Double arguments, so each
		// resource's format specifier sets how they print.
		String periodText = resources.getString(R.string.els_course_item_period, coursePeriod);
		String scoreText = resources.getString(R.string.els_course_item_credit, score);
		periodTextView.setText(periodText);
		scoreTextView.setText(scoreText);
		
		//课程进度
		String stepToGetScore = ElsDetailCtrl.courseInfo.getStepToGetScore();
		ElsDetailUtil.setStepToGetScore(progressTextView, stepToGetScore);
		progressTextView.setVisibility(View.VISIBLE);
		
		//课程类型
		String type = ElsDetailCtrl.courseInfo.getStudyType();
		ElsDetailUtil.setCourseType(typeTextView, type);
		// The type text is still set by setCourseType, but the view is hidden right after, so it
		// is never shown.
		typeTextView.setVisibility(View.GONE);
		
		return headerView;
	}
}
