/*
 * Screen for composing and posting a Q&A question with optional topics and up to nine attached
 * images from the camera or a local gallery. It reads a topic passed in the launching intent and
 * merges it with topics picked on a topic screen. It tracks image paths in three lists, camera,
 * gallery and the combined grid list the adapter shows. Pressing publish checks the text, asks the
 * server whether a topic is required when none is set, then either posts at once or uploads images
 * on a worker thread. The worker hands file ids back through a handler, which posts the question.
 * A sequence counter lets cancelling the progress dialog drop a late upload result.
 */
package com.galmetra.android.defaults.qa.view;

import android.annotation.SuppressLint;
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

/**
 * Handler and unchecked-cast warnings are suppressed for the anonymous publish handler and the
 * cast of its message object to a list of ids.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("unchecked")
public class QaNewQuestionActivity extends BaseActivity {

	/**
	 * Built up across the flow: topics from the result and the intent, then title, share flag,
	 * counters, time and image ids just before submission.
	 */
	OpenQuestion question = new OpenQuestion();
	private Context mContext=this;
	private String mPageName = this.getClass().getName();//友盟统计
	private QaWbPublishImageAdapter adapter;
	/**
	 * Paths shown in the image grid, camera paths first and then gallery paths after a gallery
	 * result; its size decides the nine-image limit and whether an upload happens.
	 */
	ArrayList<String> gridImgPathList = new ArrayList<String>();
	/**
	 * Holds only the output path of the pending camera capture, cleared before each launch.
	 */
	List<String> cameraPicList = new ArrayList<String>();
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();
	TbcProgressBar progressDialog;
	/**
	 * Shared result text shown by dismissDialog; the topic check, URL request and submission each
	 * overwrite it before dismissing.
	 */
	String msg = "发布问题失败";//弹出框显示的消息
	boolean isPostSuccess = false;//是否发贴成功
	String imgUploadUrl = null;//图片上传地址
	/**
	 * Each upload captures this value; the handler posts only if it still matches, so a cancel
	 * made while uploading, e.g. seq 0 captured and counter now 1, discards the result.
	 */
	private int publishSeq = 0;//取消发布时递增，旧的上传结果不再发布
	private String topicJson;//跳转携带的topic
	private String topicsourceText;//跳转携带的topictext
	@Override
	public void init() {
		setContentView(R.layout.qa_new_question);
		// Resizing keeps the editor and bottom controls visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Data comes first so the topic click listener in initComponents sees topicJson.
		initData();
		initComponents();
	}




	/**
	 * Reads the topic JSON from the intent and keeps its content text; a blank extra or a failed
	 * parse leaves topicsourceText null, so setTopicName adds nothing.
	 */
	private void initData() {
		topicJson=getIntent().getStringExtra("qa_openquestiontopic");
		if(!StringUtils.isBlank(topicJson)){
			OpenQuestionTopic topic=JsonUtil.toObject(topicJson, OpenQuestionTopic.class);
			if(topic!=null){
				topicsourceText=topic.getContent();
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
		EditText contentEditText = (EditText) this
				.findViewById(R.id.qa_question_et_content);
		contentEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Remaining count against MAX_QUESTION_CONTENT_LENGTH (140), e.g. 25 typed
				// characters shows 115. It goes negative if more is typed.
				int leftLength = QaConstrants.MAX_QUESTION_CONTENT_LENGTH - s.length();
				TextView wordCount = (TextView) findViewById(R.id.qa_question_tv_word_count);
				wordCount.setText("您还可以输入" + leftLength + "字");
			}
		});
	}

	private void initImgGridView() {
		GridView smallImgGridView = (GridView) findViewById(R.id.qa_new_question_img_gridview);
		//初始化adapter
		adapter = new QaWbPublishImageAdapter(this,gridImgPathList);
		smallImgGridView.setAdapter(adapter);
		smallImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long l) {
				// A position equal to the path count is the cell after the last image and opens
				// the source chooser instead of the viewer.
				if (position == gridImgPathList.size()) {
					showSelectDialog();
				} else {
					/**
					 * 转到查看图片Activity
					 */
					Intent intent = new Intent(QaNewQuestionActivity.this, CommonShowImageActivity.class);
					ArrayList<String> newPathList = new ArrayList<String>();
					for(int i = 0 ; i < gridImgPathList.size(); i++){
						String newUri =  "file://"+gridImgPathList.get(i);
						newPathList.add(newUri);
					}
					intent.putStringArrayListExtra("url", newPathList);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 添加话题点击事件
	 */
	private void initQuestionTopic() {
		ImageView topicImagView = (ImageView) findViewById(R.id.qa_new_question_add_topic_imageview);
		topicImagView.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				if(!StringUtils.isBlank(topicJson)){
					intent.putExtra("qa_openquestiontopic", topicJson);
				}
				intent.setClass(QaNewQuestionActivity.this,
						QaNewTopicActivity.class);
				// The current intent topic is passed along so the topic screen can start from it;
				// the chosen topics come back in onActivityResult.
				startActivityForResult(intent, QaConstrants.QA_RETURN_NEW_QUESTION_WITH_TOPICS);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 话题选择
		if (requestCode == QaConstrants.QA_RETURN_NEW_QUESTION_WITH_TOPICS && data != null) {
			String topic = data.getStringExtra(QaConstrants.QA_NEW_TOPIC_TEXTS);
			question.setTopicName(topic);
		}else{
			// 相机
			if(requestCode == 100){
				for(int i = 0 ; i < cameraPicList.size(); i++){
					File file = new File(cameraPicList.get(i));
					if(file.exists()){
						if(!cameraImgPathList.contains(cameraPicList.get(i))){
							cameraImgPathList.add(cameraPicList.get(i));
						}
						if(!gridImgPathList.contains(cameraPicList.get(i))){
							gridImgPathList.add(cameraPicList.get(i));
						}
					}
				}
			//资源库选择
			}else if (requestCode == 200 && data != null) {
				ArrayList<String> photoDataList = data.getStringArrayListExtra("photo_img_path_list");
				ArrayList<String> cameraDataList = data.getStringArrayListExtra("camera_img_path_list");
				if (photoImgPathList != null) {
					photoImgPathList.clear();
					photoImgPathList.addAll(photoDataList);
				}
				if (cameraImgPathList != null) {
					cameraImgPathList.clear();
					cameraImgPathList.addAll(cameraDataList);
				}
				gridImgPathList.clear();
				gridImgPathList.addAll(cameraImgPathList);
				gridImgPathList.addAll(photoImgPathList);
			}
			// Runs for every non-topic result so the grid matches gridImgPathList.
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAddImageBtn() {
		ImageView imageView = (ImageView) findViewById(R.id.qa_new_question_add_img_imageview);
		imageView.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				showSelectDialog();
			}
		});
	}

	/**
	 * 选择来源
	 */
	private void showSelectDialog() {
		AlertDialog.Builder choiceDialogBilder = new AlertDialog.Builder(this);
		choiceDialogBilder.setItems(R.array.wb_pictutre_source,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 1 is the camera; any other item opens the gallery, which gets both current
				// lists so it can show and edit the selection. Only the camera branch checks the
				// nine-image limit here.
				if(which == 1){
					if(gridImgPathList != null && gridImgPathList.size() >= 9){
						ActivityUtils.showShortMessage("最多只能上传9张图片");
						return;
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The path is recorded before launch because the camera result intent is not
					// read for it.
					File file = QaAndWbCommunal.generateFile();
					cameraPicList.clear();
					cameraPicList.add(file.getPath());
					intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
					startActivityForResult(intent, 100);
				}else{
					Intent intent = new Intent();
					intent.putStringArrayListExtra("camera_img_path_list",cameraImgPathList);
					intent.putStringArrayListExtra("photo_img_path_list",photoImgPathList);
					intent.setClass(QaNewQuestionActivity.this,CommonLocalGalleryActivity.class);
					startActivityForResult(intent, 200);
				}
			}
		});
		choiceDialogBilder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		choiceDialogBilder.show();
	}

	/**
	 * Whitespace-only text counts as empty and blocks publishing with a prompt.
	 */
	private boolean isContentNotEmpty() {
		EditText contentEditor = (EditText) findViewById(R.id.qa_question_et_content);
		String text = contentEditor.getText().toString();
		if (StringUtils.isBlank(text)) {
			ActivityUtils.showShortMessage("你得写点什么...");
			return false;
		}
		return true;
	}

	/**
	 * 发布问题
	 */
	private void initPostBtn() {
		View issueBtn = findViewById(R.id.qa_new_question_publish_btn);
		issueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Publishing starts only if the click is not a rapid repeat, no progress dialog is
				// showing, and content is present, which keeps two posts from running at once.
				if(!ClickUtil.isFastDoubleClick() 
						&& (progressDialog == null || !progressDialog.isShowing())
						&& isContentNotEmpty()) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
					publishQuestionAndImage();
				}
			}
		});
	}

	/**
	 * Topics are merged before the empty-topic check so an intent topic alone satisfies it. With
	 * images the post waits for the upload; without images it posts at once.
	 */
	public void publishQuestionAndImage(){
		progressDialog = Utils.getProgressBar(this);
		progressDialog.setMessage(ResourcesUtils.getString(R.string.post_loading));
		progressDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Bumping the counter makes any upload still running stale, so its result is
				// ignored when it arrives.
				publishSeq++;
				progressDialog.dismiss();
			}
		});
		//设置TopicName
		setTopicName();
		//判断是否允许不添加话题，根据是否有图片走不同的提交流程
		if(isAllowEmptyTopic()){
			if(gridImgPathList != null && gridImgPathList.size() > 0){
				upLoadImage();
			}else{
				publishQuestion(null);
			}
		}
	}
	/**
	 * Merges the intent topic into the chosen ones; chosen "a" with intent topic "b" becomes the
	 * list a, b joined by getTopicStr, and an intent topic already chosen is not added again.
	 */
	private void setTopicName() {
		if(!StringUtils.isBlank(topicsourceText)){
			
			if(StringUtils.isBlank(question.getTopicName())){
				question.setTopicName(topicsourceText);
			}else{
				List<String> topicList=QaAndWbCommunal.getTopicList(question.getTopicName());
				if(!topicList.contains(topicsourceText)){
					topicList.add(topicsourceText);
					question.setTopicName(QaAndWbCommunal.getTopicStr(topicList));
				}
			}
		}
	}


	/**
	 * 判断系统参数 是否允许不添加话题
	 */
	private boolean isAllowEmptyTopic() {
		// The server is asked only when no topic is set; a failed call or null reply counts as
		// allowed, so publishing is blocked only on an explicit false.
		boolean isCanPublish=true;
		if(StringUtils.isBlank(question.getTopicName())){
			Boolean flag=null;
			try {
				QaQuestionTopicService service=ServiceManager.getService(QaQuestionTopicService.class);
				flag=service.allowEmptyTopic();
			} catch (Exception e) {
				LoggerUtils.error("请求接口：allowEmptyTopic失败", e);
			}
			if(flag==null)flag=true;
			if(!flag){
				isCanPublish=false;
				msg="您还没有为该问题添加话题，请添加一个话题后再进行发布!";
				// isPostSuccess is still false here, so the screen stays open with the topic
				// prompt.
				dismissDialog();
			}
		}
		
		return isCanPublish;
	}


	private void publishQuestion(List<String> imgFileIdList) {
		initQuestionTitle();
		initShareInWeibo();
		initQuestionOtherInfo();
		// Null when no images were attached; otherwise only ids whose upload returned a non-blank
		// value.
		question.setImgFileIdList(imgFileIdList);
		submitQuestion();
	}

	private void submitQuestion(){
		// Success text is set first and replaced in each failure branch; isPostSuccess is set only
		// after add returns.
		msg = "发布问题成功";
		try {
			QaQuestionService service = ServiceManager.getService(QaQuestionService.class);
			service.add(question, ApplicationContext.clientType.name());
			isPostSuccess = true;
		} catch (SdkException e) {
			LoggerUtils.error("发起提问失败，接口为：add", e);
			// Server error codes for a blacklisted or banned user get their own messages; other
			// SDK failures use the generic one.
			if(e.serverDetailCausesIncludeErrorCode("open.qa.user.in.blacklist")){
				msg = "当前用户已被加入黑名单";
			}else if(e.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")){
				msg = "当前用户已被禁言";
			}else{
				msg = "发布问题失败";//弹出框显示的消息
			}
		} catch (Exception e) {
			LoggerUtils.error("发起提问失败，接口为：add", e);
			msg = "发布问题失败";//弹出框显示的消息
		}
		dismissDialog();
	}

	/**
	 * Closes the progress dialog, shows the current msg, and closes the screen only after a
	 * successful post.
	 */
	private void dismissDialog() {
		progressDialog.dismiss();
		ActivityUtils.showLongMessage(msg);
		if(isPostSuccess){
			finish();
		}
	}

	private void initQuestionTitle() {
		EditText contentEditText = (EditText) findViewById(R.id.qa_question_et_content);
		String content = contentEditText.getText().toString();
		// isContentNotEmpty already gated the click, so this only guards text cleared during the
		// upload; then the title is left as it was.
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
		question.setAnswerCount(0L);
		question.setCreateTime(new Date());
	}

	//上传图片
	public void upLoadImage(){
		try {
			WbFileService service = ServiceManager.getService(WbFileService.class);
			// The upload URL is fetched on the calling thread before the worker starts. If that
			// fails, the post stops with the failure message and no upload starts.
			imgUploadUrl = service.getImgUploadUrl(false);
		} catch (Exception e) {
			LoggerUtils.error("请求图片上传url失败，接口为：getImgUploadUrl", e);
			msg = "发布问题失败";
			dismissDialog();
			return;
		}
		final List<String> imgPathList = new ArrayList<String>(gridImgPathList);
		final int seq = publishSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> imgFileIdList = new ArrayList<String>();
				for(int i= 0;i<imgPathList.size();i++){
					String imgFileId = QaAndWbCommunal.getimgFileId(QaNewQuestionActivity.this,imgUploadUrl,imgPathList.get(i));
					// A failed upload for one image is skipped and the question posts with the
					// remaining ids.
					if(StringUtils.isNotBlank(imgFileId)){
						imgFileIdList.add(imgFileId);
					}
				}
				Message message = Message.obtain();
				message.obj = imgFileIdList;
				message.arg1 = seq;
				publishQuestionHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Created on the main thread, so publishQuestion and its service call run there once the
	 * worker reports.
	 */
	Handler publishQuestionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<String> imgFileIdList = (List<String>) msg.obj;
			if (msg.arg1 == publishSeq) {
				publishQuestion(imgFileIdList);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears stored topic edit state when the screen goes away.
		SharedPreferenceUtils.deleteSharePreferenceValue("topic_edit_state");
	}
	/**
	 * Page start and resume pair with the end and pause calls in onPause for analytics tracking of
	 * this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
