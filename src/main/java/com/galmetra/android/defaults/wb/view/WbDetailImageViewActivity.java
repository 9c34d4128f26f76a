/*
 * Full-screen viewer for a single image whose URL arrives in the image_url extra. On init it loads
 * the bitmap through ImageCache into a ZoomImageView sized against the default display, and closes
 * with a short message if nothing loads. A save button downloads the image again straight from the
 * URL, decodes it and writes it through WbUtil.saveImage, then reports the saved path or a
 * failure. Umeng analytics is told of page start and end on resume and pause.
 */
package com.galmetra.android.defaults.wb.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.mc.comp.image.ZoomImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WbDetailImageViewActivity extends BaseActivity {

	private Context mContext = this;
	private String mPageName = getClass().getName();
	String bigImageUrl;

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	};

	@Override
	public void init() {
		setContentView(R.layout.wb_blog_detail_image_view);
		initData();
		initComponents();
	}

	private void initComponents() {
		initZoomImageView();
		initImageViewBtns();
	}

	private void initData() {
		Intent intent = getIntent();
		bigImageUrl = intent.getStringExtra("image_url");
	}

	private void initZoomImageView() {
		Display display = getWindowManager().getDefaultDisplay();
		ZoomImageView img = (ZoomImageView) findViewById(R.id.wb_image_view);
		Bitmap image = ImageCache.loadImg(bigImageUrl);
		if (image == null) {
			ActivityUtils.showShortMessage("无法获取图片");
			// The button listeners are still attached after this, since initComponents goes on to
			// initImageViewBtns and finish only schedules the close.
			finish();
		} else {
			img.setImageBtm(image, display);
		}
	}

	private void initImageViewBtns() {
		View returnBtn = findViewById(R.id.wb_image_view_rtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		View saveBtn = findViewById(R.id.wb_image_view_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bitmap image = null;
				InputStream in = null;
				try {
					// Opening errors are only printed, so a bad or unreachable URL leaves in null
					// and falls through to the decode below.
					URL url = new URL(bigImageUrl);
					in = url.openStream();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				image = BitmapFactory.decodeStream(in);
				if (image == null) {
					ActivityUtils.showShortMessage("保存的图片不能为空！");
				} else {

					// A null file means the save failed; on success the absolute path goes into a
					// long message.
					File file = WbUtil.saveImage("wb", image);
					if (file != null) {
						ActivityUtils.showLongMessage("保存图片成功！路径为："
								+ file.getAbsolutePath());
					} else {
						ActivityUtils.showShortMessage("保存图片失败！");
					}
				}
			}
		});
	}
}
