package com.galmetra.android.defaults.qa;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 问答测试的共用步骤：页签内容、列表行的标题、按标题点行。
 */
class QaScreens {

	static Intent tabContent(TabHost tabs) {
		org.robolectric.shadows.ShadowTabHost host = shadowOf(tabs);
		return ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
				host.getSpecByTag(host.getCurrentTabSpec().getTag()))).getContentAsIntent();
	}

	/** 问题列表各行的标题（qa_question_title；空列表的提示行不算）。 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.qa_question_title) != null) out.add(((TextView) row.findViewById(R.id.qa_question_title)).getText().toString());
		}
		return out;
	}

	static void click(ListView list, String title) {
		int i = titles(list).indexOf(title) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}
}
