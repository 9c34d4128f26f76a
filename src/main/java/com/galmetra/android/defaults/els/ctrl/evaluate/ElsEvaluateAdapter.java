/*
 * Feeds a ViewPager one newly built question view per CourseQuestion. Pages are never recycled:
 * each is created on instantiate and removed on destroy. The page view is itself the key object,
 * which is why isViewFromObject compares identity. Subclasses change only the view built for each
 * page, through newQuestionView.
 */
package com.galmetra.android.defaults.els.ctrl.evaluate;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.view.evaluate.question.EvaluateQuestionTemplateView;

import java.util.List;

/**
 * 课后评估试题翻页适配器：每页一个EvaluateQuestionTemplateView
 */
public class ElsEvaluateAdapter extends PagerAdapter {
	/**
	 * Protected so that subclasses can pass it to their own question views.
	 */
	protected Context context;
	private List<CourseQuestion> questions;

	public ElsEvaluateAdapter(Context context, List<CourseQuestion> questions) {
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
		View itemView = newQuestionView(questions.get(position));
		container.addView(itemView);
		return itemView;
	}

	/** 每页的试题视图，课前测试与课后考试各自覆盖 */
	protected View newQuestionView(CourseQuestion question) {
		return new EvaluateQuestionTemplateView(context, question);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
