/*
 * Lets the user write a short blog post with an optional topic and images, then publish it. Images
 * come from a camera capture or a local gallery screen, and both feed gridImgPathList, which the
 * grid shows and which is uploaded. Publishing runs in this order: content and topic are checked,
 * a progress dialog opens, an upload URL is fetched, each image is uploaded on a worker thread,
 * the file IDs return to the main thread through publishBlogHandler, and the OpenBlog is filled
 * and posted. submitBlog and dismissDialog share msg and isPostSuccess. A failed post, or leaving
 * with unsent text and confirming, saves the content as a draft.
 */
package com.galmetra.android.defaults.wb.view;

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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonLocalGalleryActivity;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ClickUtil;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.communal.QaWbPublishImageAdapter;
import com.galmetra.android.defaults.wb.enums.WbStringExtra;
import com.galmetra.android.defaults.wb.model.dao.WbDraftDao;
import com.galmetra.android.defaults.wb.model.domain.OpenBlog;
import com.galmetra.android.defaults.wb.model.service.WbBlogService;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.defaults.wb.util.WbConstrants;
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

public class WbNewBlogActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = this.getClass().getName();

	EditText contentEt;
	EditText topicEt;
	/**
	 * Trimmed topic text, set by isTopicTextCorrect when Publish is pressed and read later by
	 * initBlogContentInfo, so the check must run before a publish.
	 */
	String topic;
	/**
	 * One post object, reused across publish attempts; each attempt rewrites its content, topic
	 * and creator fields.
	 */
	OpenBlog blog = new OpenBlog();
	TbcProgressBar progressDialog;
	/**
	 * Paths shown in the grid and uploaded on publish. The list is only changed in place and never
	 * reassigned, and changes in onActivityResult are followed by notifyDataSetChanged.
	 */
	ArrayList<String> gridImgPathList = new ArrayList<String>();

	/**
	 * Holds the file path handed to the camera for the latest capture.
	 */
	List<String> cameraPicList = new ArrayList<String>();
	/**
	 * Camera and gallery picks are tracked separately so both lists can be sent to the gallery
	 * screen and come back updated; the grid lists camera paths first, then gallery paths.
	 */
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();

	private QaWbPublishImageAdapter adapter;
	private InputMethodManager inputManager;
	/**
	 * Text shown by dismissDialog, written by upLoadImage and submitBlog before they call it.
	 */
	String msg = "发布失败";
	/**
	 * Once true, dismissDialog closes the screen.
	 */
	boolean isPostSuccess = false;

	/**
	 * Fetched on the main thread before the upload thread starts, so the thread always reads it
	 * after it is set.
	 */
	String imgUploadUrl = null;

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

	@Override
	public void init() {
		super.init();
		setContentView(R.layout.wb_new_blog);
		// The window resizes above the soft keyboard, keeping the editors and buttons visible
		// while typing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initComponents();
	}

	private void initComponents() {

		initReturnBtn();
		initContentEditor();
		initImgGridView();
		initAddImageBtn();
		initTopicEditor();
		initPostBtn();

	}

	private void initAddImageBtn() {
		ImageView imageView = (ImageView) findViewById(R.id.wb_new_blog_add_img_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				showSelectDialog();
			}
		});
	}

	private void initImgGridView() {
		GridView smallImgGridView = (GridView) findViewById(R.id.wb_new_blog_img_gridview);
		adapter = new QaWbPublishImageAdapter(this, gridImgPathList);
		smallImgGridView.setAdapter(adapter);
		smallImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// A position one past the last path is treated as the add cell. For example, with
				// 3 images, position 3 opens the picker and positions 0 to 2 open the viewer.
				if (position == gridImgPathList.size()) {
					showSelectDialog();
				} else {
					Intent intent = new Intent(WbNewBlogActivity.this, CommonShowImageActivity.class);
					ArrayList<String> newPathList = new ArrayList<String>();
					for (int i = 0; i < gridImgPathList.size(); i++) {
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

	private void initTopicEditor() {
		topicEt = (EditText) findViewById(R.id.wb_new_blog_topic_et);

		String originTopic = getIntent().getStringExtra(WbStringExtra.WB_TOPIC_TITLE.name());
		topicEt.setText(originTopic);
	}

	private void initPostBtn() {
		View issueBtn = findViewById(R.id.wb_new_blog_publish_btn);
		issueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stops a quick second tap from starting a second publish attempt.
				if (ClickUtil.isFastDoubleClick()) {
					return;
				}

				inputManager.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
				// The topic check runs only when the content is not blank, and it also stores the
				// topic that publishing reads.
				if (isContentNotEmpty() && isTopicTextCorrect()) {
					publishBlogAndImage();
				}
			}
		});
	}

	private void initContentEditor() {
		contentEt = (EditText) findViewById(R.id.qa_question_et_content);

		contentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts down from MAX_BLOG_CONTENT_LENGTH (140) and can go negative, because nothing
				// here stops typing past the limit. For example, 150 characters shows -10.
				int leftLength = WbConstrants.MAX_BLOG_CONTENT_LENGTH - s.length();
				TextView wordCount = (TextView) findViewById(R.id.qa_question_tv_word_count);
				wordCount.setText("您还可以输入" + leftLength + "字");
			}
		});
	}

	private void showSelectDialog() {
		AlertDialog.Builder choiceDialogBilder = new AlertDialog.Builder(this);
		choiceDialogBilder.setItems(R.array.wb_pictutre_source, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Item 1 starts a camera capture and any other item opens the gallery screen. The
				// nine-image limit is checked here only on the camera path.
				if (which == 1) {
					if (null != gridImgPathList && gridImgPathList.size() >= 9) {
						ActivityUtils.showShortMessage("最多只能上传9张图片");
						return;
					}

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = QaAndWbCommunal.generateFile();
					// Only the most recent capture target is kept, so the result handler for
					// CAMERA_REQUEST_CODE looks at that one file alone.
					cameraPicList.clear();
					cameraPicList.add(file.getPath());
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					// The result comes back in onActivityResult under CAMERA_REQUEST_CODE.
					startActivityForResult(intent, WbConstrants.CAMERA_REQUEST_CODE);
				} else {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("camera_img_path_list", cameraImgPathList);
					intent.putStringArrayListExtra("photo_img_path_list", photoImgPathList);

					intent.setClass(WbNewBlogActivity.this, CommonLocalGalleryActivity.class);
					startActivityForResult(intent, WbConstrants.IMAGE_REQUEST_CODE);
				}
			}
		});
		choiceDialogBilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		choiceDialogBilder.show();
	}

	public void publishBlogAndImage() {

		// 弹出提示框
		progressDialog = Utils.getProgressBar(this);
		progressDialog.setMessage(ResourcesUtils.getString(R.string.post_loading));
		progressDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.dismiss();
			}
		});
		// With no images, the post goes straight to publishBlog(null) on the main thread and no
		// upload URL is fetched.
		if (null != gridImgPathList && gridImgPathList.size() > 0) {
			// 如果有图片，需要上传图片
			upLoadImage();
		} else {
			publishBlog(null);
		}

	}

	public void upLoadImage() {
		// If fetching the upload URL fails, the post stops with the failure message and no upload
		// starts.
		try {
			WbFileService service = ServiceManager.getService(WbFileService.class);
			imgUploadUrl = service.getImgUploadUrl(false);
		} catch (Exception e) {
			LoggerUtils.error("请求图片上传url失败，接口为：getImgUploadUrl", e);
			msg = "发布失败";
			dismissDialog();
			return;
		}
		// Uploads run off the main thread. The ID list keeps the order of gridImgPathList, with
		// one entry per image, whatever getimgFileId returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String> imgFileIdList = new ArrayList<>();
				for (int i = 0; i < gridImgPathList.size(); i++) {
					String imgFileId = QaAndWbCommunal.getimgFileId(WbNewBlogActivity.this, imgUploadUrl, gridImgPathList.get(i));
					imgFileIdList.add(imgFileId);
				}
				Message message = Message.obtain();
				message.obj = imgFileIdList;
				publishBlogHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created during construction with no looper argument, so it runs on the main thread. This
	 * lets publishBlog touch the views and the dialog after the worker thread finishes.
	 */
	Handler publishBlogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<String> imgFileIdList = (List<String>) msg.obj;
			publishBlog(imgFileIdList);
			super.handleMessage(msg);
		}
	};

	private void publishBlog(List<String> imgFileIdList) {
		initBlogContentInfo();
		if (imgFileIdList != null && imgFileIdList.size() > 0) {
			initImgFileId(imgFileIdList);
		}
		submitBlog();
	}

	/**
	 * For IDs a, b and c this builds "a,b,c,", then passes it with the comma to cutLastSubContent
	 * before storing the result on the blog.
	 */
	private void initImgFileId(List<String> imgFileIdList) {
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < imgFileIdList.size(); i++) {
			sBuffer.append(imgFileIdList.get(i));
			sBuffer.append(",");
		}
		String imgFileId = StringUtils.cutLastSubContent(sBuffer.toString(), ",");
		blog.setImgFileId(imgFileId);
	}

	private void initBlogContentInfo() {
		String content = contentEt.getText().toString();
		// The topic captured by isTopicTextCorrect is passed through getCorrectTopic before it is
		// stored.
		String finalTopic = QaAndWbCommunal.getCorrectTopic(topic);

		blog.setContent(content);
		blog.setTopicName(finalTopic);

		blog.setCreateTime(new Date());
		blog.setClientType(ApplicationContext.clientType.name());
		blog.setCreateBy(ApplicationContext.getUserId());
		blog.setCreateByName(ApplicationContext.getUserName());
	}

	private void submitBlog() {
		// The message is set to success before the call and overwritten if it fails.
		msg = "发布成功";
		boolean result = true;
		try {
			final WbBlogService service = ServiceManager.getService(WbBlogService.class);
			service.post(blog);
			isPostSuccess = true;
		} catch (SdkException e) {
			result = false;
			LoggerUtils.error(e);
			if (e.serverDetailCausesIncludeErrorCode("wb.blogContentRepeat")) {
				msg = "20分钟内不能发布内容完全一致的微博";
			} else if (e.serverDetailCausesIncludeErrorCode("open.wb.user.in.blacklist")) {
				msg = "当前用户已被加入黑名单";
			} else if (e.serverDetailCausesIncludeErrorCode("open.wb.user.banned.post")) {
				msg = "当前用户已被禁言";
			} else {
				msg = "发布失败";
			}

		} catch (Exception e) {
			result = false;
			msg = "发布失败";
			LoggerUtils.error("发布微博失败，接口为：post", e);
		}

		// On any failure only the text content is kept as a draft; image paths are not saved.
		if (!result) {
			WbDraftDao dao = new WbDraftDao();
			dao.saveDraft(blog.getContent());
		}

		// Success and failure both end here, so the progress dialog is always closed and msg is
		// shown.
		dismissDialog();
	}

	private void dismissDialog() {
		progressDialog.dismiss();
		ActivityUtils.showLongMessage(msg);
		// A failed post leaves the screen open with its text and images, so the user can try
		// again.
		if (isPostSuccess) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 150 && data != null) {
			String topic = data.getStringExtra("qa_new topic_texts");
			blog.setTopicName(topic);
		} else {
			// resultCode is not read. Whether the target file exists decides if a capture is
			// added, and paths already present are skipped in both lists.
			if (requestCode == WbConstrants.CAMERA_REQUEST_CODE) {//照相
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
			} else if (requestCode == WbConstrants.IMAGE_REQUEST_CODE && data != null) {//选择手机相册
				// The gallery screen returns full replacement lists, so the grid is rebuilt from
				// them: camera paths first, then gallery paths.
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
			// The grid is refreshed for every request code other than the topic result.
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean isContentNotEmpty() {
		String text = contentEt.getText().toString();
		Boolean isEmpty = StringUtils.isBlank(text);
		if (isEmpty) {
			ActivityUtils.showShortMessage("你得写点什么...");
		}
		return !isEmpty;
	}

	/**
	 * A blank topic is allowed; a non-blank one must pass checkTopic.
	 */
	private boolean isTopicTextCorrect() {
		topic = topicEt.getText().toString().trim();
		if (StringUtils.isNotBlank(topic)) {
			boolean isCorrect = QaAndWbCommunal.checkTopic(topic);
			return isCorrect;
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed so the screen does not close under the draft dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			onBackAction();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showExitDialog(final String content) {
		DialogUtils.showConfirmDialog(this, new DialogUtils.Operation() {
			@Override
			public void positive() {
				// Confirming saves the trimmed text as a draft and closes; cancelling leaves the
				// screen as it is.
				inputManager.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
				WbDraftDao dao = new WbDraftDao();
				dao.saveDraft(content);
				finish();
			}

			@Override
			public void negative() {
			}
		}, "注意", "微博内容尚未发布，确定退出?");
	}

	private void initReturnBtn() {
		TextView returnBtn = (TextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackAction();
			}
		});
	}

	private void onBackAction() {
		// Text that is only whitespace counts as empty, so the screen closes without asking and no
		// draft is saved.
		String text = contentEt.getText().toString().trim();
		if (StringUtils.isNotBlank(text)) {
			showExitDialog(text);
		} else {
			inputManager.hideSoftInputFromWindow(contentEt.getWindowToken(), 0);
			finish();
		}
	}

}
