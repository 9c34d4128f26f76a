/*
 * Fragment that downloads one image by URL and displays it in a custom drawing area. newInstance
 * stores the URL in the arguments, onCreate reads it back, and onCreateView inflates the container
 * and progress bar. onActivityCreated then starts an asynchronous Universal Image Loader request
 * whose listener toggles the progress bar and shows a toast on failure. On success it hands the
 * bitmap to addDynamicView, which wraps it in a FrameLayoutViewArea sized to the screen and adds
 * it to the container. The activity captured in onAttach supplies the toast context and the screen
 * size.
 */
package com.galmetra.android.defaults.util.comp.photoview.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.km.util.FrameLayoutViewArea;
import com.galmetra.android.mc.character.StringUtils;

/**
 * @ClassName:     ImageDetailFragment.java
 * @Description:大图查看
 * 
 */
public class ImageDetailFragment extends Fragment {
	private String imageUrl;
	private ImageView imageView;
	private ProgressBar progressBar;
	private LinearLayout viewArealayout;
	private PhotoViewAttacher viewAttacher;
	private Activity activity =  null;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		// The key "url" must match the one read in onCreate.
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the URL stays null, and onActivityCreated then starts no load.
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		viewArealayout = (LinearLayout) v.findViewById(R.id.viewArea_layout);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DisplayImageOptions options = null;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// Disk caching, RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888, halving the memory
		// a large image takes) and EXACTLY scaling.
		builder.cacheOnDisc();
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		options = builder.build();
		
		// With a blank or null URL no request is made, and the progress bar keeps its state from
		// the layout.
		if(!StringUtils.isBlank(imageUrl)){
			// loadImage is given no target view, so the bitmap arrives only through
			// onLoadingComplete.
			ImageLoader.getInstance().loadImage(imageUrl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					String message = null;
					// Any failure type not listed here leaves message null.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "图片链接错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
					}
					
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					// The progress bar is hidden before the drawing area is added.
					addDynamicView(loadedImage);
				}
			});
		}
	}
	
	/**
	* @return mAttacher
	*/
	public PhotoViewAttacher getmAttacher() {
		// Assigned only through setmAttacher; nothing else in this class sets it.
		return viewAttacher;
	}

	/**
	* @param mAttacher 要设置的 mAttacher
	*/
	public void setmAttacher(PhotoViewAttacher mAttacher) {
		this.viewAttacher = mAttacher;
	}

	/**
	 * 描述 : 创建大图绘制区并加入布局
	 */
	private void addDynamicView(Bitmap mBimap) {

		//获取当前界面宽和高
		int screenDisplayW = activity.getWindowManager().getDefaultDisplay().getWidth();
		// The full display width and height, read through the activity's window manager, are given
		// to FrameLayoutViewArea as its drawing size; each successful load adds one more child to
		// viewArealayout at MATCH_PARENT in both directions.
		int screenDisplayH = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		//创建绘制区和手势传递监听区的统一外围区域layoutparams
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

		//创建自定义绘制区
		FrameLayoutViewArea viewArea = new FrameLayoutViewArea(activity, mBimap, screenDisplayW, screenDisplayH);
		
		//绘制区加入到外围区域上
		viewArealayout.addView(viewArea, params);
	}
}
