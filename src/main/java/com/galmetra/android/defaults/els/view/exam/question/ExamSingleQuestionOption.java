/*
 * Builds a vertical list of radio-button rows for single-choice and true/false questions, lettered
 * in order from ElsTestConstants.letters. This LinearLayout is not a RadioGroup, so each button
 * sits in its own inflated row and exclusivity is done by hand: item_rb maps item ids to buttons,
 * and checking one stores a one-item answer list in ElsTestConstants.examAnswers and unchecks
 * every other button. When ElsTestVariable.lastExamHasAnswers is set, the stored selected flags
 * are shown and clicks are disabled. Only the list constructor inflates anything.
 */
package com.galmetra.android.defaults.els.view.exam.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * els., 单选考试题目选项区域
 * 
 */
public class ExamSingleQuestionOption extends LinearLayout {

	private LayoutInflater inflater;
	
	private List<CourseQuestionItem> questionItems;
	
	public ExamSingleQuestionOption(Context context) {
		super(context);
	}

	public ExamSingleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExamSingleQuestionOption(Context context,
			List<CourseQuestionItem> questionItems) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		setAttribute();
		initSingleQuestionOptions();
	}
	
	private void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(LP_MM);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Filled only while answering, not in review mode. Keys are item ids, so a duplicate id
	 * replaces the earlier button and that button is no longer unchecked by others.
	 */
	Map<String, RadioButton> item_rb = new HashMap<String, RadioButton>();
	
	private void initSingleQuestionOptions(){
		if (questionItems != null && questionItems.size() > 0) {
			for (int i = 0; i < questionItems.size(); i++) {
				// Identifiers are written onto the shared items and later read for the reference
				// answer. The letters array must cover every item.
				questionItems.get(i).setIdentifier(ElsTestConstants.letters[i]);
				this.addView(getSingleOption(questionItems.get(i)));
			}
		}
	}
	
	private View getSingleOption(final CourseQuestionItem courseQuestionItem) {
		View optionView = inflater.inflate(R.layout.els_test_single_question_option, null);
		RadioButton option = (RadioButton) optionView.findViewById(R.id.single_selection_option);
		TextView idView = (TextView) optionView.findViewById(R.id.single_selection_option_id);
		if (courseQuestionItem.getIdentifier() != null) {
			idView.setVisibility(View.VISIBLE);
			idView.setText(courseQuestionItem.getIdentifier().toUpperCase(Locale.US));
		} else {
			idView.setVisibility(View.GONE);
		}
		option.setText(courseQuestionItem.getContent());
		if(ElsTestVariable.lastExamHasAnswers){//有试卷Id，显示上次考试回答信息
			if(courseQuestionItem.getSelected() != null && courseQuestionItem.getSelected()) {
				option.setChecked(true);
			} else {
				option.setChecked(false);
			}
			option.setClickable(false);
		} else {
			List<CourseAnswerItem> answerItems = ElsTestConstants.examAnswers.get(courseQuestionItem.getQuestionId());
			if(answerItems != null && answerItems.size() > 0){//反显之前的数据
				for (int i = 0; i < answerItems.size(); i++) {
					CourseAnswerItem item = answerItems.get(i);
					if(courseQuestionItem.getItemId().equals(item.getAnswer())) {
						// The restored check happens before the button is registered and before
						// the listener is attached, so restoring writes nothing to examAnswers.
						option.setChecked(true);
						break;
					}
				}
			}
			item_rb.put( courseQuestionItem.getItemId(), option);
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { //通过监听器获取选项的改变
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					courseQuestionItem.setSelected(isChecked);
					// Unchecking leaves examAnswers alone, because the newly checked button's own
					// callback replaces the list. Choosing B after A puts [B] in place of [A], and
					// A's callback then only clears A's selected flag.
					if(isChecked){
						List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(courseQuestionItem.getItemId());
						items.add(answerItem);
						ElsTestConstants.examAnswers.put(courseQuestionItem.getQuestionId(), items);
						if(item_rb != null && item_rb.size() > 0){
							for (Iterator<String> iterator = item_rb.keySet().iterator(); iterator.hasNext();) {
								String id = iterator.next();
								if(!courseQuestionItem.getItemId().equals(id)){
									// Unchecking a button that is already unchecked fires no
									// callback, because CompoundButton notifies only on an actual
									// change.
									item_rb.get(id).setChecked(false);
								}								
							}
						}
					}
				}
			});
		}
		return optionView;
	}
}
