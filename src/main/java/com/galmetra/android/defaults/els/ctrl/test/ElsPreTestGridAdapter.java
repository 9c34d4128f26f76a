/*
 * Shows a pre-test's questions as a grid of numbered cells in one of two modes, chosen by the
 * static flag ElsTestVariable.preTestHasAnswers. When the flag is set, each cell shows a right or
 * wrong mark from the question's getCorrect value. Otherwise the mark is hidden, and the cell is
 * coloured by whether ElsTestConstants.pretestAnswers holds the question's id. Cells are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.galmetra.android.defaults.els.ctrl.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseQuestion;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ElsPreTestGridAdapter extends BaseAdapter {
	private List<CourseQuestion> questions;
	private Context context;

	public ElsPreTestGridAdapter(List<CourseQuestion> questions,
			Context context) {
		super();
		this.questions = questions;
		// A null list becomes an empty one, so getCount returns 0 and the grid shows nothing
		// instead of failing.
		if (this.questions == null) {
			this.questions = new ArrayList<CourseQuestion>();
		}
		this.context = context;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int arg0) {
		return questions.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position.
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {			
		// Only a fresh cell is inflated and given a holder; a recycled cell already carries its
		// holder in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)this.context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.ems_paper_nav_item,null);
			ViewHolder holder = new ViewHolder();
			holder.questionOrderView = (TextView) convertView.findViewById(R.id.ems_question_index);
			holder.answerMarkView =  (ImageView)convertView.findViewById(R.id.ems_answer_mark);	 
			convertView.setTag(holder);
		}
		// Content is bound on every call, new or recycled, so setContent must reset whatever an
		// earlier position left behind.
		setContent((ViewHolder) convertView.getTag(), position);
		return convertView;
	}
	
	private class ViewHolder{
		TextView questionOrderView;
		ImageView answerMarkView;
	}
	
	private void setContent(ViewHolder holder ,int position) {
		// Labels are 1-based: position 0 shows "1".
		holder.questionOrderView.setText(String.valueOf(position + 1));
		if (ElsTestVariable.preTestHasAnswers) {
			holder.answerMarkView.setVisibility(View.VISIBLE);
			// getCorrect returns a Boolean that may be null, and null is shown with the wrong
			// mark.
			if (questions.get(position).getCorrect() != null
					&& questions.get(position).getCorrect()) {
				holder.answerMarkView.setImageResource(R.drawable.ems_paper_answer_right);
			} else {
				holder.answerMarkView.setImageResource(R.drawable.ems_paper_answer_wrong);
			}
		} else {
			// A question counts as answered when its id is a key in pretestAnswers, whatever the
			// stored value is.
			if (ElsTestConstants.pretestAnswers.containsKey(questions.get(position).getQuestionId())) {
				//已答题
				holder.questionOrderView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_finish_item_color));
				holder.questionOrderView.setBackgroundResource(R.drawable.ems_paper_nav_finsh_bg);
			} else {
				holder.questionOrderView.setTextColor(ResourcesUtils.getColor(R.color.ems_exam_unfinish_item_color));
				//未答题
				holder.questionOrderView.setBackgroundResource(R.drawable.ems_paper_nav_unfinsh_bg);
			}
			holder.answerMarkView.setVisibility(View.GONE);// 不可见
		}
	}
}
