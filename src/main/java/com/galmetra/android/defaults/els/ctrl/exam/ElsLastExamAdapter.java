package com.galmetra.android.defaults.els.ctrl.exam;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.view.exam.question.ExamQuestionTemplateView;

import java.util.List;

/**
 * 课后考试试题翻页适配器：每页一个ExamQuestionTemplateView
 */
public class ElsLastExamAdapter extends PagerAdapter {
	private Context context;
	private List<CourseQuestion> questions;

	public ElsLastExamAdapter(Context context, List<CourseQuestion> questions) {
		this.context = context;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = new ExamQuestionTemplateView(context, questions.get(position));
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
