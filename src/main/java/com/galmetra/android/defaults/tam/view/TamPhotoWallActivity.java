/*
 * Shows the photo-wall entries for one activity id and lets the user start a new post by picking
 * images. The launch button opens a PhotoSourceWindow, whose camera or album choice is handed to
 * TamUtil. The pick comes back through onActivityResult, which fills the shared path lists and, if
 * any image was gathered, opens TamPhotoWallReleaseActivity. onResume empties the lists, and
 * because onActivityResult runs before onResume, a pick is passed on before the lists are cleared.
 */
package com.galmetra.android.defaults.tam.view;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.comp.listview.TbcListView;
import com.galmetra.android.defaults.tam.ctrl.TamPhotoWallAdapter;
import com.galmetra.android.defaults.tam.util.TamUtil;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.defaults.util.comp.PhotoSourceWindow;

import java.util.ArrayList;
import java.util.List;

public class TamPhotoWallActivity extends BaseActivity {
	ArrayList<String> gridImgPathList = new ArrayList<String>();
	/**
	 * Holds what TamUtil.openCamera returns, so exitCamera can read it when result code 100 comes
	 * back.
	 */
	List<String> cameraPicList = new ArrayList<String>();
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();//相册
	private RelativeLayout fullLayout;
	private PhotoSourceWindow photoSourceWindow;
	private TamPhotoWallAdapter adapter;
	private String activityId;
	
	public void init() {
		super.init();
		setContentView(R.layout.tam_photo_wall_activity);
		initComponents();
	}
	
	/**
	 * init组件
	 */
	private void initComponents(){
		initFinishBtn(R.id.return_btn);//返回按钮
		// initData must run before initPhotoWallListView, which hands activityId to the adapter.
		initData();
		initLaunchBtn();
		initTakePhotoDialog();
		initPhotoWallListView();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		// getStringExtra yields null when the extra is absent, and that value is forwarded both to
		// the adapter and to the release screen.
		activityId = getIntent().getStringExtra("activityId");
	}
	
	/**
	 * init发布按钮
	 */
	private void initLaunchBtn(){
		RelativeLayout launchBtn = (RelativeLayout)findViewById(R.id.tam_photo_wall_launch_btn);
		launchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showTakePhotoDialog();
			}
		});
	}
	
	/**
	 * init底部弹出Dialog
	 */
	private void initTakePhotoDialog(){
		photoSourceWindow = new PhotoSourceWindow(this);
		fullLayout = (RelativeLayout)findViewById(R.id.tam_photo_wall_full_layout);
	}
	
	private void showTakePhotoDialog(){
		// Builds a new window on every tap, replacing the one made at startup, and then shows it
		// anchored to fullLayout.
		initTakePhotoDialog();
		photoSourceWindow.fixedParamWindow(fullLayout, 
				new PhotoSourceWindow.OnClickPhotoWindow(){
			public void clickOpenCamera() {
				cameraPicList = TamUtil.openCamera(TamPhotoWallActivity.this);
			}
			public void clickOpenSystemAlbum() {
				TamUtil.openSystemAlbum(TamPhotoWallActivity.this, cameraImgPathList, photoImgPathList);
			}
			public void clickCancel() {}
		});
	}
	
	/**
	 * 初始化PhotoWall
	 */
	private void initPhotoWallListView(){
		TbcListView photoWallListView = (TbcListView)findViewById(R.id.tam_photo_wall_listview);
		adapter = new TamPhotoWallAdapter(photoWallListView, this, activityId);
		photoWallListView.setAdapter(adapter);
		adapter.updateData(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 goes to the camera helper and 200 to the album helper; an album result with no
		// data intent is ignored and opens nothing.
		if(requestCode == 100){
			TamUtil.exitCamera(cameraPicList, cameraImgPathList, gridImgPathList);
			//页面跳转
			jumpIntent();
		}else if(requestCode == 200){
			if(data != null){
				TamUtil.exitLocalAlbum(data, photoImgPathList, cameraImgPathList, gridImgPathList);
				//页面跳转
				jumpIntent();
			}
		}
	}
	
	/**
	 * 页面跳转
	 */
	private void jumpIntent(){
		// Only the camera and album lists are sent, and the release screen rebuilds its grid from
		// them, so gridImgPathList here serves as the non-empty check.
		if(!ListUtil.isEmptyList(gridImgPathList)){
			Intent intent = new Intent(this, TamPhotoWallReleaseActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putStringArrayListExtra("camera_img_path_list", cameraImgPathList);//相机图片路径
			intent.putStringArrayListExtra("photo_img_path_list", photoImgPathList);//系统图片路径
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		clearList();
	}
	
	/**
	 * 清空List
	 */
	private void clearList(){
		cameraImgPathList.clear();
		photoImgPathList.clear();
		gridImgPathList.clear();
	}
	
}
