/*
 * Builds a vertical list of checkbox rows for a multiple-choice question, one row per
 * CourseQuestionItem, lettered in order from ElsTestConstants.letters. When
 * ElsTestVariable.lastExamHasAnswers is set, each box shows the item's stored selected flag and
 * cannot be clicked. Otherwise the shared ElsTestConstants.examAnswers map, keyed by question id,
 * restores earlier ticks and is kept in step as boxes change: ticking adds an answer item for the
 * option, and unticking removes it. Only the list constructor inflates anything; the other two
 * constructors leave the view empty.
 */
package com.galmetra.android.defaults.els.view.exam.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * els., 多选考试题目选项区域
 * 
 */
public class ExamMultipleQuestionOption extends LinearLayout {

	/**
	 * Assigned only by the list constructor, which getMultipleOption depends on.
	 */
	private LayoutInflater inflater;
	
	private List<CourseQuestionItem> questionItems;
	
	public ExamMultipleQuestionOption(Context context) {
		super(context);
	}

	public ExamMultipleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExamMultipleQuestionOption(Context context,
			List<CourseQuestionItem> questionItems) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		setAttribute();
		initMultipleQuestionOptions();
	}
	
	private void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setLayoutParams(LP_MM);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	
	private void initMultipleQuestionOptions(){
		if (questionItems != null && questionItems.size() > 0) {
			for (int i = 0; i < questionItems.size(); i++) {
				// Identifiers are written back onto the shared items, and ExamQuestionTemplateView
				// later reads them for the reference answer. The letters array must hold at least
				// as many entries as there are items.
				questionItems.get(i).setIdentifier(ElsTestConstants.letters[i]);
				this.addView(getMultipleOption(questionItems.get(i)));
			}
		}
	}
	
	private View getMultipleOption(final CourseQuestionItem courseQuestionItem) {
		View optionView = inflater.inflate(R.layout.els_test_multiple_question_option, null);
		CheckBox option = (CheckBox) optionView.findViewById(R.id.multiple_selection_option);
		TextView idView = (TextView) optionView.findViewById(R.id.multiple_selection_option_id);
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
		} else {//没有试卷信息，直接答题
			// Earlier answers are matched by item id with a case-sensitive equals.
			List<CourseAnswerItem> answerItems = ElsTestConstants.examAnswers.get(courseQuestionItem.getQuestionId());
			if(answerItems != null && answerItems.size() > 0){//反显之前的数据
				for (int i = 0; i < answerItems.size(); i++) {
					CourseAnswerItem item = answerItems.get(i);
					if(courseQuestionItem.getItemId().equals(item.getAnswer())) {
						// Checking happens before the listener is attached below, so restoring a
						// tick does not append a duplicate answer to examAnswers.
						option.setChecked(true);
						break;
					}
				}
			}
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					courseQuestionItem.setSelected(isChecked);
					if(isChecked){
						List<CourseAnswerItem> items = ElsTestConstants.examAnswers.get(courseQuestionItem.getQuestionId());
						// The first tick for a question creates the list and stores it in the map,
						// so later ticks append to that same list. Ticking A and then C leaves two
						// entries.
						if(items == null){//如果答案列表为空，则创建答案列表，并把当前的答案添加到列中
							items = new ArrayList<CourseAnswerItem>();
							ElsTestConstants.examAnswers.put(courseQuestionItem.getQuestionId(), items);
						} 
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(courseQuestionItem.getItemId());
						items.add(answerItem);
					} else {
						List<CourseAnswerItem> answerItemList = ElsTestConstants.examAnswers.get(courseQuestionItem.getQuestionId());
						if(answerItemList != null && answerItemList.size() > 0){
							for (int i = 0; i < answerItemList.size(); i++) {
								CourseAnswerItem answerItem = answerItemList.get(i);
								// Removal compares case-insensitively, unlike the restore loop
								// above, and removes only the first match. The list stays in the
								// map even when it becomes empty.
								if(answerItem.getAnswer().equalsIgnoreCase(courseQuestionItem.getItemId())){
									answerItemList.remove(answerItem);
									break;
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
