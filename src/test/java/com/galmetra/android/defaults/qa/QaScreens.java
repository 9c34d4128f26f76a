/*
 * Shared helpers for the question-and-answer tests that read rows out of ListView adapters, click
 * a row by its title, and move from one activity to the next one it starts. Rows are built by
 * calling the adapter's getView directly, so the helpers do not depend on layout or scrolling.
 * Positions in titles() skip header views, which is why click adds the header count back after
 * looking up a title. openQuestion and latestBlog launch screens through AppDriver and idle the
 * main looper before reading, so loaded data has reached the views.
 */
package com.galmetra.android.defaults.qa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmetra.android.defaults.AppDriver;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qa.view.QaQuestionActivity;
import com.galmetra.android.defaults.qa.view.QaQuestionDetailActivity;
import com.galmetra.android.defaults.wb.view.WbMainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * 问答测试的共用步骤：页签内容、列表行的标题、按标题点行、从问题列表打开一个问题、微博里最新的一条。
 */
class QaScreens {

	/**
	 * Returns the Intent that the currently selected tab was set up with. It looks up the spec by
	 * the current tab's tag and reads that spec's content through its Robolectric shadow.
	 */
	static Intent tabContent(TabHost tabs) {
		org.robolectric.shadows.ShadowTabHost host = shadowOf(tabs);
		return ((org.robolectric.shadows.ShadowTabHost.ShadowTabSpec) org.robolectric.shadow.api.Shadow.extract(
				host.getSpecByTag(host.getCurrentTabSpec().getTag()))).getContentAsIntent();
	}

	/** 问题列表各行的标题（qa_question_title；空列表的提示行不算）。 */
	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		// The range stops before the headers and footers. A row without a title view, such as an
		// empty-list hint row, is skipped instead of failing the cast.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.qa_question_title) != null) out.add(((TextView) row.findViewById(R.id.qa_question_title)).getText().toString());
		}
		return out;
	}

	static void click(ListView list, String title) {
		// Index 0 of titles() is the first row after the headers. With one header, a title at
		// index 2 is adapter position 3.
		int i = titles(list).indexOf(title) + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
	}

	/** 打开问答的问题列表，点标题打开的问题详情。 */
	static Activity openQuestion(String title) {
		Activity list = AppDriver.launch(QaQuestionActivity.class);
		AppDriver.idle();
		click((ListView) list.findViewById(R.id.qa_question_list), title);
		// The detail screen is built from the Intent the list activity actually started, so it
		// receives the same extras the list code sets.
		Activity detail = Robolectric.buildActivity(QaQuestionDetailActivity.class, AppDriver.nextStarted(list)).setup().get();
		AppDriver.idle();
		return detail;
	}

	/** 打开微博，关注页第一条微博的正文与来源。 */
	static String latestBlog() {
		Activity feed = AppDriver.tab(AppDriver.launch(WbMainActivity.class), null);
		AppDriver.idle();
		ListView list = (ListView) feed.findViewById(R.id.wb_blog_list);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Joins the content text and the source text with "|", so a caller can check both in one
		// assertion.
		return AppDriver.text(row, R.id.wb_blog_content_text) + "|" + AppDriver.text(row, R.id.wb_content_from);
	}
}
