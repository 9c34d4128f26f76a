/*
 * Shows a single-choice question's options and records which one the user picked. body() inflates
 * one row per option, checks the row that matches the saved answer, and sets the extra input box
 * from that choice. Only one option can stay checked because lastOption remembers the checked
 * button and setOptionState unchecks it when another is clicked. getUserAnswer reads the
 * remembered button's tag back out. The options, optionCount, inflater, input, userAnswer and
 * activity members come from the base class.
 */
package com.galmetra.android.defaults.qsm.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.qsm.model.domain.QsmOption;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.qsm.util.QsmUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 单选题的选项
 */
public class SingleSelectionOptions extends BaseQuestionOptions {
	
	/**
	 * 保存上次选中的选项的Key
	 */
	private static String LAST_KEY = "LAST_KEY";
	
	/**
	 * 存取上次选中的选项内容
	 */
	private Map<String, RadioButton> lastOption;

	public SingleSelectionOptions(Context context) {
		super(context);
	}
	
	public SingleSelectionOptions(Activity activity, List<QsmOption> options, QsmUserAnswer userAnswer) {
		super(activity, options, userAnswer);
	}

	@Override
	public void body() {
		// Created before the rows are built because getSingleOption writes the pre-checked saved
		// answer into it. It only ever holds the single LAST_KEY entry.
		lastOption = new HashMap<String, RadioButton>();
		initSingleQuestionOptions();
	}

	/**
	 * 停用输入类容，初始化所有选择选项
	 */
	private void initSingleQuestionOptions() {
		// The input starts disabled; getSingleOption turns it back on if the saved option requires
		// input.
		setEnable(false);
		for (int i = 0; i < optionCount; i++) {
			addView(getSingleOption(options.get(i), i));
		}
		// Whether extra input is allowed is taken from the last option alone, so optionCount must
		// be at least 1.
		setAllowInput(options.get(optionCount - 1).getAllowInput());
	}

	/**
	 * 
	 * @description: 获取单选项内容
	 * @param qsmOption
	 * @return
	 */
	private View getSingleOption(QsmOption qsmOption, int index) {
		String optionId = qsmOption.getOptionId();
		View optionView = inflater.inflate(R.layout.qsm_single_selection_option, null);
		RadioButton option = (RadioButton) optionView.findViewById(R.id.qsm_single_selection_option);
		option.setText(qsmOption.getContent());
		option.setTag(optionId);
		// Tag and option id are the same value, so later tag reads yield this id.
		if (optionId.equals(userAnswer.getUserSelect())) {
			option.setChecked(true);
			lastOption.put(LAST_KEY, option);
			setEnable(editViewIsMustInput(option.getTag().toString()));
		}
		option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setOptionState(view);
			}
		});
		// Loads the option's file into the row's attachment slot.
		QsmUtil.loadAttachment(activity, qsmOption.getFileUrl(), optionView, R.id.qsm_single_selection_attachment);
		return optionView;
	}
	
	/**
	 * 
	 * @description: 取消上次选中的选项，记录当前选项并更新输入框状态
	 * @param view
	 */
	private void setOptionState(View view) {
		RadioButton currentBtn = (RadioButton) view;
		RadioButton lastBtn = lastOption.get(LAST_KEY);
		// Clicking the button that is already remembered changes nothing, so the input state is
		// not recomputed.
		if (!currentBtn.equals(lastBtn)) {
			if (lastBtn != null) {
				lastBtn.setChecked(false);
			}
			lastOption.put(LAST_KEY, currentBtn);
			setInputState(currentBtn.getTag().toString());
		}
	}

	@Override
	public String getUserAnswer() {
		// An empty result means no option was chosen.
		String userAnswer = "";
		RadioButton lastBtn = lastOption.get(LAST_KEY);
		if (lastBtn != null) {
			userAnswer = lastBtn.getTag().toString();
			// For example, if the chosen option requires input and the box is empty, this returns
			// the "NOT_INPUT_HINT" marker instead of the id; TbcViewPager checks for the same
			// literal.
			if (editViewIsMustInput(userAnswer) && StringUtils.isEmpty(input.getText().toString())) {
				userAnswer = "NOT_INPUT_HINT";
			}
		}
		return userAnswer;
	}
}
