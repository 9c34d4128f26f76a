package com.galmetra.android.defaults.els.ctrl.test;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.view.test.question.TestQuestionTemplateView;

import java.util.List;

/**
 * 课前测试试题翻页适配器：每页一个TestQuestionTemplateView
 */
public class ElsPreTestAdapter extends PagerAdapter {
	private Context context;
	private List<CourseQuestion> questions;

	public ElsPreTestAdapter(Context context, List<CourseQuestion> questions) {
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
		View itemView = new TestQuestionTemplateView(context, questions.get(position));
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
