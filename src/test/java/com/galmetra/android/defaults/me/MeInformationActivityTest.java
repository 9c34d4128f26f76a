package com.galmetra.android.defaults.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.me.model.enums.MeModifyInfoType;
import com.galmetra.android.defaults.me.view.MeCropImageActivity;
import com.galmetra.android.defaults.me.view.MeInformationActivity;
import com.galmetra.android.defaults.me.view.MeMainActivity;
import com.galmetra.android.defaults.me.view.MeModifyInformationActivity;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import standin.StandinServer;

import static com.galmetra.android.defaults.AppDriver.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 个人信息：改手机号后新号码显示在信息页；手机号、邮箱格式不对被拒，备注计数到 100 为止；拍照裁剪后上传为新头像。
 */
@RunWith(RobolectricTestRunner.class)
public class MeInformationActivityTest {

	@Test
	public void editedMobileShows() throws Exception {
		// tab switches the signed-in main screen to the tab tagged tab_tag_user and returns that
		// tab's activity.
		Activity me = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), "tab_tag_user");
		JsonObject row = StandinServer.data(AppDriver.startServer()).find("user", "userId", "u001");
		String mobile = row.get("mobile").getAsString();
		// The finally block restores the mobile on the server row, since later tests read the same
		// data.
		try {
			Activity info = information(me);
			assertEquals(mobile, text(info, R.id.me_my_card_mobile));
			assertEquals("zhangsan_wx", text(info, R.id.me_my_card_weixin));

			info.findViewById(R.id.me_my_card_mobile_rl).performClick();
			Intent edit = shadowOf(info).getNextStartedActivity();
			Activity modify = Robolectric.buildActivity(MeModifyInformationActivity.class, edit).setup().get();
			assertEquals("修改手机", text(modify, R.id.shp_modify_my_card_title));
			// set fills the field whose resource name is given.
			AppDriver.set(modify, "shp_modify_my_card_edittext_mobile_email", "13912345678");
			modify.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
			AppDriver.idle();
			assertTrue(modify.isFinishing());
			assertEquals("修改个人信息成功", AppDriver.lastToast());
			// The edit result is passed on by hand so the information screen can show the new
			// number at once.
			shadowOf(info).receiveResult(edit, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
			assertEquals("13912345678", text(info, R.id.me_my_card_mobile));

			// 服务端已保存：重新进入“我”页再打开个人信息
			assertEquals("13912345678", text(information(AppDriver.launch(MeMainActivity.class)), R.id.me_my_card_mobile));
		} finally {
			row.addProperty("mobile", mobile);
		}
	}

	@Test
	public void badMobileOrEmailRefusedAndRemarkStopsAt100() throws Exception {
		// These cases need no server: each modify screen is built from a user given as JSON.
		ShpUser user = new ShpUser();
		user.setUserName("张三");
		Activity mobile = modify(user, MeModifyInfoType.MOBILE);
		// A number starting with 2 is refused and the screen stays open.
		AppDriver.set(mobile, "shp_modify_my_card_edittext_mobile_email", "2391234567");
		mobile.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
		assertEquals("手机号码格式不正确", AppDriver.lastToast());
		assertFalse(mobile.isFinishing());

		Activity email = modify(user, MeModifyInfoType.EMAIL);
		// An address with no dot after the @ is refused.
		AppDriver.set(email, "shp_modify_my_card_edittext_mobile_email", "zhangsan@example");
		email.findViewById(R.id.shp_modify_my_card_post_btn).performClick();
		assertEquals("邮箱格式不正确", AppDriver.lastToast());
		assertFalse(email.isFinishing());

		Activity remark = modify(user, MeModifyInfoType.REMARKS);
		// The counter shows characters left out of 100, so one character leaves 99.
		assertEquals("100", text(remark, R.id.shp_modify_my_card_tv_word_count));
		AppDriver.set(remark, "shp_modify_my_card_edittext_qq_weixin_remark", "好");
		assertEquals("99", text(remark, R.id.shp_modify_my_card_tv_word_count));
		// 120 characters are cut to 100 by the field, leaving 0 on the counter.
		AppDriver.set(remark, "shp_modify_my_card_edittext_qq_weixin_remark", String.join("", Collections.nCopies(120, "字")));
		assertEquals(100, ((TextView) remark.findViewById(R.id.shp_modify_my_card_edittext_qq_weixin_remark)).getText().length());
		assertEquals("0", text(remark, R.id.shp_modify_my_card_tv_word_count));
	}

	@Test
	public void cameraPhotoBecomesAvatar() throws Exception {
		Activity me = AppDriver.tab(AppDriver.signIn("demo", "zhangsan", "123456"), "tab_tag_user");
		JsonObject row = StandinServer.data(AppDriver.startServer()).find("user", "userId", "u001");
		try {
			EimDao eim = new EimDao();
			// The upload is expected to update the user's own contact, so one is saved if missing.
			if (eim.getContactByUserId("u001") == null) {
				// 沟通通讯录里的自己（IM 同步联系人时保存）
				EimContacts self = new EimContacts();
				self.setUserId("u001");
				self.setUserName("张三");
				eim.saveOrUpdateContacts(self);
			}
			Activity info = information(me);
			// Before the upload the card shows the default image resource.
			assertEquals("默认头像", R.drawable.user_photo_default_img, photoResource(me));

			// 头像 → 拍照：相机把照片写到给定的文件
			info.findViewById(R.id.me_information_image).performClick();
			// The photo option lives in a popup window, so it is found through the latest popup.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photograph).performClick();
			Intent camera = shadowOf(info).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera intent carries the output file in EXTRA_OUTPUT; the test writes the photo
			// there as a camera would.
			File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			FileOutputStream out = new FileOutputStream(photo);
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// No data is needed in the camera result, since the photo is already at the given
			// path.
			shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

			// 裁剪 → 上传 → 更新头像
			Intent crop = shadowOf(info).getNextStartedActivity();
			assertEquals(MeCropImageActivity.class.getName(), crop.getComponent().getClassName());
			Activity cropper = Robolectric.buildActivity(MeCropImageActivity.class, crop).setup().get();
			cropper.findViewById(R.id.me_crop_image_ok).performClick();
			Intent cropped = shadowOf(cropper).getResultIntent();
			// The crop result, carrying the new path, is handed back to start the upload.
			shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
			AppDriver.idle();
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_portrait_succeed), AppDriver.lastToast());

			String faceUrl = ApplicationContext.getUser().getFaceUrl();
			assertTrue(faceUrl, faceUrl.startsWith("http://127.0.0.1:"));
			// The server must serve exactly the cropped file's bytes at the new address.
			assertArrayEquals(Files.readAllBytes(new File(cropped.getStringExtra("MODIFY_PORTRAIT")).toPath()), get(faceUrl));
			// The local contact's face URL is updated to the same address.
			assertEquals(faceUrl, eim.getContactByUserId("u001").getFaceUrl());
			// 返回“我”页：名片带上新头像；服务端的名片也是它
			info.findViewById(R.id.return_btn).performClick();
			// Returning passes the updated user back to the "me" screen.
			shadowOf(me).receiveResult(info.getIntent(), Activity.RESULT_OK, shadowOf(info).getResultIntent());
			assertEquals(faceUrl, ((ShpUser) ReflectionHelpers.getField(me, "user")).getFaceUrl());
			AppDriver.idle();
			// A drawable not built from a resource means an image downloaded from the server.
			assertEquals("从服务端下载的新头像", -1, photoResource(me));
			assertEquals(faceUrl, row.get("faceUrl").getAsString());
		} finally {
			// Removing faceUrl sets the server row back to having no avatar for later tests.
			row.remove("faceUrl");
		}
	}

	/** “我”页点名片，打开个人信息（带上“我”页取到的用户）。 */
	private static Activity information(Activity me) {
		// Idling first lets the "me" screen load its user before the card is clicked.
		AppDriver.idle();
		me.findViewById(R.id.me_message).performClick();
		Intent intent = shadowOf(me).getNextStartedActivity();
		return Robolectric.buildActivity(MeInformationActivity.class, intent).setup().get();
	}

	/** 名片头像显示的图片来自哪个资源（-1：不是资源，是下载的图片） */
	private static int photoResource(Activity me) {
		// getCreatedFromResId gives -1 for a drawable that was not built from a resource.
		return shadowOf(((ImageView) me.findViewById(R.id.me_my_card_photo)).getDrawable()).getCreatedFromResId();
	}

	private static Activity modify(ShpUser user, MeModifyInfoType type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeModifyInformationActivity.class);
		// The screen reads the user as JSON and the type by its enum name.
		intent.putExtra("user_json", JsonUtil.toJson(user));
		intent.putExtra("type", type.name());
		return Robolectric.buildActivity(MeModifyInformationActivity.class, intent).setup().get();
	}

	private static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until end of stream and collects every chunk in order.
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
