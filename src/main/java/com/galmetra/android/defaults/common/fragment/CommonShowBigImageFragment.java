/*
 * Shows one image, loaded from a URL, in a zoomable view, with a progress bar while it loads and a
 * toast if loading fails. onCreate reads the URL and the save and delete flags from the arguments
 * that newInstance packs. onCreateView builds the views and the tap and long-press listeners.
 * onActivityCreated, which runs after onCreateView, starts the load into those views. A tap either
 * asks the host activity, through DeleteImageListener, to show its delete window, or closes the
 * activity. A long press in save mode offers a popup that downloads the image on a worker thread,
 * saves it, and reports the resulting File through the static handler.
 */
package com.galmetra.android.defaults.common.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.util.comp.PhotoSourceWindow;
import com.galmetra.android.defaults.util.comp.photoview.view.PhotoViewAttacher;
import com.galmetra.android.defaults.wb.util.WbUtil;
import com.galmetra.android.mc.log.LoggerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class CommonShowBigImageFragment extends Fragment {

	/** ImageView */
	private ImageView imageView;
	/** PhotoViewAttacher */
	private PhotoViewAttacher viewAttacher;
	/** 加载的过程 */
	private ProgressBar progressBar;
	/** 删除图片的监听 */
	private DeleteImageListener listener;
	/** 提示保存图片的结果 */
	private static Handler saveImgHandler = new Handler() {

		// msg.obj carries the File produced by the save thread, and null means no file came back;
		// the handler is bound to the looper of the thread that first loaded this class, so the
		// toasts are shown there and not on the worker thread.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			File file = (File) msg.obj;
			if (file != null) {
				ActivityUtils.showLongMessage("保存图片成功！路径为：" + file.getAbsolutePath());
			} else {
				ActivityUtils.showShortMessage("保存图片失败！");
			}

		};
	};

	ImageLoader imageLoader;
	/** 图片的路径 */
	private String imageUrl;
	/** 保存图片 */
	private boolean saveImg;
	/** 删除图片 */
	private boolean deleleImage;
	/** 选择窗 */
	private PhotoSourceWindow photoSourceWindow;

	DisplayImageOptions options;

	/**
	 * 
	 * 功能描述：静态方法
	 * 
	 * @param imgUrl
	 *            图片的路径
	 * @param saveImg
	 *            保存图片
	 * @param deleteImage
	 *            删除图片
	 */
	public static CommonShowBigImageFragment newInstance(String imgUrl,
			boolean saveImg, boolean deleteImage) {

		// These bundle keys are the ones onCreate reads back, and they are the same strings as
		// CommonConstrants.URL, SAVE_IMG and DELETE_IMAGE.
		CommonShowBigImageFragment f = new CommonShowBigImageFragment();
		Bundle args = new Bundle();
		args.putString("url", imgUrl);
		args.putBoolean("save_img", saveImg);
		args.putBoolean("delete_image", deleteImage);
		f.setArguments(args);
		return f;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The tap handler's delete branch relies on the host implementing DeleteImageListener;
			// a failed cast is only logged and leaves listener null.
			listener = (DeleteImageListener) activity;
		} catch (Exception e) {
			LoggerUtils.error(activity.toString() + " must implement DeleteImageListener", e);
		}
	};

	public void onCreate(android.os.Bundle savedInstanceState) {
		// The window is built here with the host activity and is reused on every long press.
		photoSourceWindow = new PhotoSourceWindow(getActivity());
		// Without an arguments bundle the URL falls back to null and both flags fall back to
		// false.
		imageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
		saveImg = getArguments() != null ? getArguments().getBoolean("save_img")
				: false;
		deleleImage = getArguments() != null ? getArguments().getBoolean(
				"delete_image") : false;
		super.onCreate(savedInstanceState);
	};

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, so a large image takes
		// half the memory; EXACTLY scales the bitmap to the target view size; cacheOnDisc keeps
		// the downloaded file for later displays.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer()).build();

		imageLoader = ImageLoader.getInstance();
		// imageView, progressBar and viewAttacher were assigned in onCreateView, which runs before
		// onActivityCreated, so the listener callbacks can use them.
		imageLoader.displayImage(imageUrl, imageView, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						progressBar.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;

						// Each known failure type gets its own message, and any other type falls
						// through to the generic one.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "原图下载失败";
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
						default:
							message = "加载图片失败";
						}

						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

						progressBar.setVisibility(View.GONE);
						// The attacher recomputes its zoom and pan for the newly shown bitmap's
						// size.
						viewAttacher.update();

					}
				});
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.common_show_big_image_detail,
				container, false);

		imageView = (ImageView) view
				.findViewById(R.id.common_show_big_image_detail_img);

		// The attacher takes over touch handling on imageView, so the tap and long-press listeners
		// are set on the attacher and not on the view.
		viewAttacher = new PhotoViewAttacher(imageView);
		progressBar = (ProgressBar) view
				.findViewById(R.id.common_show_big_image_detail_loading);
		viewAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						// 是否要删除图片
						if (deleleImage) {

							// The host decides what a tap means in delete mode;
							// CommonShowImageActivity toggles its delete popup.
							listener.isShowWindow();
						} else {
							getActivity().finish();
						}

					}
				});
		viewAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				if (saveImg) {
					showSelectWindow(v, imageUrl);
				}

				// Returning false leaves the long click unconsumed.
				return false;
			}
		});

		return view;
	}

	/**
	 * 
	 * 功能描述：弹出选择窗
	 *
	 * @param imgUrl
	 *            图片的路径
	 * @param view
	 *            view
	 */
	private void showSelectWindow(View view, final String imgUrl) {

		// 显示浮动窗口
		photoSourceWindow.variableParamWindow(view,
				new PhotoSourceWindow.OnClickPhotoWindow() {

					// The window's first button, labelled with the first text argument, triggers
					// the save. The work runs on a new thread because opening the URL stream is
					// network I/O, which Android does not allow on the main thread.
					@Override
					public void clickOpenCamera() {

						// 保存对应的图片
						new Thread(new Runnable() {

							@Override
							public void run() {

								InputStream in = null;

								try {
									// imgUrl must be a form that java.net.URL can parse, such as
									// an http or file URL.
									URL url = new URL(imgUrl);

									in = url.openStream();

								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}

								Bitmap image = BitmapFactory.decodeStream(in);

								// The saved File, or whatever saveImage returns on failure, is
								// sent to saveImgHandler so the result toast is shown off this
								// worker thread.
								File file = WbUtil.saveImage("wb", image);

								// Message.obtain takes a message from the shared pool instead of
								// allocating a new one.
								Message message = Message.obtain();
								message.obj = file;
								saveImgHandler.sendMessage(message);

							}
						}).start();

					}

					// The second option slot is not shown as a button label here, so it does
					// nothing.
					@Override
					public void clickOpenSystemAlbum() {

						// 点击了不执行任何操作


					}

					@Override
					public void clickCancel() {

						// 点击了 取消 不执行任何操作

					}

				}, "保存图片到本地", "取消");
	}

	/**
	 * Implemented by the host activity and called on a tap when the fragment was created with the
	 * delete flag.
	 */
	public interface DeleteImageListener {

		public void isShowWindow();
	}
}
