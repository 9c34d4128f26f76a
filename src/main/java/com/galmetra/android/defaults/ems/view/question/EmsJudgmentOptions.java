/*
 * Renders a true/false question as two radio buttons built from fixed "true" and "false" items,
 * with each item id as its button's tag. The buttons are inflated one by one, so setOptionState
 * unchecks the previous button itself and records the current one under a single key in
 * lastOption. For the ASCERTAIN type, the second ("false") option also gets a text input that is
 * enabled only while "false" is chosen, and the answer is stored as "false``" plus the typed text.
 * The JUDGMENT type stores just the tag.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试题目-判断题选项
 */
public class EmsJudgmentOptions extends EmsBaseQuestionOptions {
    /** 试题类型 **/
    private String questionType = "";
    /** 记录上一次点击的选项 **/
    private Map<String, RadioButton> lastOption;
    private EditText input;

    public EmsJudgmentOptions(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates lastOption; emsUserAnswer is assigned after super, whose
     * Context constructor leaves it unset.
     */
    public EmsJudgmentOptions(Context context, String questionType,EmsUserAnswer emsUserAnswer) {
        super(context);
        this.questionType = questionType;
        this.emsUserAnswer = emsUserAnswer;
        init();
    }

    private void init() {
        lastOption = new HashMap<String, RadioButton>();
    }

    private List<EmsQuestionItem> getJudgmentItems() {
        List<EmsQuestionItem> items = new ArrayList<EmsQuestionItem>();

        EmsQuestionItem rightItem = new EmsQuestionItem();
        // Ids are Boolean.toString values, "true" and "false", which the saved answer and
        // getUserAnswer compare against.
        rightItem.setItemId(Boolean.TRUE.toString());
        String rightContent = ResourcesUtils.getString(R.string.ems_question_right);
        rightItem.setContent(rightContent);
        items.add(rightItem);

        EmsQuestionItem wrongItem = new EmsQuestionItem();
        wrongItem.setItemId(Boolean.FALSE.toString());
        String wrongContent = ResourcesUtils.getString(R.string.ems_question_wrong);
        wrongItem.setContent(wrongContent);
        items.add(wrongItem);

        return items;
    }

    private void addJudgmentOptions(boolean viewModel) {
        // Replaces any items with the two fixed ones, so optionCount becomes 2 and index 1 is
        // always the "false" option.
        setItems(getJudgmentItems());
        for (int i = 0; i < optionCount; i++) {
            addView(getJudgmentOption(items.get(i), i, viewModel), OPTION_LP);
        }
    }

    private View getJudgmentOption(EmsQuestionItem item, int index, boolean viewModel) {
        String itemId = item.getItemId();
        View itemView = inflater.inflate(R.layout.ems_judgment_option, null);
        RadioButton option = (RadioButton) itemView.findViewById(R.id.ems_judment_option);
        option.setEnabled(viewModel);
        option.setText(item.getContent());
        option.setTag(itemId);
        option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setOptionState(v);
            }
        });
        // Must run before the saved answer is applied, because for ASCERTAIN the index 1 call
        // creates the input field that the "false" branch below fills.
        addInputView(itemView, index);
        // 显示考生答案
        String answer = emsUserAnswer.getUserAnswer();
        if (answer != null) {
            // The saved answer is matched by substring search, so a stored "false``late" checks
            // the false option.
            int pos = answer.indexOf(itemId);
            if (pos != -1) {
                option.setChecked(true);
                lastOption.put("LAST_OPTION_KEY", option);
                // 判断为错，填空题答案
                if ("ASCERTAIN".equalsIgnoreCase(questionType)
                    && itemId.equals(Boolean.FALSE.toString())) {
                    // Skips the id and the two-character separator: for "false``late", pos is 0
                    // and the substring starts at 0 + 5 + 2 = 7, giving "late".
                    String inputStr = answer.substring(pos + itemId.length()
                        + "``".length());
                    input.setText(inputStr);
                    input.setEnabled(viewModel);
                    input.setVisibility(View.VISIBLE);
                }
            }
        }
        return itemView;
    }

    /**
     * 填空输入框,只有“错误”选项下显示
     */
    private void addInputView(View view, int index) {
        if ("ASCERTAIN".equalsIgnoreCase(questionType)
            && index == 1) {
            LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.ems_judment_option_input_layout);
            View editView = inflater.inflate(R.layout.qsm_qa_option, null);
            input = (EditText) editView.findViewById(R.id.qsm_question_input);
            input.setEnabled(false);
            editLayout.addView(editView);
        }
    }

    private void setOptionState(View view) {
        RadioButton currentBtn = (RadioButton) view;
        RadioButton lastBtn = lastOption.get("LAST_OPTION_KEY");
        // Clicking the already recorded button changes nothing in the map; only a different button
        // unchecks the old one.
        if (!currentBtn.equals(lastBtn)) {
            if (lastBtn != null) {
                lastBtn.setChecked(false);
            }
            lastOption.put("LAST_OPTION_KEY", currentBtn);
        }
        if (input != null) {
            // 正确答案时，禁用填空输入框
            if (Boolean.TRUE.toString().equalsIgnoreCase(currentBtn.getTag().toString())) {
                input.setText("");
                input.setEnabled(false);
            } else {
                input.setEnabled(true);
            }
        }
    }

    @Override
    public String getUserAnswer() {
        String userAnswer = "";
        RadioButton lastBtn = lastOption.get("LAST_OPTION_KEY");
        if (lastBtn != null) {
            if ("JUDGMENT".equalsIgnoreCase(questionType)) {
                userAnswer = lastBtn.getTag().toString();
            } else if ("ASCERTAIN".equalsIgnoreCase(questionType)) {
                userAnswer = lastBtn.getTag().toString();
                if (Boolean.FALSE.toString().equals(userAnswer)) {
                    // Example: "false" with "late" typed gives "false``late". "true" gives just
                    // "true", and no selection gives an empty string.
                    userAnswer += "``";
                    userAnswer += input.getText().toString();
                }
            }
        }
        return userAnswer;
    }

    @Override
    public void addOption(boolean viewModel) {
        addJudgmentOptions(viewModel);
    }
}
