/*
 * Lets a user write a question, attach topics and images, and post it through the platform's
 * question service. Images come from the camera or from a local gallery screen, and
 * onActivityResult merges the returned paths into shared lists, with gridImgPathList feeding the
 * thumbnail grid. Publishing merges in the opening topic, checks whether an empty topic is
 * allowed, then either uploads every grid image on a background thread and posts from
 * publishQuestionHandler, or posts at once with no images. publishSeq ties each upload to one
 * publish attempt so that a cancelled attempt's result is dropped. The outcome text is kept in msg
 * and shown by dismissDialog, which closes the screen only after a successful post.
 */
package com.galmetra.android.defaults.qa.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonLocalGalleryActivity;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.service.QaQuestionService;
import com.galmetra.android.defaults.qa.model.service.QaQuestionTopicService;
import com.galmetra.android.defaults.qa.util.QaConstrants;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.communal.QaWbPublishImageAdapter;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.storage.SharedPreferenceUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QaModifyQuestionActivity extends BaseActivity {

	/**
	 * Builds up across the screen's life: the topic picker result sets its topic name, and
	 * publishQuestion fills in the remaining fields just before submitting.
	 */
	OpenQuestion question = new OpenQuestion();
	private Context mContext = this;
	private String mPageName = getClass().getName();
	/**
	 * Paths shown in the grid and uploaded on publish; the adapter is given this same list, so
	 * changing it and then calling notifyDataSetChanged redraws the grid.
	 */
	ArrayList<String> gridImgPathList = new ArrayList<String>();
	/**
	 * Holds only the target path of the latest camera capture; it is cleared before each capture.
	 */
	List<String> cameraPicList = new ArrayList<String>();
	/**
	 * Camera and gallery images are kept apart here so both can be passed to the gallery screen
	 * and replaced by what it returns.
	 */
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();
	/**
	 * Text shown by dismissDialog; each outcome overwrites it before the dialog closes.
	 */
	String msg = "发布问题失败";
	private String topicJson;
	/**
	 * Set only after the service add call returns; dismissDialog finishes the screen when it is
	 * true.
	 */
	boolean isPostSuccess = false;
	TbcProgressBar progressDialog;
	private QaWbPublishImageAdapter adapter;
	String imgUploadUrl = null;
	private String topicsourceText;
	/**
	 * Bumped by the cancel button. Example: an upload starts with seq 0, the user cancels so
	 * publishSeq becomes 1, and the thread's later message with arg1 0 is ignored, so nothing is
	 * posted.
	 */
	private int publishSeq = 0;

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.qa_modify_question);
		// Resize mode makes the layout shrink when the keyboard opens instead of being covered by
		// it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initData();
		initComponents();
	}

	private void initData() {
		// Topic the screen was opened with; its content becomes topicsourceText, which
		// setTopicName merges into the question at publish time.
		topicJson = getIntent().getStringExtra("qa_openquestiontopic");
		if(!StringUtils.isBlank(topicJson)) {
			OpenQuestionTopic topic = JsonUtil.toObject(topicJson, OpenQuestionTopic.class);
			if(topic != null) {
				topicsourceText = topic.getContent();
			}
		}
	}

	private void initComponents() {
		initFinishBtn(R.id.return_btn);
		initQuestionTopic();
		initAddImageBtn();
		initImgGridView();
		initPostBtn();
		initContentEditor();
	}

	public void initContentEditor() {
		EditText contentEditText = (EditText) findViewById(R.id.qa_question_et_content);
		contentEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// Counts down from MAX_QUESTION_CONTENT_LENGTH. The result goes negative if the text
				// grows longer, since nothing here stops extra input.
				int leftLength = QaConstrants.MAX_QUESTION_CONTENT_LENGTH - s.length();
				TextView wordCount = (TextView) findViewById(R.id.qa_question_tv_word_count);
				wordCount.setText("您还可以输入" + leftLength + "字");
			}
		});
	}

	private void initImgGridView() {
		GridView smallImgGridView = (GridView) findViewById(R.id.qa_new_question_img_gridview);
		adapter = new QaWbPublishImageAdapter(this, gridImgPathList);
		smallImgGridView.setAdapter(adapter);
		smallImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A position equal to the list size is past the last image and opens the picture
				// source dialog; any other position opens the image viewer.
				if(position == gridImgPathList.size()){
					showSelectDialog();
				}else {
					Intent intent = new Intent(QaModifyQuestionActivity.this,
							CommonShowImageActivity.class);
					ArrayList<String> newPathList = new ArrayList<String>();
					for(int i = 0 ;i < gridImgPathList.size(); i++){
						String newUri = "file://" + gridImgPathList.get(i);
						newPathList.add(newUri);
					}
					intent.putStringArrayListExtra("url", newPathList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	private void initQuestionTopic() {
		ImageView topicImagView = (ImageView) findViewById(R.id.qa_new_question_add_topic_imageview);
		topicImagView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// The opening topic, if any, is handed to the picker; its result returns to
				// onActivityResult under QA_RETURN_NEW_QUESTION_WITH_TOPICS.
				if(!StringUtils.isBlank(topicJson)) {
					intent.putExtra("qa_openquestiontopic", topicJson);
				}
				intent.setClass(QaModifyQuestionActivity.this,QaNewTopicActivity.class);
				QaModifyQuestionActivity.this.startActivityForResult(intent,QaConstrants.QA_RETURN_NEW_QUESTION_WITH_TOPICS);
			}
		});
	}

	/**
	 * QA_RETURN_NEW_QUESTION_WITH_TOPICS is the topic picker. Request 100 is the camera, and
	 * the file counts only if it now exists, so a cancelled capture adds nothing. Request 200 is
	 * the gallery, which returns the full camera and photo lists; the grid is rebuilt as camera
	 * images first, then photos.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QaConstrants.QA_RETURN_NEW_QUESTION_WITH_TOPICS && data != null) {
			String topic = data.getStringExtra(QaConstrants.QA_NEW_TOPIC_TEXTS);
			// Replaces any topic name from an earlier pick; the opening topic is added back later
			// by setTopicName.
			question.setTopicName(topic);
		} else {
			// The topic case only matches when data is non-null. A topic picker closed without data
			// falls through to here, matches neither 100 nor 200, and just refreshes the grid.
			if (requestCode == 100) {
				for (int i = 0; i < cameraPicList.size(); i++) {
					File file = new File(cameraPicList.get(i));
					if (file.exists()) {
						if (!cameraImgPathList.contains(cameraPicList.get(i))) {
							cameraImgPathList.add(cameraPicList.get(i));
						}
						if (!gridImgPathList.contains(cameraPicList.get(i))) {
							gridImgPathList.add(cameraPicList.get(i));
						}
					}
				}

			}else if(requestCode == 200 && data != null){
				ArrayList<String> photoDataList = data.getStringArrayListExtra("photo_img_path_list");
				ArrayList<String> cameraDataList = data.getStringArrayListExtra("camera_img_path_list");
				if(photoImgPathList != null){
					photoImgPathList.clear();
					photoImgPathList.addAll(photoDataList);
				}

				if(cameraImgPathList != null){
					cameraImgPathList.clear();
					cameraImgPathList.addAll(cameraDataList);
				}
				gridImgPathList.clear();
				gridImgPathList.addAll(cameraImgPathList);
				gridImgPathList.addAll(photoImgPathList);

			}
			adapter.notifyDataSetChanged();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAddImageBtn() {
		ImageView imageView = (ImageView) findViewById(R.id.qa_new_question_add_img_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectDialog();
			}
		});
	}

	private void showSelectDialog() {
		AlertDialog.Builder choiceDialogBilder = new AlertDialog.Builder(this);
		choiceDialogBilder.setItems(R.array.wb_pictutre_source, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 of the wb_pictutre_source items starts the camera; every other index
				// opens the gallery screen. The camera is refused once the grid holds nine or more
				// images.
				if (which == 1) {

					if(gridImgPathList != null && gridImgPathList.size() >= 9){
						ActivityUtils.showShortMessage("最多只能上传9张图片");
					}else{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = QaAndWbCommunal.generateFile();

						// Clearing first means onActivityResult checks only this capture's file,
						// which the camera writes to through EXTRA_OUTPUT.
						cameraPicList.clear();
						cameraPicList.add(file.getPath());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent, 100);
					}
				} else {
					Intent intent = new Intent();
					// Both current lists go to the gallery screen, which returns them under the
					// same keys read in onActivityResult.
					intent.putStringArrayListExtra("camera_img_path_list", cameraImgPathList);
					intent.putStringArrayListExtra("photo_img_path_list", photoImgPathList);
					intent.setClass(QaModifyQuestionActivity.this, CommonLocalGalleryActivity.class);
					startActivityForResult(intent, 200);
				}
			}
		});
		choiceDialogBilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		choiceDialogBilder.show();
	}

	/**
	 * Shows a hint and returns false when the text is empty or blank.
	 */
	private boolean isContentNotEmpty() {
		boolean isOk;
		EditText contentEditor = (EditText) findViewById(R.id.qa_question_et_content);
		String text = contentEditor.getText().toString();
		if (StringUtils.isBlank(text)) {
			ActivityUtils.showShortMessage("你得写点什么...");
			isOk = false;
		} else {
			isOk = true;
		}

		return isOk;
	}

	private void initPostBtn() {
		View issueBtn = findViewById(R.id.qa_new_question_publish_btn);
		issueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Three guards run in order: a fast repeat tap, a progress dialog still showing
				// from a running publish, and blank content.
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					return;
				}
				if (!isContentNotEmpty()) {
					return;
				}

				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before the progress dialog takes over.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				publishQuestionAndImage();
			}
		});
	}

	/**
	 * A new progress bar is made on each call. Its cancel button increments publishSeq so a
	 * pending upload result is ignored; it does not stop the upload thread or a post already
	 * running on this thread.
	 */
	public void publishQuestionAndImage() {
		//启动加载进度条
		progressDialog = Utils.getProgressBar(QaModifyQuestionActivity.this);
		progressDialog.setMessage(ResourcesUtils.getString(R.string.post_loading));
		progressDialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publishSeq++;
				progressDialog.dismiss();
			}

		});
		setTopicName();
		// On refusal, isAllowEmptyTopic has already set msg and dismissed the dialog, and the
		// screen stays open.
		if (!isAllowEmptyTopic()){
			return;
		}
		// With images, posting happens later from the handler once uploads finish; without images
		// it happens now on this thread.
		if (gridImgPathList != null && gridImgPathList.size() > 0) {
			upLoadImage();
		} else {
			publishQuestion(null);
		}

	}

	/**
	 * Example: opening topic "A" and picked topic "B" gives the list ["B"], "A" is appended and
	 * the list is joined back by getTopicStr. A blank pick becomes "A"; a pick already containing
	 * "A" is left unchanged.
	 */
	private void setTopicName() {
		if(!StringUtils.isBlank(topicsourceText)) {
			if(StringUtils.isBlank(question.getTopicName())) {
				question.setTopicName(topicsourceText);
			}else{
				List<String> topicList = QaAndWbCommunal.getTopicList(question.getTopicName());
				if(!topicList.contains(topicsourceText)) {
					topicList.add(topicsourceText);
					question.setTopicName(QaAndWbCommunal.getTopicStr(topicList));
				}
			}
		}
	}

	/**
	 * A non-blank topic passes at once. Otherwise the service decides, and a failed call or a null
	 * answer counts as allowed; only an explicit false blocks the post.
	 */
	private boolean isAllowEmptyTopic() {
		if (!StringUtils.isBlank(question.getTopicName())){
			return true;
		}else{
			Boolean allowEmptyTopic = null;
			try {
				QaQuestionTopicService service = ServiceManager.getService(QaQuestionTopicService.class);
				allowEmptyTopic = service.allowEmptyTopic();
			} catch (Exception e) {
				LoggerUtils.error("请求接口：allowEmptyTopic失败", e);
			}
			if(allowEmptyTopic == null) {
				allowEmptyTopic = true;
			}
			if(!allowEmptyTopic) {
				msg = "您还没有为该问题添加话题，请添加一个话题后再进行发布!";
				dismissDialog();
				return false;
			}
		}
		return true;
	}

	/**
	 * Created while the activity is constructed, so messages are handled on that thread's looper;
	 * arg1 carries the seq captured when the upload started.
	 */
	Handler publishQuestionHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != publishSeq) {
				return;
			}
			// The id list may be shorter than the images picked, or empty if every upload gave a
			// blank id; the question is still posted.
			List<String> imgFileIdList = (List<String>)msg.obj;
			publishQuestion(imgFileIdList);
			super.handleMessage(msg);
		}
	};

	/**
	 * Fills title, share flag, answer count and time, attaches the image ids (null when there were
	 * no images), then submits.
	 */
	private void publishQuestion(List<String> imgFileIdList) {
		initQuestionTitle();
		initShareInWeibo();
		initQuestionOtherInfo();

		question.setImgFileIdList(imgFileIdList);
		submitQuestion();
	}

	/**
	 * msg is set to the success text first and replaced if any exception is thrown, in which case
	 * isPostSuccess stays false, so the screen does not close.
	 */
	private void submitQuestion() {
		msg = "发布问题成功";
		try {
			QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
			service.add(question, ApplicationContext.clientType.name());
			isPostSuccess = true;
		}catch(SdkException e){
			LoggerUtils.error("发起提问失败，接口为：add", e);
			// Two server error codes get their own messages; any other SDK error falls back to the
			// generic failure text.
			if(e.serverDetailCausesIncludeErrorCode("open.qa.user.in.blacklist")){
				msg = "当前用户已被加入黑名单";
			}else if(e.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")){
				msg = "当前用户已被禁言";
			}else {
				msg = "发布问题失败";
			}
		} catch (Exception e) {
			LoggerUtils.error("发起提问失败，接口为：add", e);
			msg = "发布问题失败";
		}
		dismissDialog();
	}

	/**
	 * Shared end point for every outcome, success or failure, once the dialog exists.
	 */
	private void dismissDialog() {
		progressDialog.dismiss();
		ActivityUtils.showLongMessage(msg);
		if(isPostSuccess) {
			finish();
		}
	}

	private void initQuestionTitle() {
		EditText contentEditText = (EditText) findViewById(R.id.qa_question_et_content);
		String content = contentEditText.getText().toString();
		// Blank content only shows a hint and leaves the title unchanged; the publish button
		// already rejects blank text before this runs.
		if (StringUtils.isBlank(content)) {
			ActivityUtils.showShortMessage(R.string.qa_new_question_content_not_null);
		} else {
			question.setTitle(content);
		}
	}

	private void initShareInWeibo() {
		CheckBox shareInWeiboCb = (CheckBox) findViewById(R.id.qa_new_question_share_to_weibo_checkbox);
		question.setShareInWeibo(shareInWeiboCb.isChecked());
	}

	private void initQuestionOtherInfo() {
		// A new question starts with zero answers and the device's current time.
		question.setAnswerCount((long) 0);
		question.setCreateTime(new Date());
	}

	/**
	 * The upload URL is fetched first on the calling thread; if that fails, publishing ends with
	 * the failure message and no thread starts.
	 */
	public void upLoadImage() {
		try {
			WbFileService service = ServiceManager.getService(WbFileService.class);
			imgUploadUrl = service.getImgUploadUrl(false);
		}catch(Exception e) {
			LoggerUtils.error("请求图片上传url失败，接口为：getImgUploadUrl", e);
			msg = "发布问题失败";
			dismissDialog();
			return;
		}

		// Uploads run off the UI thread, one image after another. An image whose upload returns a
		// blank id is left out, so the question may be posted with fewer images than were picked.
		final List<String> imgPathList = new ArrayList<String>(gridImgPathList);
		// Captured before the thread starts so the result can be matched against publishSeq when
		// it arrives.
		final int seq = publishSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> imgFileIdList = new ArrayList<String>();
				// Reads a copy of gridImgPathList taken before the thread started, so later
				// changes to the grid do not affect the running upload.
				for (int i = 0; i < imgPathList.size(); i++) {
					String imgFileId = QaAndWbCommunal.getimgFileId(QaModifyQuestionActivity.this,imgUploadUrl,
							imgPathList.get(i));
					if (StringUtils.isNotBlank(imgFileId)) {
						imgFileIdList.add(imgFileId);
					}
				}
				// The message carries the collected ids in obj and the attempt's seq in arg1.
				Message message = Message.obtain();
				message.obj = imgFileIdList;
				message.arg1 = seq;
				publishQuestionHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the "topic_edit_state" preference when the screen is destroyed.
		SharedPreferenceUtils.deleteSharePreferenceValue("topic_edit_state");
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and is ended in onPause.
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
