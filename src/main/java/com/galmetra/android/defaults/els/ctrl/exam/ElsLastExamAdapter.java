/*
 * Reuses the evaluation pager adapter unchanged except that each page is an exam question view, so
 * paging, counting and removal behave the same.
 */
package com.galmetra.android.defaults.els.ctrl.exam;

import android.content.Context;
import android.view.View;

import com.galmetra.android.defaults.els.ctrl.evaluate.ElsEvaluateAdapter;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.view.exam.question.ExamQuestionTemplateView;

import java.util.List;

/**
 * 课后考试试题翻页适配器：每页一个ExamQuestionTemplateView
 */
public class ElsLastExamAdapter extends ElsEvaluateAdapter {

	public ElsLastExamAdapter(Context context, List<CourseQuestion> questions) {
		super(context, questions);
	}

	@Override
	protected View newQuestionView(CourseQuestion question) {
		// Called once per page from the base instantiateItem.
		return new ExamQuestionTemplateView(context, question);
	}
}
