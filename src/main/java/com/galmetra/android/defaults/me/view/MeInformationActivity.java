/*
 * Shows the user's profile card and lets it be edited. The ShpUser arrives in the "user" intent
 * extra; initUserInfo fills the text fields, loads the portrait and binds the click handlers, and
 * runs again whenever an edited user comes back. Contact rows open MeModifyInformationActivity
 * with the user as JSON and a MeModifyInfoType name, while the portrait goes camera or album, then
 * MeCropImageActivity, then an upload; onActivityResult routes every return by request code.
 * Leaving by the return button or the back key hands the current user back with RESULT_OK.
 */
package com.galmetra.android.defaults.me.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.common.util.ImageAlbumUtil;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.common.view.RoundImageView;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.home.util.HomeConstant;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.mc.activity.BaseActivity;
import com.galmetra.android.defaults.mc.file.ImageCache;
import com.galmetra.android.defaults.me.ctrl.SetCtrl;
import com.galmetra.android.defaults.me.model.enums.MeModifyInfoType;
import com.galmetra.android.defaults.me.util.MeUtil;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.defaults.util.comp.PhotoSourceWindow;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 我的信息
 */
public class MeInformationActivity extends BaseActivity {

	/**
	 * Target file chosen by MeUtil.openCamera, kept until the camera returns so it can be passed
	 * to the crop screen; null if the camera could not be opened.
	 */
	private String photoPath;
	/**
	 * The user being shown; replaced after an edit and handed back on exit.
	 */
	private ShpUser user = null;
	/**
	 * Points at this activity; used only as the context for the MobclickAgent calls.
	 */
	private Context mContext = this;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String mPageName = getClass().getName();
	private PhotoSourceWindow photoSourceWindow;

	@Override
	public void init() {
		super.init();
		initComponents();
	}

	/**
	 * 方法描述：初始化组件
	 */
	private void initComponents() {
		setContentView(R.layout.me_information);
		initData();
	}

	/**
	 * 方法描述：初始化数据
	 */
	private void initData() {
		user = (ShpUser) getIntent().getSerializableExtra("user");
		// With no user extra nothing is filled or bound, including the return button.
		if (user != null) {
			initUserInfo(user);
			// 绑定事件
			initBackBtn();
		}
	}

	private void initUserInfo(ShpUser user) {
		TextView mobileTextView = (TextView) findViewById(R.id.me_my_card_mobile);
		TextView emailextView = (TextView) findViewById(R.id.me_my_card_email);
		TextView qqTextView = (TextView) findViewById(R.id.me_my_card_qq);
		TextView weixinTextView = (TextView) findViewById(R.id.me_my_card_weixin);
		TextView remarksTextView = (TextView) findViewById(R.id.me_my_card_remarks);
		showIcon();
		TextView myInformationNameTextView = (TextView) findViewById(R.id.me_information_name);
		myInformationNameTextView.setText(user.getUserName());
		// Blank values are shown as a single space rather than left unset.
		if (StringUtils.isBlank(user.getMobile())) {
			mobileTextView.setText(" ");
		} else {
			mobileTextView.setText(user.getMobile().toString());
		}
		if (StringUtils.isBlank(user.getEmail())) {
			emailextView.setText(" ");
		} else {
			emailextView.setText(user.getEmail().toString());
		}
		if (StringUtils.isBlank(user.getQq())) {
			qqTextView.setText(" ");
		} else {
			qqTextView.setText(user.getQq().toString());
		}
		if (StringUtils.isBlank(user.getWechat())) {
			weixinTextView.setText(" ");
		} else {
			weixinTextView.setText(user.getWechat().toString());
		}
		if (StringUtils.isBlank(user.getRemark())) {
			remarksTextView.setText(" ");
		} else {
			remarksTextView.setText(user.getRemark().toString());
		}
		// Handlers are bound last, after the views are filled; each refresh creates a new
		// PhotoSourceWindow and fresh listeners in place of the old ones.
		initModifyHeadPhotoLayout();
		modifyUserInfo(user);
	}
	
	/**
	 * 功能：头像修改方法
	 */
	private void initModifyHeadPhotoLayout() {
		RelativeLayout headPhotoLayout = (RelativeLayout) findViewById(R.id.me_information_image);
		photoSourceWindow = new PhotoSourceWindow(this);
		headPhotoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout fullLayout = (LinearLayout) findViewById(R.id.me_information_rLayout_fill);
				photoSourceWindow.fixedParamWindow(fullLayout,
						new PhotoSourceWindow.OnClickPhotoWindow() {
							@Override
							public void clickOpenCamera() {
								// Storing the returned path lets the camera branch of
								// onActivityResult hand it to the crop screen.
								photoPath = MeUtil.openCamera(MeInformationActivity.this);
							}

							@Override
							public void clickCancel() {

							}

							@Override
							public void clickOpenSystemAlbum() {
								MeUtil.openSystemAlbum(MeInformationActivity.this);
							}
						});
			}
		});
	}

	/**
	 * 方法描述：初始化返回按钮组件相关事件
	 */
	private void initBackBtn() {
		TextView returnTextView = (TextView) findViewById(R.id.return_btn);
		returnTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the possibly edited user to the caller before finishing.
				Intent intent = new Intent(MeInformationActivity.this,
						MeMainActivity.class);
				intent.putExtra("user", user);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	/**
	 * 方法描述：个人信息跳转
	 */
	private void modifyUserInfo(final ShpUser user) {
		// 我的名片各信息项
		RelativeLayout mobileLayout = (RelativeLayout) findViewById(R.id.me_my_card_mobile_rl);
		RelativeLayout emailLayout = (RelativeLayout) findViewById(R.id.me_my_card_email_rl);
		RelativeLayout qqLayout = (RelativeLayout) findViewById(R.id.me_my_card_qq_rl);
		RelativeLayout weixinLayout = (RelativeLayout) findViewById(R.id.me_my_card_weixin_rl);
		RelativeLayout remarksLayout = (RelativeLayout) findViewById(R.id.me_my_card_remarks_rl);
		// The JSON is built once when the handlers are bound, so an edit reaches later clicks only
		// after refreshUserInformation rebinds them.
		String userJsonString = JsonUtil.toJson(user);
		final Intent intent = new Intent(MeInformationActivity.this,
				MeModifyInformationActivity.class);
		intent.putExtra("user_json", userJsonString);
		// All five handlers share this one intent and overwrite its "type" extra before each
		// launch; tapping the QQ row, for example, sends type "QQ".
		mobileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("type",
						MeModifyInfoType.MOBILE.name());
				jumpIntent(intent);
			}
		});
		emailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("type",
						MeModifyInfoType.EMAIL.name());
				jumpIntent(intent);
			}
		});
		qqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("type",
						MeModifyInfoType.QQ.name());
				jumpIntent(intent);
			}
		});
		weixinLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("type",
						MeModifyInfoType.WEIXIN.name());
				jumpIntent(intent);
			}
		});
		remarksLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.putExtra("type",
						MeModifyInfoType.REMARKS.name());
				jumpIntent(intent);
			}
		});
	}

	private void jumpIntent(Intent intent) {
		// MODIFY_INFORMATION_FINISH routes the result to refreshUserInformation.
		startActivityForResult(intent, HomeConstant.MODIFY_INFORMATION_FINISH);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same hand-back as the return button, so the caller gets the user whichever way the
		// screen is left.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent(this, MeMainActivity.class);
			intent.putExtra("user", user);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
		if (resultCode == RESULT_OK) {
			// 相机回调
			if (requestCode == HomeConstant.OPEN_CAMERA) {
				// 相机跳转到裁剪页面
				systemCameraJumpToCropActivity();
			}
			// 系统相册回调
			if (requestCode == HomeConstant.OPEN_SYSTEM_ALBUM) {
				// 系统相册跳转到裁剪页面
				systemAlbumJumpToCropActivity(data);
			}
			// 修改信息页面回调
			if (requestCode == HomeConstant.MODIFY_INFORMATION_FINISH) {
				// 刷新用户信息
				refreshUserInformation(data);
			}
			// 裁剪页面回调
			if (requestCode == HomeConstant.MODIFY_PORTRAIT_FINISH && data != null) {
				// RETURN_TYPE tells which source to reopen, and a non-null path means a cropped
				// image to upload.
				Bundle bundle = data.getExtras();
				String path = bundle.getString(HomeConstant.MODIFY_PORTRAIT);
				String returnType = bundle.getString(HomeConstant.RETURN_TYPE);
				// Checked in this order: an album tag reopens the album whatever the path;
				// otherwise a path triggers the upload; otherwise a camera tag reopens the camera;
				// with none of these nothing happens.
				if (returnType != null && returnType.equals(HomeConstant.RETURN_SYSTEM_ALBUM)) {
					MeUtil.openSystemAlbum(this);
				} else if (path != null) {
					// 上传新头像
					uploadingIcon(path);
				} else if (returnType != null && returnType.equals(HomeConstant.RETURN_CAMERA)) {
					photoPath = MeUtil.openCamera(this);
				}
			}
		}
	}

	/**
	 * 裁剪相机拍出的图片
	 */
	private void systemCameraJumpToCropActivity() {
		Intent intent = new Intent(MeInformationActivity.this,
				MeCropImageActivity.class);
		// The return type lets the crop result say which source to reopen.
		intent.putExtra(HomeConstant.RETURN_TYPE, HomeConstant.RETURN_CAMERA);
		intent.putExtra(HomeConstant.MODIFY_PORTRAIT, photoPath);
		startActivityForResult(intent, HomeConstant.MODIFY_PORTRAIT_FINISH);
	}

	/**
	 * 从修改信息页面回来更新用户信息
	 */
	private void refreshUserInformation(Intent data) {
		// Expects the edit screen to return the updated user under "user"; the views and handlers
		// are then rebuilt from it.
		user = (ShpUser) data.getSerializableExtra("user");
		initUserInfo(user);
	}

	/**
	 * 从系统相册跳转到裁剪页面
	 */
	private void systemAlbumJumpToCropActivity(Intent data) {
		if (data != null) {
			// 从相册中选择的图片
			String pathPhoto = ImageAlbumUtil.getImagePath(this, data.getData());
			// Without a cursor, a row or the path column there is nothing to crop.
			if (pathPhoto == null) {
				return;
			}
			// 跳转到裁剪的activity
			Intent intent = new Intent(MeInformationActivity.this,
					MeCropImageActivity.class);
			// Tagged as an album pick so the crop result is routed back to the album.
			intent.putExtra(HomeConstant.RETURN_TYPE, HomeConstant.RETURN_SYSTEM_ALBUM);
			intent.putExtra(HomeConstant.MODIFY_PORTRAIT, pathPhoto);
			startActivityForResult(intent, HomeConstant.MODIFY_PORTRAIT_FINISH);
		}
	}

	/*
	 * 上传头像
	 */
	private void uploadingIcon(final String path) {
		new AsyncTask<Object, Object, Map<String, String>>() {

			@Override
			protected Map<String, String> doInBackground(Object... params) {
				// Runs off the UI thread: a null map means the upload failed; otherwise the stored
				// file id is registered as the user's face, and a false reply also turns the
				// result into null.
				Map<String, String> result = Utils.upload(path, true);
				if (null == result) {
					result = null;
				} else {
					boolean res = SetCtrl.updateUserFace(result
							.get("storedFileId"));
					if (!res) {
						result = null;
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Map<String, String> result) {
				// Runs on the UI thread; a non-null result means both the upload and the
				// registration succeeded.
				if (null != result) {
					// The signed URL becomes the face URL of both the global user and the shown
					// user; then the portrait is reloaded and the contact record is updated to
					// match.
					ApplicationContext.getUser().setFaceUrl(
							result.get("signedUrl"));
					user.setFaceUrl(ApplicationContext.getUser().getFaceUrl());
					showIcon();
					ActivityUtils
							.showShortMessage(R.string.upload_portrait_succeed);
					EimDao dao = new EimDao();
					dao.updateContactPortrait(
							result.get("signedUrl"),
							ApplicationContext.getUser().getUserId());
				} else {
					ActivityUtils.showShortMessage(R.string.upload_portrait_fail);
				}
			}
		}.execute();
	}

	private void showIcon() {
		// Loads the current user's face URL into the round view, passing the default user photo
		// drawable.
		RoundImageView photoImageView = (RoundImageView) findViewById(R.id.me_my_card_photo);
		ImageCache.loadImg(user.getFaceUrl(), photoImageView,
				R.drawable.user_photo_default_img);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page and session tracking are paired: started here, ended in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
