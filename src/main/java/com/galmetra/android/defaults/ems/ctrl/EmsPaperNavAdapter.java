/*
 * Shows one numbered cell per exam question, styled by whether it has been answered, and in result
 * mode also marks each cell right or wrong. refresh loads the questions and stored answers from
 * EmsDao, numbers the questions from 1 and, for a finished exam, runs them through EmsUtil's
 * permission filter before redrawing. getView sets the shared viewHolder field for the current row
 * just before setComponent reads it. The answer list is read by position alongside the question
 * list, so both must come back in the same order.
 */
package com.galmetra.android.defaults.ems.ctrl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

public class EmsPaperNavAdapter extends BaseAdapter {
	private List<EmsQuestion> questions;
	private Activity activity;
	private String examResultId;
	private boolean viewModel;
	private String paperId;
	private EmsDao emsDao;
	/**
	 * Both counts stay null until the first getRightCount or getWrongCount call, which fills them
	 * together; later calls return the stored values.
	 */
	private Integer rightCount = null;
	private Integer wrongCount = null;
	private int notAnswerCount = 0;
	/**
	 * Set only by refresh, so getNotAnswerCount and isAlreadyMade need refresh to have run first.
	 */
	List<EmsUserAnswer>emsUserAnswersList;
	public EmsPaperNavAdapter(Activity activity,String examResultId,boolean viewModel,String paperId){
		this.activity = activity;
		this.examResultId = examResultId;
		this.viewModel = viewModel;
		this.paperId = paperId;
		emsDao = new EmsDao();
	}

	@Override
	public int getCount() {
		return questions == null ? 0 : questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.ems_paper_nav_item, null);
			initViewHolder(convertView);
			// Storing the holder on the row lets a recycled row get its widgets back without
			// another findViewById.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setComponent(questions.get(position), position);
		return convertView;
	}

	class ViewHolder {

		TextView questionOrder;
		ImageView answerMark;
	}

	ViewHolder viewHolder;

	private void initViewHolder(View convertView) {
		viewHolder = new ViewHolder();
		viewHolder.questionOrder = (TextView) convertView.findViewById(R.id.ems_question_index);
		viewHolder.answerMark = (ImageView) convertView.findViewById(R.id.ems_answer_mark);
	}

	private void setComponent(EmsQuestion question, int position) {
		viewHolder.questionOrder.setText(String.valueOf(question.getShowOrder()));
		// Base styling: a blank answer gets the unfinished look, anything else the finished look.
		if (StringUtils.isBlank(question.getUserAnswer())) {
			viewHolder.questionOrder.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_unfinish_item_color));
			viewHolder.questionOrder
					.setBackgroundResource(R.drawable.ems_paper_nav_unfinsh_bg);
		}else{
			viewHolder.questionOrder.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_finish_item_color));
			viewHolder.questionOrder
					.setBackgroundResource(R.drawable.ems_paper_nav_finsh_bg);
		}
		// With viewModel true, the separate answer list can still switch a cell to the finished
		// look; otherwise each cell gets a right or wrong mark from EmsUtil.isPassed.
		if(viewModel){
			if(isAlreadyMade(position)){
				viewHolder.questionOrder.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_finish_item_color));
				viewHolder.questionOrder
						.setBackgroundResource(R.drawable.ems_paper_nav_finsh_bg);
			}
		}else{
			if (EmsUtil.isPassed(question)) {
				viewHolder.answerMark.setImageResource(R.drawable.ems_paper_answer_right);
			} else {
				viewHolder.answerMark.setImageResource(R.drawable.ems_paper_answer_wrong);
			}
		viewHolder.answerMark.setVisibility(View.VISIBLE);
		}
		
	}

	public void refresh(EmsExam exam) {
		emsUserAnswersList=emsDao.getUserAnswers(examResultId);
		questions = emsDao.getQuestions(examResultId, paperId);
		filterSpecificQuestions(exam);
		this.notifyDataSetChanged();
	}
	private void filterSpecificQuestions(EmsExam exam) {
		addNumber();
		if(EmsUtil.isDoneExam(exam)){
			EmsUtil.lookQuestionsPermissionSetting(questions, exam); 			
		}
	}	
	private void addNumber() {
		// Show orders follow list position, so three questions become 1, 2 and 3, replacing any
		// earlier value.
		for (int i = 0; i < questions.size(); i++) {
			questions.get(i).setShowOrder(i+1);
		}
	}
	
	public Integer getRightCount() {
		if (rightCount == null) {
			calculateCount();
		}
		return rightCount;
	}

	public Integer getWrongCount() {
		if (wrongCount == null) {
			calculateCount();
		}
		return wrongCount;
	}
	/**
	 * 计算   答对   答错的数量
	 */
	private void calculateCount() {
		// Every question that is not passed counts as wrong, so rightCount plus wrongCount always
		// equals the question count.
		rightCount = 0;
		wrongCount = 0;	
		for (EmsQuestion question : questions) {
			if (EmsUtil.isPassed(question)) {
				rightCount ++;
			} else {
				wrongCount ++;
			}
		}
	}
	/**
	 * 未答题数量
	 */
	public int getNotAnswerCount(){
		// Recounted on every call, unlike the cached right and wrong counts.
		notAnswerCount=0;
		for (EmsUserAnswer emsUserAnswers : emsUserAnswersList) {
			if(StringUtils.isBlank(emsUserAnswers.getUserAnswer())){
				notAnswerCount++;
			}
		}
		return notAnswerCount;
	}
	/**
	 * 判断是否已经答题
	 */
	private boolean isAlreadyMade(int position) {
		// Reads the answer at the question's position, so the answer list must be at least as long
		// as the question list.
		String userAnswer = emsUserAnswersList.get(position).getUserAnswer();
		return !StringUtils.isEmpty(userAnswer);
	}
}
