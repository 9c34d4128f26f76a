/*
 * Pages through one paper's questions, building an EmsQuestionView for each page on demand. The
 * question list is read once from EmsDao during construction and, for a finished exam, passed
 * through EmsUtil's permission filter. Each page view is also kept in itemViews under its
 * position, so callers can reach built pages later.
 */
package com.galmetra.android.defaults.ems.ctrl;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.enums.ViewAnswerType;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.ems.view.question.EmsQuestionView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmsQuestionAdapter extends PagerAdapter {
	private List<EmsQuestion> questions;
	private Activity activity;
	private EmsExam exam;
	boolean viewModel;
	EmsDao emsDao;
	/**
	 * Keys are positions as strings, such as "0" for the first page. destroyItem leaves entries in
	 * place, and a later instantiateItem at the same position overwrites them.
	 */
	private Map<String, EmsQuestionView> itemViews = new HashMap<String, EmsQuestionView>();
	/**
	 * Read as each page is built, so it must be set before a page appears to affect it; pages
	 * already built keep their value.
	 */
	private ViewAnswerType viewAnswerType;

	public EmsQuestionAdapter(Activity activity, EmsPaper paper, EmsExam exam,boolean viewModel) {
		super();
		this.activity = activity;
		this.exam = exam;
		this.viewModel = viewModel;
		init(activity, paper);
	}

	private void init(Activity activity, EmsPaper paper) {
		this.activity = activity;
		emsDao = new EmsDao();
		this.questions = emsDao.getQuestions(paper.getExamResultId(), paper.getPaperId());
		isExam();
	}

	/**
	 * 判断是否考试,过滤答案显示
	 */
	private void isExam() {
		if(EmsUtil.isDoneExam(exam)){
			EmsUtil.lookQuestionsPermissionSetting(questions, exam); 
		}
	}

	@Override
	public int getCount() {
		return this.questions.size();
	}

	@Override
	public boolean isViewFromObject(View paramView, Object paramObject) {
		// instantiateItem returns the page view itself as the key object, so equality is the
		// match.
		return paramView.equals(paramObject);
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		EmsQuestionView itemView = new EmsQuestionView(this.activity, this.questions.get(position));
		itemView.addTemplet(viewModel,viewAnswerType);
		itemViews.put(String.valueOf(position), itemView);
		((ViewPager) view).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
	
	public Map<String, EmsQuestionView> getItemViews() {
		return itemViews;
	}

	public void setItemViews(Map<String, EmsQuestionView> itemViews) {
		this.itemViews = itemViews;
	}

	public ViewAnswerType getViewAnswerType() {
		return viewAnswerType;
	}

	public void setViewAnswerType(ViewAnswerType viewAnswerType) {
		this.viewAnswerType = viewAnswerType;
	}

	
}
