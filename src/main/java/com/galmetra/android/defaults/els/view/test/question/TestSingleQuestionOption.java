/*
 * Builds a vertical list of radio-button rows for a single-choice or true/false question, with one
 * inflated row per item, each labelled by a positional letter. Only one option can be chosen
 * because the item_rb map, filled as rows are built, is walked by the check listener to uncheck
 * every other button. After submission, rows show each item's selected flag and cannot be clicked;
 * otherwise they are restored from ElsTestConstants.pretestAnswers, and each new check replaces
 * that question's stored answers with a single entry.
 */
package com.galmetra.android.defaults.els.view.test.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 单题型创建
 */
public class TestSingleQuestionOption extends LinearLayout {

	private LayoutInflater inflater;
	private List<CourseQuestionItem> questionItems;
	/**
	 * Maps item id to its button and is shared by all rows' listeners. It is filled only in the
	 * unsubmitted branch, and items with the same id would leave only the last button here.
	 */
	Map<String, RadioButton> item_rb = new HashMap<String, RadioButton>();
	
	public TestSingleQuestionOption(Context context) {
		super(context);
	}
	
	public TestSingleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestSingleQuestionOption(Context context,List<CourseQuestionItem> questionItems){
		super(context);
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		setAttribute();
		initSingleQuestionOptions();
	}
	
	private void setAttribute() {
		//设置布局属性
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(LP_MM);
		//设置方向
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/** 	
	 * initSingleQuestionOptions: 组建单题型题筐
	 */
	private void initSingleQuestionOptions() {
		if(questionItems!=null && questionItems.size()>0){
			for(int i=0;i<questionItems.size();i++){
				// Letters are assigned by position, as in the multiple-choice view, so the item
				// count must not exceed the length of letters.
				questionItems.get(i).setIdentifier(ElsTestConstants.letters[i]);//设置当前题筐对应的选项ID
				addView(getSingleOption(questionItems.get(i)));
			}
		}
	}

	/** 	
	 * getSingleOption: 组装单个选项rdb
	 * @return View 
	 */
	private View getSingleOption(final CourseQuestionItem courseQuestionItem) {
		View optionView = inflater.inflate(R.layout.els_test_single_question_option, null);
		RadioButton option = (RadioButton) optionView.findViewById(R.id.single_selection_option);
		TextView idView = (TextView) optionView.findViewById(R.id.single_selection_option_id);//选项ID
		
		if(courseQuestionItem.getIdentifier()!=null){
			//显示出选项序号
			idView.setVisibility(View.VISIBLE);
			idView.setText(courseQuestionItem.getIdentifier().toUpperCase(Locale.US));
		}else{
			idView.setVisibility(View.GONE);
		}
		option.setText(courseQuestionItem.getContent());
		// After submission only the item's selected flag decides the check, with null counting as
		// unchecked, and clicks are disabled.
		if(ElsTestVariable.preTestHasAnswers){//已提交的答案
			if(courseQuestionItem.getSelected()!=null && courseQuestionItem.getSelected()){
				option.setChecked(true);
			}else{
				option.setChecked(false);
			}
			option.setClickable(false);
		}else{
			//恢复数据
			List<CourseAnswerItem> answerItems = ElsTestConstants.pretestAnswers.get(courseQuestionItem.getQuestionId());
			if(answerItems!=null && answerItems.size()>0){
				for(int i=0;i<answerItems.size();i++){
					CourseAnswerItem item = answerItems.get(i);
					if(courseQuestionItem.getItemId().equals(item.getAnswer())){
						option.setChecked(true);
						break;
					}
				}
			}
			//将当前题目的选项按选项ID保存
			item_rb.put(courseQuestionItem.getItemId(), option);
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// On uncheck only this flag changes; the stored answer is left alone because
					// the check that caused it already replaced the list.
					courseQuestionItem.setSelected(isChecked);
					if(isChecked){//选中时替换答案，并取消其他选项
						// A fresh single-entry list overwrites the map value. For example,
						// checking A and then C leaves only C stored for this question.
						List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(courseQuestionItem.getItemId());
						items.add(answerItem);
						ElsTestConstants.pretestAnswers.put(courseQuestionItem.getQuestionId(), items);
						if(item_rb != null && item_rb.size() > 0){
							Iterator<String> iterator = item_rb.keySet().iterator();
							while(iterator.hasNext()){
								String id = iterator.next();
								if(!courseQuestionItem.getItemId().equals(id)){
									RadioButton rb = item_rb.get(id);
									// Each setChecked(false) fires that button's listener with
									// isChecked false, which only clears its selected flag, so the
									// answer stored just above stands.
									rb.setChecked(false);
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
