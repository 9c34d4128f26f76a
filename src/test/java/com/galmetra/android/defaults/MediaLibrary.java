/*
 * Gives fixed answers to camera and gallery lookups: call maps a path to a file Uri, query lists
 * the static images list, and every write is ignored.
 */
package com.galmetra.android.defaults;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 测试用：设备的媒体库。登记相机要写的照片文件（Android 把 file: 输出地址交给它换成可授权的地址），列出相册里的图 */
public class MediaLibrary extends ContentProvider {
	/**
	 * Nothing here ever clears the list, so entries stay until a test removes them.
	 */
	public static final List<String> images = new ArrayList<String>();

	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
		// Ignores all query arguments; ids start at 1 and follow list order.
		for (int i = 0; i < images.size(); i++) c.addRow(new Object[] { i + 1, images.get(i) });
		return c;
	}

	public boolean onCreate() {
		return true;
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
