/*
 * Shared static state for the category screens. rootCategory caches the category tree that
 * ElsCategoryData loads, and while it is non-null no reload happens.
 */
package com.galmetra.android.defaults.els.util.category;

import android.util.SparseArray;

import com.galmetra.android.defaults.els.model.domain.ElsCategory;

import java.util.List;

/**
 * 分类常量表
 * 
 */
public class ElsCategoryConstants {
	public static int layer = 1;
	
	/**课程分类资源*/
	public static SparseArray<List<ElsCategory>> elsCategoryArray = new SparseArray<List<ElsCategory>>();

	/**
	 * Four position codes, 1 to 4, with distinct values.
	 */
	public static int PRELEFT = 1;
	public static int PRERIGHT = 2;
	public static int LASTLEFT = 3;
	public static int LASTRIGHT = 4;

	public static String ELSCATEGORY = "ElsCategory";
	public static String ELSCATEGORYLIST = "elsCategoryList";
	
	public static ElsCategory rootCategory = null;
}
