/*
 * Helpers for chat images and message previews: uploading a local image under a random file name,
 * building size-variant URLs by appending a path segment, clipping a bitmap to rounded corners,
 * and choosing the preview text for the last message.
 */
package com.galmetra.android.defaults.eim.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.wb.model.service.WbFileService;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.UUID;

public class ChatUtil {


	/**
	 * 上传图片
	 * @param imagePath
	 * @param useSys
	 */
	public static Map<String, String> uploadImage(String imagePath,Boolean useSys) {
		// Returns null when the file can't be opened or the upload throws; the stored name is a
		// dash-free random UUID plus the original extension, so "photo.jpg" becomes 32 hex
		// characters followed by ".jpg".
		try {
			File imageFile = new File(imagePath);
			InputStream imageIs = new FileInputStream(imageFile);
			String fileName = UUID.randomUUID().toString().replaceAll("-", "") + "."
					+ EmojiUtils.getExtensionName(imageFile.getName());
			ImageUploadService.FormFile imageForm = ImageUploadService.FormFile.getFileForm();
			imageForm.data = imageIs;
			imageForm.fileName = fileName;
			imageForm.formName = "file";
			String imageUrl = null;
			try {
				WbFileService service = ServiceManager.getService(WbFileService.class);
				// If fetching the upload URL fails, imageUrl stays null and the upload below is
				// still attempted with it.
				imageUrl = service.getImgUploadUrl(useSys).replaceAll("\"", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ImageUploadService.upLoad(imageUrl, imageForm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Appends "/small" as a path segment, so "img/1" becomes "img/1/small"; the normal and large
	 * variants work the same way.
	 */
	public static String getSmallImageUrl(String imagePath) {
		StringBuilder smallImagePath = new StringBuilder();
		smallImagePath.append(imagePath);
		smallImagePath.append("/small");
		return smallImagePath.toString();
	}

	public static String getNormalImageUrl(String imagePath) {
		StringBuilder normalImagePath = new StringBuilder();
		normalImagePath.append(imagePath);
		normalImagePath.append("/normal");
		return normalImagePath.toString();
	}

	public static String getLargeImageUrl(String imagePath) {
		StringBuilder largeImagePath = new StringBuilder();
		largeImagePath.append(imagePath);
		largeImagePath.append("/large");
		return largeImagePath.toString();
	}
	
	/**
	 * 设置image 圆角
	 * @param bitmap
	 * @param pixels
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		// Draws a black rounded rectangle, then draws the bitmap with SRC_IN so only pixels inside
		// that shape are kept and the corners stay transparent; on any exception the input bitmap
		// is returned unchanged.
		Bitmap output = null;
		try {
			output = Bitmap
					.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final Rect rectF = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectFs = new RectF(rectF);
			paint.setAntiAlias(true);
			// Clears the new canvas to fully transparent before the mask is drawn.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(rectFs, pixels, pixels, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, src, rect, paint);
		} catch (Exception e) {
			output = bitmap;
		}
		return output;
	}

	/**
	 * 
	 *方法描述：格式化最后一条消息显示内容
	 * @param eimMessage
	 */
	public static String formatLastContent(EimMessage eimMessage) {

		// Text messages show their content, pictures and graphs show a localized placeholder, and
		// any other type yields an empty string.
		String content = "";
		if(MsgType.text.toString().equals(eimMessage.getMsgType())){
			content = eimMessage.getMsgContent();
		}else if(MsgType.pic.toString().equals(eimMessage.getMsgType())){
			content = ResourcesUtils.getString(R.string.pic_text);
		}else if(MsgType.graph.toString().equals(eimMessage.getMsgType())){
			content = ResourcesUtils.getString(R.string.graph_text);
		}
		return content;
	
	}

}
