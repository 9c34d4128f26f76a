/*
 * Lets a user write an answer to the question whose id comes in the launching intent, attach
 * images from the camera or a gallery screen, and post it. Image picks return through
 * onActivityResult, which updates gridImgPathList in place for the grid adapter. Publishing shows
 * a progress dialog; with images it fetches an upload URL, uploads each file on a background
 * thread and hands the ids to publishAnswerHandler, which calls publishAnswer. The msg and
 * isPostSuccess fields carry the outcome to dismissDialog, and publishSeq lets a cancelled post
 * ignore a late upload result.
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
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonLocalGalleryActivity;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.qa.model.domain.OpenAnswer;
import com.galmetra.android.defaults.qa.model.service.QaAnswerService;
import com.galmetra.android.defaults.qa.util.QaOperationType;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.communal.QaWbPublishImageAdapter;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 
 * qa发表回答
 */
public class QaNewAnswerActivity extends BaseActivity {

	private Context mContext = this;

	private String mPageName = getClass().getName();	
	
	private QaWbPublishImageAdapter adapter;
    /**
     * Shared by reference with the grid adapter, so it is only changed in place and followed by
     * notifyDataSetChanged; the adapter draws one extra add cell after these paths.
     */
    ArrayList<String> gridImgPathList = new ArrayList<String>();
	
    /**
     * Holds just the path handed to the camera for the capture in progress; it is cleared before
     * each launch.
     */
    List<String> cameraPicList = new ArrayList<String>();
    /**
     * These two lists go to the gallery screen and are replaced by its result; the grid is rebuilt
     * from them, camera paths first.
     */
    ArrayList<String> cameraImgPathList = new ArrayList<String>();
    ArrayList<String> photoImgPathList = new ArrayList<String>();
    /**
     * Outcome text and success flag written by the publish steps and read by dismissDialog.
     */
    String msg = "添加回答失败";
    boolean isPostSuccess = false;
	// 图片上传的url
    String imgUploadUrl = null;
    // 取消发布时递增，旧的上传结果不再发布
    private int publishSeq = 0;
    
    TbcProgressBar progressDialog;
    
    /**
	 * 初始化
	 */
	@Override
	public void init() {
		super.init();

		setContentView(R.layout.qa_new_answer);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initComponents();
	}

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
	
	private void initComponents() {
		initFinishBtn(R.id.qa_new_answer_return_btn);
		initAddImageBtn();
		initImgGridView();
		initPostBtn();
	}
	
	private void initAddImageBtn() {
		ImageView imageView = (ImageView) findViewById(R.id.qa_new_answer_add_img_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog();
			}
		});
	}
	
	private void showSelectDialog(){
		AlertDialog.Builder choiceDialogBilder = new AlertDialog.Builder(this);
		choiceDialogBilder.setItems(R.array.wb_pictutre_source, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 1 of the source list opens the camera, refused once the grid holds nine or
				// more paths; any other index opens the gallery screen.
				if(which == 1){
					if (gridImgPathList != null && gridImgPathList.size() >= 9) {
						ActivityUtils.showShortMessage("最多只能上传9张图片");
					} else {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// The target file's path is saved before launch so onActivityResult can
						// check whether the camera actually wrote it.
						File file = QaAndWbCommunal.generateFile();
						cameraPicList.clear();
						cameraPicList.add(file.getPath());
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent, 100);
					}
				}else{
					Intent intent = new Intent();
					intent.putStringArrayListExtra("camera_img_path_list", cameraImgPathList);
		            intent.putStringArrayListExtra("photo_img_path_list", photoImgPathList);
		            intent.setClass(QaNewAnswerActivity.this, CommonLocalGalleryActivity.class);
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
	
	private void initImgGridView() {
		GridView smallImgGridView = (GridView) findViewById(R.id.qa_new_answer_img_gridview);
		adapter = new QaWbPublishImageAdapter(this, gridImgPathList);
		smallImgGridView.setAdapter(adapter);
		smallImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With three images, positions 0 to 2 are images and position 3 is the add cell.
				if (position == gridImgPathList.size()) {
					// 如果是最后一个+,打开相机相册选择
					showSelectDialog();
				} else {
					// 查看本地大图
					Intent intent = new Intent(QaNewAnswerActivity.this, CommonShowImageActivity.class);
					ArrayList<String> newPathList = new ArrayList<String>();
					for (int i = 0; i < gridImgPathList.size(); i++) {
						// Local paths become file URIs for the viewer, which opens at the tapped
						// position.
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
	
	/**
	 * 初始化发布按钮
	 */
	private void initPostBtn() {
		View issueBtn = findViewById(R.id.qa_new_answer_publish_btn);
		issueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!ClickUtil.isFastDoubleClick()) {
					// A post already showing its dialog blocks a second one.
					if (progressDialog == null || !progressDialog.isShowing()) {
						if(isContentNotEmpty()){
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							publishAnswerAndImage();
						}	
					}
				}
			}
		});
	}
	
	public void publishAnswerAndImage() {
		// A new dialog is made for every post; dismissDialog later relies on this field being set.
		progressDialog = Utils.getProgressBar(this);
		progressDialog.setMessage(ResourcesUtils.getString(R.string.post_loading));
		// Cancelling only dismisses the dialog and bumps the sequence; an upload thread already
		// running still finishes, and its result is dropped by the handler.
		progressDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishSeq++;
				progressDialog.dismiss();
			}
		});
		// With no images the upload step is skipped and the answer is posted at once with a null
		// id list.
		if (gridImgPathList != null && gridImgPathList.size() > 0) {
			upLoadImage();
		} else {
			publishAnswer(null);
		}
	}
	
	private void publishAnswer(List<String> imgFileIdList) {
		// The question being answered comes from the launching intent.
		String questionId = getIntent().getStringExtra("qa_openquestion_id");
		EditText contentEditText = (EditText) findViewById(R.id.qa_question_et_content);
		// The success text is set before the call and replaced with a failure text in either
		// exception branch, where isPostSuccess stays false and the page stays open.
		msg = "添加回答成功";
		OpenAnswer answer = new OpenAnswer();
		answer.setQuestionId(questionId);
		answer.setContent(contentEditText.getText().toString());
		answer.setOperationType(QaOperationType.ADD.name());
		answer.setAnswerTime(new Date());
		answer.setUserId(ApplicationContext.getUserId());
		// A new answer starts with no agrees and not agreed by its author.
		answer.setAgreeCount(0L);
		answer.setIsAgree(false);
		answer.setImgFileIdList(imgFileIdList);
		
		try{
			QaAnswerService service = ServiceManager.getService(QaAnswerService.class);
			// The add call runs on the caller's thread, either the click handler or
			// publishAnswerHandler.
			service.add(answer);
			isPostSuccess = true;
		}catch(SdkException e){
			LoggerUtils.error("添加回答失败,接口：add", e);
			// The banned-posting error code gets its own message; every other failure gets the
			// general one.
			if (e.serverDetailCausesIncludeErrorCode("open.qa.user.banned.post")) {
				msg = "当前用户已被禁言";
			}else{
				msg = "添加回答失败";
			}
		}catch (Exception e) {
			LoggerUtils.error("添加回答失败,接口：add", e);
			msg = "添加回答失败";
		}
		
		// Every outcome ends here, so the dialog always closes and the message is always shown.
		dismissDialog();
		
		
	}
	
	private void dismissDialog() {
	    progressDialog.dismiss();
		ActivityUtils.showLongMessage(msg);
		// Only a successful post closes the page; on failure the text and images stay for a retry.
		if (isPostSuccess) {
			finish();//关闭添加回答页面
		}
	}
	
	/**
	 * 图片上传完成后发布回答
	 */
	Handler publishAnswerHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<String> imgFileIdList = (List<String>) msg.obj;
			// arg1 holds the sequence captured when the upload began. If it began at 0 and the
			// user cancelled, publishSeq is 1, so the result is dropped and nothing is posted.
			if (msg.arg1 == publishSeq) {
				publishAnswer(imgFileIdList);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取图片上传URL并上传图片
	 */
	public void upLoadImage() {
		// A failure here is logged and the post stops with the failure message; no upload starts.
		try {
			WbFileService service = ServiceManager.getService(WbFileService.class);
			// Fetched once per post and shared by every image upload in the thread below.
			imgUploadUrl = service.getImgUploadUrl(false);
		} catch (Exception e) {
			LoggerUtils.error("请求图片上传url失败，接口为：getImgUploadUrl", e);
			msg = "添加回答失败";
			dismissDialog();
			return;
		}
		
		// Copying the paths and capturing the sequence keeps the thread's loop and tag fixed even
		// if the grid or publishSeq changes during the upload.
		final List<String> imgPathList = new ArrayList<String>(gridImgPathList);
		final int seq = publishSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ids are added in the same order as a copy of gridImgPathList taken before the
				// thread started, one per image, so the answer's images keep the grid order.
				List<String> imgFileIdList = new ArrayList<String>();
				for(int i = 0; i < imgPathList.size(); i++) {
					// Uploads run one after another; each call returns the id stored in the
					// answer.
					String imgFileId = QaAndWbCommunal.getimgFileId(QaNewAnswerActivity.this, imgUploadUrl, imgPathList.get(i));
					imgFileIdList.add(imgFileId);
				}
				// 图片已上传至服务器
				Message message = Message.obtain();
				message.obj = imgFileIdList;
				message.arg1 = seq;
				publishAnswerHandler.sendMessage(message);
			}
		}).start();
	}
	
	private boolean isContentNotEmpty() {
		EditText contentEditor = (EditText) findViewById(R.id.qa_question_et_content);
		String text = contentEditor.getText().toString();
		boolean isContentNotEmpty = true;
		// Blank content shows a hint and blocks publishing.
		if (StringUtils.isBlank(text)) {
			ActivityUtils.showShortMessage("你得写点什么...");
			isContentNotEmpty = false;
		}
		return isContentNotEmpty;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For camera results, whether the file exists decides if the capture is added; resultCode
		// is not read. The contains checks keep a repeated path from appearing twice.
		if (requestCode == 100) {
			for (int i = 0; i < cameraPicList.size(); i++) {
				File file = new File(cameraPicList.get(i));
				if (file.exists()) {
					if(!cameraImgPathList.contains(cameraPicList.get(i))){
						cameraImgPathList.add(cameraPicList.get(i));
					}
					if(!gridImgPathList.contains(cameraPicList.get(i))){
						gridImgPathList.add(cameraPicList.get(i));
					}
				}
			}
		}else if(requestCode == 200){
			// The gallery result replaces both lists, and the grid is rebuilt as camera paths then
			// photo paths: camera [a] and photos [b, c] give grid [a, b, c].
			if (data != null) {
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
		}
		// The grid refreshes after any returned request, whether or not anything changed.
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
