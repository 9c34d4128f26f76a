/*
 * Builds a vertical list of checkbox rows for one multiple-choice question, with one inflated row
 * per CourseQuestionItem, each labelled by a letter from ElsTestConstants.letters chosen by its
 * position. When ElsTestVariable.preTestHasAnswers is set, each row shows the item's own selected
 * flag and cannot be clicked. Otherwise each row is pre-checked from the shared
 * ElsTestConstants.pretestAnswers map, keyed by question id, and every check change adds or
 * removes a CourseAnswerItem in that question's list. Rows are only built by the constructor that
 * takes the item list; the other two leave the inflater and items unset.
 */
package com.galmetra.android.defaults.els.view.test.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 多选题选项创建
 */
public class TestMultipleQuestionOption extends LinearLayout {

	/**
	 * Set only by the list constructor, and getMultipleOption relies on it.
	 */
	private LayoutInflater inflater;
	private List<CourseQuestionItem> questionItems;

	public TestMultipleQuestionOption(Context context) {
		super(context);
	}
	
	public TestMultipleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TestMultipleQuestionOption(Context context,List<CourseQuestionItem> questionItems){
		super(context);
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		setAttribute();
		initMultipleQuestionOptions();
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
	 * initMultipleQuestionOptions: 组建多题型题筐
	 */
	private void initMultipleQuestionOptions() {
		if(questionItems!=null && questionItems.size()>0){
			for(int i=0;i<questionItems.size();i++){
				// The identifier is assigned by position, so the first item gets letters[0], and
				// more items than letters would throw ArrayIndexOutOfBoundsException; it is
				// written onto the caller's item, where TestQuestionTemplateView later reads it
				// for the reference answer.
				questionItems.get(i).setIdentifier(ElsTestConstants.letters[i]);//设置当前题筐对应的选项ID
				addView(getMultipleOption(questionItems.get(i)));
			}
		}
	}

	/** 	
	 * getMultipleOption: 组装单个选项
	 * @return View 
	 */
	private View getMultipleOption(final CourseQuestionItem courseQuestionItem) {
		View optionView = inflater.inflate(R.layout.els_test_multiple_question_option, null);
		CheckBox option = (CheckBox) optionView.findViewById(R.id.multiple_selection_option);
		TextView idView = (TextView) optionView.findViewById(R.id.multiple_selection_option_id);
		
		if(courseQuestionItem.getIdentifier()!=null){
			//显示出选项序号
			idView.setVisibility(View.VISIBLE);
			idView.setText(courseQuestionItem.getIdentifier().toUpperCase(Locale.US));
		}else{
			idView.setVisibility(View.GONE);
		}
		option.setText(courseQuestionItem.getContent());
		// After submission the check state comes only from the item's selected flag, with null
		// counting as unchecked, and the row is frozen.
		if(ElsTestVariable.preTestHasAnswers){//已提交的答案
			if(courseQuestionItem.getSelected()!=null && courseQuestionItem.getSelected()){
				option.setChecked(true);
			}else{
				option.setChecked(false);
			}
			option.setClickable(false);
		}else{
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
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Keeps the item's selected flag in step with the box, since the submitted
					// branch above reads it.
					courseQuestionItem.setSelected(isChecked);
					if(isChecked){//选中时记录答案
						// The question's list is created on the first check, and each later check
						// appends, so the list holds one entry per checked option; for example,
						// checking A and then C gives two entries.
						List<CourseAnswerItem> items = ElsTestConstants.pretestAnswers.get(courseQuestionItem.getQuestionId());
						if(items==null){
							items = new ArrayList<CourseAnswerItem>();
							ElsTestConstants.pretestAnswers.put(courseQuestionItem.getQuestionId(), items);
						}
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(courseQuestionItem.getItemId());
						items.add(answerItem);
					} else {//取消选中时移除答案
						List<CourseAnswerItem> answerItemList = ElsTestConstants.pretestAnswers.get(courseQuestionItem.getQuestionId());
						// Nothing is recorded for this question, so there is nothing to remove.
						if(answerItemList == null || answerItemList.size()<=0){
							return;
						} else {
							for(int i=0;i<answerItemList.size();i++){
								CourseAnswerItem answerItem = answerItemList.get(i);
								// Only the first entry whose answer matches this item id, ignoring
								// case, is removed. The method returns straight away, so the loop
								// never continues over the shortened list.
								if(answerItem.getAnswer().equalsIgnoreCase(courseQuestionItem.getItemId())){
									answerItemList.remove(answerItem);
									return;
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
