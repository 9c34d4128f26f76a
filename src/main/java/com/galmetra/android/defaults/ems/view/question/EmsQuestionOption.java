/*
 * Shows a free-text question as a single input field, filled from the saved answer and enabled per
 * the viewModel flag; the field's text is the user's answer.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;

/**
 * 问答题选项
 */
public class EmsQuestionOption extends EmsBaseQuestionOptions {

    private EditText input;

    public EmsQuestionOption(Context context) {
        super(context);
    }

    public EmsQuestionOption(Context context,EmsUserAnswer emsUserAnswer) {
        super(context);
        // emsUserAnswer is set after super, which leaves it unset, and is read later when
        // initInput fills the field.
        this.emsUserAnswer = emsUserAnswer;
    }

    /**
     * Called only by addOption, which must run before getUserAnswer because input is created here.
     */
    private void initInput() {
        View optionView = inflater.inflate(R.layout.ems_qa_option, null);
        input = (EditText) optionView.findViewById(R.id.ems_question_input);
        // 显示考生答案
        String answer = emsUserAnswer.getUserAnswer();
        if (answer != null) {
            input.setText(answer);
        }
        addView(optionView,OPTION_LP);
    }

    @Override
    public String getUserAnswer() {
        return input.getText().toString();
    }

    @Override
    public void addOption(boolean viewModel) {
        initInput();
        input.setEnabled(viewModel);
    }
}
