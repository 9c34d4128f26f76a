/*
 * Loads a survey's questions once from QsmDao in the constructor and builds a QuestionView for
 * each page the pager requests. Each created page is kept in itemViews under its position as a
 * string. destroyItem removes the view from the pager but leaves its map entry, so an entry lasts
 * until that position is instantiated again.
 */
package com.galmetra.android.defaults.qsm.ctrl;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmQuestion;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.view.question.QuestionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题ViewPager的适配器：每题一页QuestionView，题目从本地库读取。
 */
public class QsmQuestionAdapter extends PagerAdapter {
	private Activity activity;
	private QsmSurvey survey;
	private List<QsmQuestion> questions;
	/** 按页号（字符串）保存已创建的题目页，TbcViewPager从中取当前页答案 */
	private Map<String, QuestionView> itemViews = new HashMap<String, QuestionView>();

	public QsmQuestionAdapter(Activity activity, QsmSurvey survey) {
		super();
		this.activity = activity;
		this.survey = survey;
		this.questions = new QsmDao().getQuestions(survey.getSurveyId());
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its view, so the test is plain equality of view and key.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		QuestionView itemView = new QuestionView(activity, questions.get(position), survey);
		// Re-creating a position overwrites the earlier entry, so the map holds the latest view
		// per page.
		itemViews.put(String.valueOf(position), itemView);
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public Map<String, QuestionView> getItemViews() {
		return itemViews;
	}
}
