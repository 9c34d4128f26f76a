/*
 * GridView subclass with only the XML inflation constructor, so it is built from layouts.
 */
package com.galmetra.android.defaults.home.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页应用九宫格（每页一个）
 */
public class HomeAppsGridView extends GridView {

	public HomeAppsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
