/*
 * Composes one photo-wall post of text plus images for an activity id, then uploads the images and
 * saves the post. Image paths arrive from TamPhotoWallActivity as separate album and camera lists
 * and are merged into gridImgPathList, which the grid, the preview/delete viewer and the upload
 * all read. More images can be added through the same camera and album helpers. Publishing runs in
 * order: fill a PhotoWall from the form, upload every image on a worker thread, and pass the file
 * ids to publishBlogHandler on the UI thread. The ids are then joined into the post, which the
 * submitPhotoWall AsyncTask saves before returning to the wall.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.tam.ctrl.TamPhotoWallReleaseAdapter;
import com.galmetra.android.defaults.tam.model.domain.PhotoWall;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.defaults.tam.util.TamConstrants;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.DialogUtils;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.communal.QaAndWbCommunal;
import com.galmetra.android.defaults.util.comp.PhotoSourceWindow;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.comp.dialog.TbcProgressBar;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TamPhotoWallReleaseActivity extends BaseActivity {
	private TamPhotoWallReleaseAdapter adapter;
	ArrayList<String> gridImgPathList = new ArrayList<String>();
	List<String> cameraPicList = new ArrayList<String>();
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();//相册
	private PhotoSourceWindow photoSourceWindow;
	private EditText contentEditText;
	private TbcProgressBar progress;
	PhotoWall photoWall;
	String imgUploadUrl = null;
	private String activityId;
	
	/**
	 * Receives the upload thread's outcome: what 1 is the failure sent from its catch block, and
	 * any other value carries the file-id list in obj, because Message.obtain() leaves what at 0.
	 */
	Handler publishBlogHandler = new Handler(){
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				ActivityUtils.showShortMessage("发布失败");
				progress.dismiss();
			}else{
				@SuppressWarnings("unchecked")
				List<String> imgFileIdList = (List<String>) msg.obj;
				addSubmitData(imgFileIdList);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Context and page name that pair the MobclickAgent start and end calls in onResume and
	 * onPause.
	 */
	private Context mContext = this;
	private String mPageName = this.getClass().getName();
	
	public void init() {
		super.init();
		setContentView(R.layout.tam_photo_wall_release);
		initComponents();
	}
	
	/**
	 * init组件
	 */
	private void initComponents(){
		// initData runs first so that gridImgPathList is filled before initImgGridView binds it to
		// the adapter.
		initData();
		initReturnBtn();
		initContentEditor();
		initImgGridView();
		initPostBtn();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		Intent intent = this.getIntent();
		activityId = intent.getStringExtra("activityId");
		photoImgPathList = intent.getStringArrayListExtra("photo_img_path_list");//系统图片路径
		cameraImgPathList = intent.getStringArrayListExtra("camera_img_path_list");//相机图片路径
		// The grid lists album images first, then camera images; with album [a] and camera [b] it
		// holds [a, b].
		gridImgPathList.addAll(photoImgPathList);
		gridImgPathList.addAll(cameraImgPathList);
	}
	
	private void initReturnBtn(){
		TextView returnBtn = (TextView) findViewById(R.id.return_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showReturnDiolog();
			}
		});
	}
	
	/**
	 * init编辑框
	 */
	private void initContentEditor(){
		contentEditText = (EditText) findViewById(R.id.tam_testimonials_et_content);
		contentEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			public void afterTextChanged(Editable s) {
				// Shows the characters left under TEXT_MAX_LENGTH; the count goes negative past the
				// limit.
				int tempInt = TamConstrants.TEXT_MAX_LENGTH - s.length();
				TextView wordCount = (TextView) findViewById(R.id.tam_testimonials_tv_word_count);
				wordCount.setText("您还可以输入" + tempInt + "字");
			}
		});
	}
	
	
	/**
	 * 初始化GRIDVIEW展示图片
	 */
	private void initImgGridView() {
		GridView smallImgGridView = (GridView) findViewById(R.id.tam_photo_wall_img_gridview);
		// Also called from onActivityResult, so each call makes a fresh adapter and window bound
		// to whatever list object gridImgPathList currently is.
		adapter = new TamPhotoWallReleaseAdapter(this, gridImgPathList);
		smallImgGridView.setAdapter(adapter);
		photoSourceWindow = new PhotoSourceWindow(this);
		smallImgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int position, long id) {
						// A position equal to the list size is the cell after the last image and
						// opens the photo source window; any other position opens the viewer at
						// that image.
						if (position == gridImgPathList.size()) {
							initAddImageBtn();
						} else {
							Intent intent = new Intent(TamPhotoWallReleaseActivity.this, CommonShowImageActivity.class);
							ArrayList<String> newPathList = new ArrayList<String>();
							for(int i = 0; i < gridImgPathList.size(); i++){
								String newUri = "file://" + gridImgPathList.get(i);
								newPathList.add(newUri);
							}
							intent.putStringArrayListExtra("url",newPathList);
							intent.putExtra("position", position);
							intent.putExtra("delete_image", true);
							// The viewer may delete images; SKIP_PRIVIEW_IMAGE returns the remaining
							// list in onActivityResult.
							startActivityForResult(intent, HomeConstant.SKIP_PRIVIEW_IMAGE);
						}
					}
				});
	}
	

	/**
	 * init编辑框图片添加按钮，弹出底部Dialog
	 */
	private void initAddImageBtn() {
		// Hides the soft keyboard before the window opens over the tam_release_re layout.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
		RelativeLayout fullLayout = (RelativeLayout) findViewById(R.id.tam_release_re);
		photoSourceWindow.fixedParamWindow(fullLayout,
				new PhotoSourceWindow.OnClickPhotoWindow() {
					public void clickOpenCamera() {
						// The camera result returns under request code 100, where exitCamera
						// merges it into the lists.
						cameraPicList = TamUtil.openCamera(TamPhotoWallReleaseActivity.this);
					}
					
					public void clickOpenSystemAlbum() {
						TamUtil.openSystemAlbum(TamPhotoWallReleaseActivity.this, cameraImgPathList, photoImgPathList);
					}
					
					public void clickCancel() {
					}
				});
	}
	
	/**
	 * init发布按钮
	 */
	private void initPostBtn() {
		TextView PostTx = (TextView) findViewById(R.id.tam_photo_wall_publish_btn);
		PostTx.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						photoWall = new PhotoWall();
						//关闭输入键盘
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	        			// Publishing needs at least one image; text alone is refused with a hint.
	        			if(!ListUtil.isEmptyList(gridImgPathList)){
	        				initContentInfo();
	        			}else{
	    					ActivityUtils.showLongMessage(R.string.tam_photo_wall_add_image_hint);
	    				}
					}
				});
	}

	private void initContentInfo() {
		EditText contentEditor = (EditText) findViewById(R.id.tam_testimonials_et_content);
		String content = contentEditor.getText().toString();
		
		photoWall.setActivityId(activityId);
		// Empty text falls back to the tam_default_idea string, so the post always carries some
		// content.
		if (StringUtils.isEmpty(content)) {
			content = getResources().getString(R.string.tam_default_idea);
		}
		photoWall.setContent(content);
		photoWall.setCreateTime(new Date());
		photoWall.setCreateBy(ApplicationContext.getUserId());

		// The upload must start after these fields are set, since the handler later adds only the
		// joined file ids to this same photoWall.
		upLoadImage();
	}
	//上传一组图片
	public void upLoadImage(){
		progress = Utils.getProgressBar(this);
		progress.setMessage("发送中...");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WbFileService service = ServiceManager.getService(WbFileService.class);
					// Fetches one upload URL, then uploads each path in grid order, so
					// imgFileIdList lines up index by index with gridImgPathList.
					imgUploadUrl = service.getImgUploadUrl(false);
					List<String> imgFileIdList = new ArrayList<String>();
					for(int i = 0; i < gridImgPathList.size(); i++){
						String imgFileId = QaAndWbCommunal.getimgFileId(TamPhotoWallReleaseActivity.this, imgUploadUrl, gridImgPathList.get(i));
						imgFileIdList.add(imgFileId);
					}
					
					Message message= Message.obtain();
					message.obj = imgFileIdList;
					publishBlogHandler.sendMessage(message);
				} catch (Exception e) {
					LoggerUtils.error("请求图片上传url失败，接口为：getImgUploadUrl", e);
					publishBlogHandler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * 添加需要提交的数据
	 */
	private void addSubmitData(List<String> imgFileIdList){
		initImgFileId(imgFileIdList);
		new submitPhotoWall().execute();
	}
	
	private void initImgFileId(List<String> imgFileIdList){
		// Appends a comma after every id, so [x, y] gives "x,y," before
		// StringUtils.cutLastSubContent is applied with ","; an empty list gives an empty buffer.
		StringBuffer sBuffer = new StringBuffer();
		for(int i = 0; i < imgFileIdList.size(); i++){
			sBuffer.append(imgFileIdList.get(i));
			sBuffer.append(",");
		}
		
		String imgFileId = StringUtils.cutLastSubContent(sBuffer.toString(),",");
		
		photoWall.setStoreFileId(imgFileId);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 100){
			TamUtil.exitCamera(cameraPicList, cameraImgPathList, gridImgPathList);
		}else if (requestCode == 200) {
			if (data != null) {
				TamUtil.exitLocalAlbum(data, photoImgPathList, cameraImgPathList, gridImgPathList);
			}
		}else if(requestCode == HomeConstant.SKIP_PRIVIEW_IMAGE){
			if(data!=null){
				// Replaces the list object with the viewer's remaining paths; refreshList then
				// trims the camera and album lists to match.
				gridImgPathList = data.getStringArrayListExtra("grid_img_path_list");
				refreshList();
			}
		}
		// Rebuilds the adapter on every result, so the grid reflects the current gridImgPathList
		// object, which the SKIP_PRIVIEW_IMAGE result may have replaced.
		initImgGridView();
	}
	
	/**
	 * 编辑后刷新展示隐藏的GridList
	 */
	private void refreshList(){
		// With no images left, both source lists are emptied; otherwise each one is rebuilt so
		// that it keeps only its paths still present in the grid.
		if(ListUtil.isEmptyList(gridImgPathList)){
			clearList();
		}else{
			//添加相机图片图片路径
			ArrayList<String> newCameraImgPathList = new ArrayList<String>();
			//添加本地相册图片路径
			ArrayList<String> newPhotoImgPathList= new ArrayList<String>();
			
			// Keeps grid order. Example: grid [c, a] with camera [a, b] and album [c] yields
			// camera [a] and album [c]. A path listed twice in a source list is kept twice.
			for(int i = 0; i< gridImgPathList.size(); i++){
				//计算相机图片
				for(String cameraImgPathUrl : cameraImgPathList){
					if(gridImgPathList.get(i).equals(cameraImgPathUrl)){
						newCameraImgPathList.add(cameraImgPathUrl);
					}
				}
				
				//计算本地图片
				for(String photoImgPathListUrl : photoImgPathList){
					if(gridImgPathList.get(i).equals(photoImgPathListUrl)){
						newPhotoImgPathList.add(photoImgPathListUrl);
					}
				}
			}
			//更新相机Path路径集合
			cameraImgPathList = newCameraImgPathList;
			//更新本地相册Path路径集合
			photoImgPathList = newPhotoImgPathList;
		}
	}
	
	/**
	 * 清空List
	 */
	private void clearList(){
		cameraImgPathList.clear();
		photoImgPathList.clear();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation while images are attached. The back key is consumed here;
		// other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showReturnDiolog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showReturnDiolog() {
		// Without images the screen closes at once; otherwise a confirm dialog finishes it only on
		// the positive choice, and the negative choice keeps editing.
		if (ListUtil.isEmptyList(gridImgPathList)) {
			this.finish();
		} else {
			String title = "退出此次编辑？";
			DialogUtils.showConfirmDialog(this,
					new DialogUtils.Operation() {
						public void positive() {
	        				TamPhotoWallReleaseActivity.this.finish();
						}
						public void negative() {
						}
					}, title, " ", "退出");
		}
	}
	
	/**
	 * Saves photoWall off the UI thread; the Boolean is true when savePhotoWall threw, and
	 * onPostExecute reports either outcome and dismisses the progress bar in both cases.
	 */
	public class submitPhotoWall extends AsyncTask<Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean isArchiveException = false;
			
			try {
				TamService service = ServiceManager.getService(TamService.class);
				service.savePhotoWall(photoWall);
			} catch (Exception e) {
				LoggerUtils.error("接口为：savePhotoWall", e);
				isArchiveException = true;
			}
			return isArchiveException;
		}
		
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(Boolean isArchiveException) {
			if(isArchiveException){
				ActivityUtils.showShortMessage("发布失败");
			}else{
				ActivityUtils.showShortMessage("发布成功");
				jumpIntent();
			}
			progress.dismiss();
			super.onPostExecute(isArchiveException);
		}
		
		private void jumpIntent(){
			Intent intent = new Intent(TamPhotoWallReleaseActivity.this, TamPhotoWallActivity.class);
			
			intent.putExtra("activityId",activityId);
			
			// CLEAR_TOP closes the activities above an existing TamPhotoWallActivity in the task,
			// and this screen then finishes itself.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			
			TamPhotoWallReleaseActivity.this.finish();
		}
	}
	
}
