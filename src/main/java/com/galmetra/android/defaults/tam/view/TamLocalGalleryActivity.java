/*
 * Lets the user pick up to nine images from the device albums and from camera photos handed in by
 * the caller, shows them in a grid, and returns the chosen paths. The intent extras
 * "photo_img_path_list" and "camera_img_path_list" seed the selection. initGridView replaces both
 * list fields with those extras and derives selectedCount from them. Grid taps then keep the count
 * and the two lists in step. Preview sends the selection as file URIs to CommonShowImageActivity.
 * Confirm returns both lists and finishes.
 */
package com.galmetra.android.defaults.tam.view;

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
import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.comp.textview.TbcTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TamLocalGalleryActivity extends BaseActivity {
    /**
     * Paths of selected camera photos. They are returned separately from album picks under
     * "camera_img_path_list".
     */
    ArrayList<String> cameraImgPathList = new ArrayList<String>();// 照相图片
    /**
     * Snapshot of every camera path passed in, taken before any tap. When a deselected photo is
     * tapped again, it goes back into cameraImgPathList instead of photoImgPathList.
     */
    ArrayList<String> cameraImgPathListTag = new ArrayList<String>();// 照相图片标记

    /** 说明：存放选中的相册图片 */
    ArrayList<String> photoImgPathList = new ArrayList<String>();

    /**
     * Maps each image path to its selected flag. LinkedHashMap keeps album order, and a path seen
     * twice collapses into one entry whose flag is the last one written.
     */
    Map<String, Boolean> map = new LinkedHashMap<String, Boolean>();
    /**
     * Always equals photoImgPathList.size() + cameraImgPathList.size(). Grid taps keep it between
     * 0 and 9.
     */
    int selectedCount = 0;
    // 上下文件引用
    private Context mContext = this;
    // 页面名称
    private String mPageName = this.getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_local_gallery);
        this.initComponents();

    }

    private void initComponents() {
        this.initPreviewBtn();
        this.initGridView();
        this.initConfirmBtn();
        this.returnBtn();
        this.initCancelBtn();
    }

    private void initPreviewBtn() {
        TextView previewBtn = (TextView) this
                .findViewById(R.id.loadpic_preview_btn);
        previewBtn.setVisibility(View.VISIBLE);
        previewBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 将选中的相册图片和拍照图片转为file地址，交给预览页面显示
                Intent intent = new Intent(TamLocalGalleryActivity.this,
                        CommonShowImageActivity.class);
                ArrayList<String> newPathList = new ArrayList<String>();
                // With nothing selected, only a hint is shown and no preview is opened.
                if (selectedCount == 0) {
                    ActivityUtils.showLongMessage(R.string.tam_photo_wall_not_Preview_image_hint);
                } else {
                    if (!ListUtil.isEmptyList(photoImgPathList)) {
                        for (int i = 0; i < photoImgPathList.size(); i++) {
                            String newUri = "file://" + photoImgPathList.get(i);
                            newPathList.add(newUri);
                        }
                    }
                    if (!ListUtil.isEmptyList(cameraImgPathList)) {
                        for (int i = 0; i < cameraImgPathList.size(); i++) {
                            String newUri = "file://" + cameraImgPathList.get(i);
                            newPathList.add(newUri);
                        }
                    }
                    intent.putStringArrayListExtra("url", newPathList);
                    TamLocalGalleryActivity.this.startActivity(intent);
                }
            }
        });
    }

    private void initCancelBtn() {
        TextView cancelBtn = (TextView) this
                .findViewById(R.id.loadpic_cancel_btn);
        // This screen has no cancel action. The return button is the way out without a result.
        cancelBtn.setVisibility(View.GONE);
    }

    private void returnBtn() {
        this.initFinishBtn(R.id.return_btn);
    }

    private void initConfirmBtn() {
        TbcTextView confirmButton = (TbcTextView) this
                .findViewById(R.id.loadpic_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedCount <= 0) {
                    ActivityUtils.showShortMessage("亲，至少的选择一张图片吧");
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("photo_img_path_list",
                            photoImgPathList);
                    intent.putStringArrayListExtra("camera_img_path_list",
                            cameraImgPathList);
                    // The result code is 200, not RESULT_OK (-1), so the caller's onActivityResult
                    // must test for 200 to read the two lists.
                    TamLocalGalleryActivity.this.setResult(200, intent);
                    TamLocalGalleryActivity.this.finish();
                }
            }
        });
    }

    private void initGridView() {

        final TextView selectedPicCountTv = (TextView) this
                .findViewById(R.id.loadpic_selected_pic_count);

        List<ImageAlbum> list = ImageAlbumUtil.getAlbumList(this);
        Intent intent = getIntent();
        // Both extras must be present, because their sizes are read on the next lines without a
        // null check.
        photoImgPathList = intent.getStringArrayListExtra("photo_img_path_list");
        cameraImgPathList = intent
                .getStringArrayListExtra("camera_img_path_list");
        // For example, two album picks plus one camera photo gives a starting count of 3.
        selectedCount = photoImgPathList.size() + cameraImgPathList.size();
        selectedPicCountTv.setText("" + selectedCount);
        // 所有照片 赋值给map
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ImageAlbum album = list.get(i);
                map.put(album.getImagePath(), album.isSelected());
            }
        }
        // 之前选择的图片 刷新map
        for (int j = 0; j < photoImgPathList.size(); j++) {
            String imgPath = photoImgPathList.get(j);
            // A previously chosen path that is found among the albums becomes selected. One that
            // is not found is appended to the map as unselected.
            if (map.containsKey(imgPath)) {
                map.put(imgPath, true);
            } else {
                map.put(imgPath, false);
            }

        }
        // 拍照图片 加入map和cameraImgPathListTag
        for (int m = 0; m < cameraImgPathList.size(); m++) {
            String imgPath = cameraImgPathList.get(m);
            // Camera photos are always marked selected. A new path lands at the end of the map.
            map.put(imgPath, true);
        }
        cameraImgPathListTag.clear();
        // Cleared first so the tag list mirrors only this intent's camera paths.
        cameraImgPathListTag.addAll(cameraImgPathList);
        // map 〉list
        final List<ImageAlbum> data = new ArrayList<ImageAlbum>();
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            ImageAlbum imageAlbum = new ImageAlbum();
            imageAlbum.setImagePath(entry.getKey());
            imageAlbum.setSelected(entry.getValue());
            if (imageAlbum.isSelected()) {
                // Inserting at index 0 moves selected images to the front, but in reverse map
                // order. Selected A then B in the map ends up as B, A at the top of the grid.
                data.add(0, imageAlbum);
            } else {
                data.add(imageAlbum);
            }
        }
        // 绑定适配器
        final GridView gridView = (GridView) this.findViewById(R.id.load_all_pic);
        CommonLocalGalleryAdapter commonLocalGalleryAdapter = new CommonLocalGalleryAdapter(
                data);
        gridView.setAdapter(commonLocalGalleryAdapter);
        // item监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // data is the same list given to the adapter, so position indexes the tapped image
                // directly. Flipping its flag here changes the model the adapter draws from.
                ImageAlbum album = data.get(position);
                if (album.isSelected()) {
                    if (selectedCount > 0) {
                        selectedCount--;
                        album.setSelected(false);
                        // A path normally sits in only one of the two lists. Removing from the
                        // other does nothing.
                        photoImgPathList.remove(album.getImagePath());
                        cameraImgPathList.remove(album.getImagePath());
                        // getChildAt counts only visible children, so the adapter position is
                        // shifted by the first visible one. For example, position 14 with first
                        // visible 12 gives child 2.
                        int firstVisiblePosition = gridView
                                .getFirstVisiblePosition();
                        View itemView = gridView.getChildAt(position
                                - firstVisiblePosition);
                        ImageView imageView = (ImageView) itemView
                                .findViewById(R.id.comm_album_item_select_logo);
                        imageView.setImageResource(R.drawable.pic_isselected_not);
                    }
                } else {
                    // The tenth pick is refused with a message, and the count stays at 9.
                    if (selectedCount < 9) {
                        album.setSelected(true);
                        selectedCount++;
                        String path = album.getImagePath();
                        // Routes the path by where it originally came from, using the snapshot
                        // taken in initGridView.
                        if (cameraImgPathListTag.contains(path)) {
                            cameraImgPathList.add(path);
                        } else {
                            photoImgPathList.add(path);
                        }

                        int firstVisiblePosition = gridView
                                .getFirstVisiblePosition();
                        View itemView = gridView.getChildAt(position
                                - firstVisiblePosition);
                        ImageView imageView = (ImageView) itemView
                                .findViewById(R.id.comm_album_item_select_logo);
                        imageView.setImageResource(R.drawable.pic_isselected);
                    } else {
                        ActivityUtils.showShortMessage("最多只能上传9张图片");
                    }
                }
                // Refreshes the counter after every tap, including refused ones.
                selectedPicCountTv.setText("" + selectedCount);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and duration tracking. onPause ends what is started here.
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(mContext); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }
}
