/*
 * Reuses the evaluation pager adapter with a pre-course test question view on each page;
 * everything else comes from ElsEvaluateAdapter.
 */
package com.galmetra.android.defaults.els.ctrl.test;

import android.content.Context;
import android.view.View;

import com.galmetra.android.defaults.els.ctrl.evaluate.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.view.test.question.TestQuestionTemplateView;

import java.util.List;

/**
 * 课前测试试题翻页适配器：每页一个TestQuestionTemplateView
 */
public class ElsPreTestAdapter extends ElsEvaluateAdapter {

	public ElsPreTestAdapter(Context context, List<CourseQuestion> questions) {
		super(context, questions);
	}

	@Override
	protected View newQuestionView(CourseQuestion question) {
		// Called once per page from the base instantiateItem.
		return new TestQuestionTemplateView(context, question);
	}
}
