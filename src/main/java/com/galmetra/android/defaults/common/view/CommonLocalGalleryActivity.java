/*
 * Multi-select grid of device images, capped at 9 selections. Paths already picked arrive in two
 * intent lists, photo and camera. These are merged with the MediaStore paths in a LinkedHashMap
 * from path to selected flag, and the grid data puts selected entries first. Each click toggles
 * one entry, updates whichever list owns the path and refreshes the counter. Confirm returns both
 * lists with result code 200; cancel and return only finish, through the base class's
 * initFinishBtn.
 */
package com.galmetra.android.defaults.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.ctrl.CommonLocalGalleryAdapter;
import com.galmetra.android.defaults.common.model.domain.ImageAlbum;
import com.galmetra.android.defaults.common.util.ImageAlbumUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonLocalGalleryActivity extends BaseActivity {

	/** 上下文 */
	private Context mContext = this;
	/** 页面 */
	private String mPageName = getClass().getName();	
	
	
	// 拍照的图片路径
	ArrayList<String> cameraImgPathList = new ArrayList<String>();
	/**
	 * Snapshot of the camera paths given at launch, so a camera image that is deselected and then
	 * picked again goes back into cameraImgPathList and not photoImgPathList.
	 */
	ArrayList<String> cameraImgPathListTag = new ArrayList<String>();
	ArrayList<String> photoImgPathList = new ArrayList<String>();
	/**
	 * The linked map keeps MediaStore order, drops duplicate paths and holds each path's selected
	 * flag.
	 */
	Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
	/**
	 * Total selected across both lists; kept between 0 and 9 by the click handler.
	 */
	int selectedCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_local_gallery);

		initComponents();
	}

	private void initComponents() {

		// 显示gridview
		initGridView();
		// 确认按钮
		initConfirmBtn();

		// 返回按钮
		returnBtn();

		// 取消按钮
		initCancelBtn();

	}

	private void initCancelBtn() {

		initFinishBtn(R.id.loadpic_cancel_btn);
	}

	private void returnBtn() {

		initFinishBtn(R.id.return_btn);

	}

	private void initConfirmBtn() {
		TbcTextView confirmButton = (TbcTextView) findViewById(R.id.loadpic_confirm_btn);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra("photo_img_path_list",
						photoImgPathList);
				intent.putStringArrayListExtra("camera_img_path_list",
						cameraImgPathList);
				// Returns result code 200 with the lists under the same extra names this activity
				// reads on launch.
				setResult(200, intent);
				finish();
			}
		});
	}

	/**
	 * 
	 * 功能描述：初始化girdview
	 *
	 */
	private void initGridView() {

		final TextView selectedPicCountTv = (TextView) findViewById(R.id.loadpic_selected_pic_count);
		// 获取图片集
		List<ImageAlbum> list = ImageAlbumUtil.getAlbumList(this);
		Intent intent = getIntent();
		// Both lists come from the launching intent and their sizes are used at once, so the
		// caller must supply both extras, even if empty.
		photoImgPathList = intent.getStringArrayListExtra("photo_img_path_list");
		cameraImgPathList = intent.getStringArrayListExtra("camera_img_path_list");
		// The counter starts at the number already picked; for example 3 photos and 2 camera
		// images start it at 5.
		selectedCount = photoImgPathList.size() + cameraImgPathList.size();
		selectedPicCountTv.setText(selectedCount + "");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ImageAlbum image = list.get(i);

				// The initial flag comes from the ImageAlbum built by getAlbumList.
				map.put(image.getImagePath(), image.isSelected());
			}
		}

		for (int j = 0; j < photoImgPathList.size(); j++) {

			String imgPath = photoImgPathList.get(j);
			// A picked path still in the gallery is marked selected; a picked path the query no
			// longer returns is appended unselected.
			if (map.containsKey(imgPath)) {
				map.put(imgPath, true);
			} else {

				map.put(imgPath, false);
			}
		}

		for (int m = 0; m < cameraImgPathList.size(); m++) {

			String imgPath = cameraImgPathList.get(m);
			// Camera paths are always marked selected and are appended if the gallery did not list
			// them.
			map.put(imgPath, true);
		}
		cameraImgPathListTag.clear();
		cameraImgPathListTag.addAll(cameraImgPathList);
		final List<ImageAlbum> data = new ArrayList<ImageAlbum>();
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
			ImageAlbum imageAlbum = new ImageAlbum();
			imageAlbum.setImagePath(entry.getKey());
			imageAlbum.setSelected(entry.getValue());
			if (imageAlbum.isSelected()) {

				// Inserting at index 0 puts selected items first but reverses their order: map
				// order A, B, both selected, becomes B, A.
				data.add(0, imageAlbum);
			} else {
				data.add(imageAlbum);
			}
		}

		final GridView gridView = (GridView) findViewById(R.id.load_all_pic);
		final CommonLocalGalleryAdapter commonLocalGalleryAdapter = new CommonLocalGalleryAdapter(data);
		gridView.setAdapter(commonLocalGalleryAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Grid position indexes data directly because the adapter was built from
						// data.
						ImageAlbum imageAlbum = data.get(position);
						if (imageAlbum.isSelected()) {
							// 已经选择过该图片
							if (selectedCount > 0) {
								selectedCount--;
								imageAlbum.setSelected(false);
								// A path may sit in either list, so it is removed from both;
								// remove(Object) drops only the first match.
								photoImgPathList.remove(imageAlbum
										.getImagePath());
								cameraImgPathList.remove(imageAlbum
										.getImagePath());

								// getChildAt counts only the visible children, so the adapter
								// position is shifted; position 14 with first visible 12 gives
								// child 2. The tick icon is changed on that view directly, without
								// notifying the adapter.
								int firstVisible = gridView.getFirstVisiblePosition();
								View itemView = gridView.getChildAt(position
										- firstVisible);

								ImageView selectFlag = (ImageView) itemView
										.findViewById(R.id.comm_album_item_select_logo);
								selectFlag
										.setImageResource(R.drawable.pic_isselected_not);

							}

						} else {
							// With 9 already selected, a tenth tap only shows the limit message.
							if (selectedCount < 9) {
								imageAlbum.setSelected(true);
								selectedCount++;
								String path = imageAlbum.getImagePath();
								// Paths that came in as camera images return to the camera list;
								// all others go to the photo list.
								if (cameraImgPathListTag.contains(path)) {

									cameraImgPathList.add(path);
								} else {

									photoImgPathList.add(imageAlbum
											.getImagePath());
								}

								int firstVisible = gridView.getFirstVisiblePosition();
								View itemView = gridView.getChildAt(position - firstVisible);

								ImageView selectFlag = (ImageView) itemView
										.findViewById(R.id.comm_album_item_select_logo);
								selectFlag.setImageResource(R.drawable.pic_isselected);

							} else {

								ActivityUtils.showShortMessage("最多只能上传9张图片");

							}
						}
						// The counter text is refreshed after every click, including rejected
						// ones.
						selectedPicCountTv.setText(selectedCount + "");
					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking starts here and is closed in onPause.
		MobclickAgent.onPageStart(mPageName);  //统计页面
    	MobclickAgent.onResume(mContext);  //统计时长 
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		
	}
}
