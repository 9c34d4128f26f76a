/*
 * Renders a multiple-choice question as a vertical list of inflated checkbox rows, one per item,
 * and keeps the static answer map ElsTestConstants.evaluateAnswers in step with the user's ticks.
 * Each row is built by getMultipleOption, which branches on the static flag
 * ElsTestVariable.evaluateHasAnswers. In review mode it shows stored selections read-only.
 * Otherwise it restores ticks from the map and then attaches listeners that add or remove one
 * entry per ticked item, keyed by question id. A single EditText from the enclosing template is
 * shared by all rows; the item that allows input tags it with its item id, and it is enabled only
 * while that item is ticked.
 */
package com.galmetra.android.defaults.els.view.evaluate.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;

import java.util.ArrayList;
import java.util.List;

public class EvaluateMultipleQuestionOption extends LinearLayout {

	private List<CourseQuestionItem> questionItems;
	private LayoutInflater inflater;
	/**
	 * Free-text field inflated by the enclosing template and shared by every row; its tag holds
	 * the id of the item that owns it.
	 */
	EditText questionFill;
	
	public EvaluateMultipleQuestionOption(Context context) {
		super(context);
	}

	public EvaluateMultipleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor builds rows; the other two leave the inflater unset, and
	 * initMultipleQuestionOptions needs it.
	 */
	public EvaluateMultipleQuestionOption(Context context, List<CourseQuestionItem> questionItems, EditText questionFill) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		this.questionFill = questionFill;
		setAttribute();
		initMultipleQuestionOptions();
	}

	private void setAttribute(){
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	private void initMultipleQuestionOptions(){
		// A null or empty item list leaves the view with no rows.
		if(questionItems != null && questionItems.size() > 0){
			for(int i = 0; i < questionItems.size(); i++){
				addView(getMultipleOption(questionItems.get(i)));
			}
		}
	}
	
	// 获取多选项目
	private View getMultipleOption(final CourseQuestionItem courseQuestionItem){
		View optionView = inflater.inflate(R.layout.els_evaluate_multiple_question_option, null);
		final CheckBox option = (CheckBox)optionView.findViewById(R.id.multiple_selection_option);
		option.setText(courseQuestionItem.getContent());
		
		// Review mode: each row mirrors its item's own selected flag and input answer, and nothing
		// can be edited.
		if (ElsTestVariable.evaluateHasAnswers) {
			// getSelected returns a Boolean, so null counts as not selected.
			if (courseQuestionItem.getSelected()!=null && courseQuestionItem.getSelected()) {
				option.setChecked(true);
				if(courseQuestionItem.getInputAnswer()!=null){
					questionFill.setText(courseQuestionItem.getInputAnswer());
				}
			} else {
				option.setChecked(false);
			}
			// Done for every row, so in review mode the field is shown even when no item allows
			// input.
			questionFill.setVisibility(View.VISIBLE);
			questionFill.setEnabled(false);
			option.setClickable(false);
		}else{
			// Answering mode: a stored entry matches this row when its answer equals the item id.
			// These setChecked calls run before the check listener below is attached, so restoring
			// writes nothing to the map.
			List<CourseAnswerItem> answerItems = ElsTestConstants.evaluateAnswers.get(courseQuestionItem.getQuestionId());
			if(answerItems != null && answerItems.size() > 0){
				for(int i=0; i<answerItems.size(); i++){
					CourseAnswerItem item = answerItems.get(i);
					if(courseQuestionItem.getItemId().equals(item.getAnswer())){
						option.setChecked(true);
						break;
					}
				}
			}
			
			// 允许输入
			if(courseQuestionItem.getAllowInput()!=null && courseQuestionItem.getAllowInput()){
				// Each allow-input row overwrites the tag, so when several items allow input the
				// last one in list order owns the field; it starts locked until its owner is
				// ticked.
				questionFill.setTag(courseQuestionItem.getItemId());
				questionFill.setVisibility(View.VISIBLE);
				questionFill.setEnabled(false);
			}
			// Only the owner row, when restored as ticked, unlocks the field and refills it from
			// the first entry of this question that carries other-answer text.
			if (option.isChecked() 
					&& questionFill.getTag()!=null 
					&& courseQuestionItem.getItemId().equalsIgnoreCase(questionFill.getTag().toString())) {
				questionFill.setEnabled(true);
				questionFill.setFocusable(true);
				questionFill.requestFocus();
				questionFill.setFocusableInTouchMode(true);
				
				List<CourseAnswerItem> items = ElsTestConstants.evaluateAnswers.get(courseQuestionItem.getQuestionId());
				if(items != null && items.size() > 0){
					for(CourseAnswerItem answerItem: items){
						if(courseQuestionItem.getQuestionId().equals(answerItem.getQuestionId())){
							if (answerItem.getOtherAnswer() != null) {
								questionFill.setText(answerItem.getOtherAnswer().toString().trim());
								break;
							}
						}
					}
				}
			}
			
			// This listener is set only by the row whose item allows input, so the shared field
			// records its text under that item.
			if(courseQuestionItem.getAllowInput()!=null && courseQuestionItem.getAllowInput()){
			questionFill.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Each focus loss while the item is checked updates this item's answer entry,
					// adding one only when none exists yet.
					if (!hasFocus && option.isChecked()) {
						List<CourseAnswerItem> items = ElsTestConstants.evaluateAnswers.get(courseQuestionItem.getQuestionId());
						
						// The question has no entries yet, so a new list is made here and stored
						// by the put below.
						if (items == null) {
							items = new ArrayList<CourseAnswerItem>();
						}
						CourseAnswerItem answerItem = null;
						for (CourseAnswerItem existing : items) {
							if (courseQuestionItem.getItemId().equals(existing.getAnswer())) {
								answerItem = existing;
								break;
							}
						}
						if (answerItem == null) {
							answerItem = new CourseAnswerItem();
							answerItem.setQuestionId(courseQuestionItem.getQuestionId());
							answerItem.setAnswer(courseQuestionItem.getItemId());
							items.add(answerItem);
						}
						answerItem.setOtherAnswer(questionFill.getText().toString().trim());
						// When the list came from the map this put stores the same instance again.
						ElsTestConstants.evaluateAnswers.put(courseQuestionItem.getQuestionId(), items);
					}
				}
			});
			}
			
			
			// Attached after the restore above, so only later check changes reach the map.
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 选中项目答案保存
					courseQuestionItem.setSelected(isChecked);
					if(isChecked){
						List<CourseAnswerItem> items = ElsTestConstants.evaluateAnswers.get(courseQuestionItem.getQuestionId());
						// The first tick for a question creates and stores the list; later ticks
						// append to the instance the map already holds, so no put is needed there.
						if(items == null){
							items = new ArrayList<CourseAnswerItem>();
							
							CourseAnswerItem answerItem = new CourseAnswerItem();
							answerItem.setQuestionId(courseQuestionItem.getQuestionId());
							answerItem.setAnswer(courseQuestionItem.getItemId());
							items.add(answerItem);
							ElsTestConstants.evaluateAnswers.put(courseQuestionItem.getQuestionId(), items);
						}else{
							CourseAnswerItem answerItem = new CourseAnswerItem();
							answerItem.setQuestionId(courseQuestionItem.getQuestionId());
							answerItem.setAnswer(courseQuestionItem.getItemId());
							items.add(answerItem);
						}
						
						// 允许输入
						if(questionFill.getTag()!=null && courseQuestionItem.getItemId().equalsIgnoreCase(questionFill.getTag().toString())){
							questionFill.setEnabled(true);
							questionFill.requestFocus();
							questionFill.setFocusableInTouchMode(true);
							questionFill.setFocusable(true);
						}
					}else{
						// 允许输入
						if(questionFill.getTag()!=null && courseQuestionItem.getItemId().equalsIgnoreCase(questionFill.getTag().toString())){
							questionFill.setText("");
							questionFill.setEnabled(false);
						}
						
						List<CourseAnswerItem> answerItemList = ElsTestConstants.evaluateAnswers.get(courseQuestionItem.getQuestionId());
						// Only the first entry whose answer matches the item id, ignoring case, is
						// removed.
						if(answerItemList != null && answerItemList.size() > 0){
							for(int i=0; i<answerItemList.size(); i++){
								CourseAnswerItem answerItem = answerItemList.get(i);
								if(answerItem.getAnswer().equalsIgnoreCase(courseQuestionItem.getItemId())){
									answerItemList.remove(answerItem);
									break;
								}
							}
						}else{
							// Nothing is stored for this question, so there is nothing to remove.
							return;
						}
					}
				}
			});
		}
		
		return optionView;
	}
}
