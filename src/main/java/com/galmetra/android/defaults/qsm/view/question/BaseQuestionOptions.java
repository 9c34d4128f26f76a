/*
 * Base view for a question's answer area: a vertical LinearLayout that holds the choice rows built
 * by subclasses and one optional free-text EditText below them. The full constructor stores its
 * inputs and then calls bodyBefore, body and bodyAfter in turn. Subclasses fill in the first two
 * and may set allowInput and enable before bodyAfter builds the text field from those flags. Used
 * as is, it shows only the text field.
 */
package com.galmetra.android.defaults.qsm.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qsm.model.domain.QsmOption;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;

import java.util.List;

public class BaseQuestionOptions extends LinearLayout {
	
	public LayoutInflater inflater;
	public Activity activity;
	public int optionCount = 0;
	public EditText input;
	public List<QsmOption> options;
	public QsmUserAnswer userAnswer;
	public int lastOptionIndex = 0;
	private boolean allowInput = true;
	private boolean enable = true;

	/**
	 * The hooks run inside this constructor, before any subclass field initializers, so an
	 * override cannot rely on the values its own fields are declared with.
	 */
	public BaseQuestionOptions(Activity activity, List<QsmOption> options, QsmUserAnswer userAnswer) {
		super(activity);
		
		init(activity, options, userAnswer);
		bodyBefore();
		body();
		bodyAfter();
	}
	
	public BaseQuestionOptions(Context context){
		super(context);
	}

	private void init(Activity activity, List<QsmOption> options, QsmUserAnswer userAnswer) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.options = options;
		this.userAnswer = userAnswer;
		this.optionCount = options.size();
		// Index of the last option, the one whose selection can unlock the text field; an empty
		// list gives -1.
		this.lastOptionIndex = optionCount - 1;
		setAttribute();
	}
	
	private void setAttribute() {
		LayoutParams LP_MM = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(LP_MM);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void bodyBefore() {
	}

	public void body() {
	}

	public void bodyAfter() {
		initInput();
	}
	
	public void initInput(){
		View optionView = inflater.inflate(R.layout.qsm_qa_option, null);
		addView(optionView);
		
		input = (EditText) optionView.findViewById(R.id.qsm_question_input);
		if (isAllowInput()){
			input.setVisibility(View.VISIBLE);
			// A disabled field is cleared right after being filled, so a stored input only shows
			// when the field starts enabled.
			input.setText(userAnswer.getUserInput());
			input.setEnabled(enable);
			if(!enable){
				input.setText("");
			}
		}else{
			input.setVisibility(View.GONE);
		}
	}
	
	public String getUserAnswer(){
		return input.getText().toString();
	}
	
	public void setInputState(String optionId) {
		// Does nothing when the field is hidden; otherwise picking the last option unlocks it, and
		// any other id, or null, locks and clears it.
		if (input.isShown()) {
			if (isSelectedLastOption(optionId)) {
				input.setEnabled(true);
			} else {
				input.setEnabled(false);
				input.setText("");
			}
		}
	}

	public boolean isSelectedLastOption(String optionId) {
		return options.get(lastOptionIndex).getOptionId().equals(optionId);
	}

	public boolean editViewIsMustInput(String optionId) {
		return isAllowInput() && isSelectedLastOption(optionId);
	}
	public boolean isAllowInput() {
		return allowInput;
	}

	public void setAllowInput(boolean allowInput) {
		this.allowInput = allowInput;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
}
