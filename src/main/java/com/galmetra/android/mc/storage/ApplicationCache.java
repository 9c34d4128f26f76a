/*
 * Holds one static Context, null until assigned, that other helpers read.
 */
package com.galmetra.android.mc.storage;

import android.content.Context;

/**
 * @Description: 缓存context, 因为整个项目里要常用到
 */
public class ApplicationCache {
	public static Context context = null;
}
