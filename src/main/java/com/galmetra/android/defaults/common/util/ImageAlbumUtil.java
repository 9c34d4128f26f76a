/*
 * Reads image file paths from the Android MediaStore. getAlbumList queries every external image
 * and wraps each row's DATA path in an ImageAlbum. getImagePath resolves a single content URI to
 * its file path.
 */
package com.galmetra.android.defaults.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galmetra.android.defaults.common.model.domain.ImageAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片集
 */
public class ImageAlbumUtil {

	/**
	 * 功能描述：获取图片集显示
	 * 
	 * @param ctx
	 *            context
	 * @return List<ImageAlbum> 图片集
	 */
	public static List<ImageAlbum> getAlbumList(Context ctx) {

		ContentResolver cr = ctx.getContentResolver();
		List<ImageAlbum> list = new ArrayList<ImageAlbum>();
		final String[] projection = {MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA };

		// With no selection and no sort order, the query returns all external images in the
		// provider's default order.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, null);
		int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		// On an empty cursor moveToFirst returns false, and the method returns an empty list.
		if (cur.moveToFirst()) {
			do {
				String photoPath = cur.getString(photoPathIndex);
				ImageAlbum image = new ImageAlbum();
				image.setImagePath(photoPath);
				list.add(image);
			} while (cur.moveToNext());

		}
		cur.close();
		return list;
	}

	/**
	 * The file path of a picked image, read from its DATA column; null when the provider gives no
	 * cursor, no row or no such column.
	 */
	public static String getImagePath(Context ctx, Uri uri) {
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor cursor = ctx.getContentResolver().query(uri, filePathColumns, null, null, null);
		if (cursor == null) {
			return null;
		}
		String path = null;
		try {
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			// getColumnIndex returns -1 for an absent column, so both the row check and the index
			// check must pass before a read.
			if (cursor.moveToFirst() && columnIndex >= 0) {
				path = cursor.getString(columnIndex);
			}
		} finally {
			cursor.close();
		}
		return path;
	}
}
