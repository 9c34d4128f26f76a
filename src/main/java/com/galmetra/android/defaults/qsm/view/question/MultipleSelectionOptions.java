/*
 * Builds a question's choices as check boxes and turns the checked ones into a comma-separated
 * list of option ids. bodyBefore splits the saved selection, body adds one row per option and
 * ticks the saved ones, and the last option's allowInput flag decides whether a text field
 * appears. optionMap, keyed by the option's position as a string, and isCheck, indexed by
 * position, track what is checked. Every click updates both, then locks or unlocks the text field
 * by whether the last option is checked.
 */
package com.galmetra.android.defaults.qsm.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qsm.model.domain.QsmOption;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleSelectionOptions extends BaseQuestionOptions {
	private Map<String, String> optionMap;
	private String[] userAnswers = null;
	private String answerSeparator = ",";
	private boolean[] isCheck;

	public MultipleSelectionOptions(Activity activity, List<QsmOption> options,
			QsmUserAnswer userAnswer) {
		super(activity, options, userAnswer);
	}
	
	public MultipleSelectionOptions(Context context){
		super(context);
	}

	@Override
	public void bodyBefore() {
		// Assigned again because this runs from the base constructor before this class's field
		// initializers, when the field is still null.
		answerSeparator = ",";
		String userSelect = userAnswer.getUserSelect();
		if(userSelect != null){
			userAnswers = userSelect.split(answerSeparator);
		}
	}

	@Override
	public void body() {
		optionMap = new HashMap<String, String>();
		initMultipleQuestionOptions();
	}
	
	private void initMultipleQuestionOptions(){
		// The text field starts locked; a saved tick on the last option can unlock it in
		// showUserAnswer.
		setEnable(false);
		initCheck();
		for (int i=0; i<optionCount; i++){
			addView(getMultipleOption(options.get(i), i));
		}
		setAllowInput(options.get(optionCount-1).getAllowInput());
	}

	private void initCheck() {
		isCheck = new boolean[optionCount];
		for (int i=0; i<optionCount; i++){
			isCheck[i] = false;
		}
	}

	private View getMultipleOption(QsmOption qsmOption, final int index){
		String optionId = qsmOption.getOptionId();
		View optionView = inflater.inflate(R.layout.qsm_multiple_selection_option, null);
		
		CheckBox option = (CheckBox)optionView.findViewById(R.id.qsm_multiple_selection_option);
		option.setText(qsmOption.getContent());
		option.setTag(optionId);
		showUserAnswer(option, optionId, index);
		option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
					checkBoxClick(view, index);
			}
		});
		
		QsmUtil.loadAttachment(activity, qsmOption.getFileUrl(), optionView, R.id.qsm_multiple_selection_attachment);
		
		return optionView;
	}


	private void showUserAnswer(CheckBox option, String optionId, int pos) {
		if (userAnswers != null){
			for (int i=0; i<userAnswers.length; i++){
				if (userAnswers[i].equals(optionId)){
					option.setChecked(true);
					isCheck[pos] = true;
					optionMap.put(String.valueOf(pos), option.getTag().toString());
				}
			}
			// Runs as each option is built, so the value left after the last option, ticked or
			// not, is what counts.
			setEnable(editViewIsMustInput(optionMap.get(String.valueOf(lastOptionIndex))));
		}
	}

	private void checkBoxClick(View view, int pos){
		String optionId = ((CheckBox)view).getTag().toString();
		isCheck[pos] = !isCheck[pos];
		if(isCheck[pos]){
			optionMap.put(String.valueOf(pos), optionId);
		}else{
			optionMap.remove(String.valueOf(pos));
		}
		// Passes the last option's id when it is checked and null when not, so the text field
		// follows only that box.
		setInputState(optionMap.get(String.valueOf(lastOptionIndex)));
	}
	
	public String getUserAnswer(){
		String result;
		String str = "";

		// last option is selected and requires text, but nothing was entered
		if (editViewIsMustInput(optionMap.get(String.valueOf(lastOptionIndex))) 
				&& StringUtils.isEmpty(input.getText().toString())) {
			result = "NOT_INPUT_HINT";
		} else {
			// Ids are joined in option order, not click order: with options a, b, c and clicks on
			// c then a, str becomes a,c, and the trailing comma is handed to cutLastSubContent.
			for (int i = 0; i < optionCount; i++) {
				String optionId = optionMap.get(String.valueOf(i));
				if (optionId != null) {
					str += optionId;
					str += answerSeparator;
				}
			} 
			result = StringUtils.cutLastSubContent(str, answerSeparator);
		}
		return result;
	}
	
}
