/*
 * Renders a single-choice or true/false question as a vertical list of inflated radio-button rows,
 * one per item, and mirrors the choice into the static map ElsTestConstants.evaluateAnswers. Each
 * row is inflated on its own, so only one tick at a time is enforced by hand: item_rb maps item
 * ids to their buttons, and ticking one unchecks the rest. In review mode, set by the static flag
 * ElsTestVariable.evaluateHasAnswers, rows show the stored selection read-only. Otherwise a tick
 * replaces the question's list with one entry for that item, and the shared EditText, tagged by
 * the item that allows input, is enabled only while that item is ticked.
 */
package com.galmetra.android.defaults.els.view.evaluate.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.CourseAnswerItem;
import com.galmetra.android.defaults.els.model.domain.CourseQuestionItem;
import com.galmetra.android.defaults.els.util.test.ElsTestConstants;
import com.galmetra.android.defaults.els.util.test.ElsTestVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EvaluateSingleQuestionOption extends LinearLayout{
	
	private List<CourseQuestionItem> questionItems;
	private LayoutInflater inflater;
	/**
	 * Field from the enclosing template, shared by all rows; its tag holds the id of the item that
	 * owns it.
	 */
	EditText questionFill;
	
	/**
	 * Filled as rows are built; the check listener walks it to uncheck every other row.
	 */
	Map<String, RadioButton> item_rb = new HashMap<String, RadioButton>();
	
	public EvaluateSingleQuestionOption(Context context) {
		super(context);
	}
	
	public EvaluateSingleQuestionOption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EvaluateSingleQuestionOption(Context context, List<CourseQuestionItem> questionItems, EditText questionFill) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questionItems = questionItems;
		this.questionFill  = questionFill;
		setAttribute();
		initSingleQuestionOptions();
	}

	private void setAttribute(){
		LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	private void initSingleQuestionOptions(){
		// A null or empty item list adds no rows.
		if(questionItems != null && questionItems.size() > 0){
			for(int i = 0; i < questionItems.size(); i++){
				addView(getSingleOption(questionItems.get(i)));
			}
		}
	}
	
	// 获取单选项目
	private View getSingleOption(final CourseQuestionItem courseQuestionItem){
		View optionView = inflater.inflate(R.layout.els_evaluate_single_question_option, null);
		RadioButton option = (RadioButton)optionView.findViewById(R.id.single_selection_option);
		option.setText(courseQuestionItem.getContent());
		
		// Review mode: selection and input text come from each item's own flags, buttons are made
		// unclickable and the field is shown locked.
		if (ElsTestVariable.evaluateHasAnswers) {
			if (courseQuestionItem.getSelected()!=null && courseQuestionItem.getSelected()) {
				option.setChecked(true);
				if(courseQuestionItem.getInputAnswer()!=null){
					questionFill.setText(courseQuestionItem.getInputAnswer());
				}
			} else {
				option.setChecked(false);
			}
			
			questionFill.setVisibility(View.VISIBLE);
			questionFill.setEnabled(false);
			option.setClickable(false);
		}else{
			// Restores the tick from a stored entry whose answer equals this item id; this runs
			// before the check listener is attached, so it writes nothing to the map.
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
				// Each allow-input row overwrites the tag, so the last such row in list order owns
				// the field.
				questionFill.setTag(courseQuestionItem.getItemId());
				questionFill.setVisibility(View.VISIBLE);
				questionFill.setEnabled(false);
			}
			// Only a restored owner row unlocks the field and refills it from the first entry that
			// carries other-answer text.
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
			
			// Every row sets this listener, so only the last row's stays in effect; it reads the
			// owner from the tag, not from its own row.
			questionFill.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && questionFill.isEnabled() && questionFill.getTag() != null) {
						// Unlike the multiple version, focus loss replaces the question's list
						// with one entry for the item owning the field, which is enabled only
						// while that item is checked.
						List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(questionFill.getTag().toString());
						answerItem.setOtherAnswer(questionFill.getText().toString().trim());
						items.add(answerItem);
						ElsTestConstants.evaluateAnswers.put(courseQuestionItem.getQuestionId(), items);
					}
				}
			});
			
			
			// Registered while rows are built, so by the time any tap fires a listener the map
			// holds every row built so far.
			item_rb.put(courseQuestionItem.getItemId(), option);
			
			option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 选中项目答案保存
					courseQuestionItem.setSelected(isChecked);
					if(isChecked){
						// A tick replaces the question's whole list with one entry naming this
						// item; other-answer text is written back on the field's next focus loss.
						List<CourseAnswerItem> items = new ArrayList<CourseAnswerItem>();
						
						CourseAnswerItem answerItem = new CourseAnswerItem();
						answerItem.setQuestionId(courseQuestionItem.getQuestionId());
						answerItem.setAnswer(courseQuestionItem.getItemId());
						items.add(answerItem);
						
						ElsTestConstants.evaluateAnswers.put(courseQuestionItem.getQuestionId(), items);
						
						// Unchecking the others fires their listeners, whose unchecked branch
						// changes only the field and never the map, so the entry just stored
						// stays. For example, ticking B after A stores [B], then A's listener
						// clears A's selected flag.
						if(item_rb != null && item_rb.size() > 0){
							for(Iterator<String> it = item_rb.keySet().iterator(); it.hasNext();){
								String id = it.next();
								if(!courseQuestionItem.getItemId().equals(id)){
									RadioButton updateRb = item_rb.get(id);
									updateRb.setChecked(false);
								}
							}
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
					}
				}
			});
		}
		
		return optionView;
	}
}
