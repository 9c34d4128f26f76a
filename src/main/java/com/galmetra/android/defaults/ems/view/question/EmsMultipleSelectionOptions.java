/*
 * Renders a multiple-choice question as one checkbox per item, tagged with the item id; the item
 * text is formatted by EmsUtil and any "OPTION" attachments are loaded under it. isCheck and
 * answerMap, both indexed by option position, mirror which boxes are checked. The saved answer
 * seeds them when rows are built, and each click toggles them. getUserAnswer walks positions in
 * order and joins the chosen ids with "``".
 */
package com.galmetra.android.defaults.ems.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.domian.EmsAttachment;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.mc.character.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试题目-多选题选项
 */
public class EmsMultipleSelectionOptions extends EmsBaseQuestionOptions{
    /** 选项选中状态 **/
    private boolean[] isCheck;
    /** 存储选中的选项 **/
    private Map<String, String> answerMap;
    /** 记录用户答案 **/
    private String[] userAnswers = null;


    @Override
    public void addOption(boolean viewModel) {
        for(int i=0;i<optionCount;i++){
            addView(getMultipleOption(items.get(i), i, viewModel),OPTION_LP);
        }
    }

    private View getMultipleOption(EmsQuestionItem item, final int index, boolean viewModel) {
        String itemId = item.getItemId();
        View itemView=inflater.inflate(R.layout.ems_multiple_selection_option, null);
        CheckBox option = (CheckBox) itemView.findViewById(R.id.ems_multiple_selection_option);
        option.setEnabled(viewModel);
        String fomartContent = EmsUtil.formatOption(item.getContent(), index);
        option.setText(fomartContent);
        option.setTag(itemId);
        // 显示考生答案
        showUserAnswer(option, itemId, index);
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBoxClick(v, index);
            }
        });
        loadItemAttachment(itemView, item);
        return itemView;
    }

    private void showUserAnswer(CheckBox option, String itemId, int pos) {
        if (userAnswers != null) {
            for (int i = 0; i < userAnswers.length; i++) {
                // A box is checked when its id equals any id from the saved answer; matching is
                // exact, not by substring.
                if (userAnswers[i].equals(itemId)) {
                    option.setChecked(true);
                    isCheck[pos] = true;
                    answerMap.put(String.valueOf(pos), option.getTag().toString());
                }
            }
        }
    }

    private void checkBoxClick(View view, int pos){
        String optionId = ((CheckBox) view).getTag().toString();
        // The CheckBox toggles its own checked state on click, and this flips the parallel flag so
        // the two stay equal; answerMap keys are the position as a string.
        isCheck[pos] = !isCheck[pos];
        if (isCheck[pos]) {
            answerMap.put(String.valueOf(pos), optionId);
        }
        else {
            answerMap.remove(String.valueOf(pos));
        }
    }
    /** 加载附件 **/
    private void loadItemAttachment(View itemView, EmsQuestionItem item) {
        LinearLayout attachmentLayout = (LinearLayout) itemView.findViewById(R.id.ems_multiple_option_attachment_layout);
        List<EmsAttachment> attachments = emsDao.getAttachments(item.getItemId(),
            "OPTION");
        EmsUtil.loadAttachment(activity, attachments, attachmentLayout);
    }
    @Override
    public String getUserAnswer() {
        String userAnswer = "";
        // Iterating by position keeps ids in display order. With ids a, b, c and boxes 0 and 2
        // checked, the loop builds "a``c``", which becomes "a``c".
        for (int i = 0; i < optionCount; i++) {
            String itemId = answerMap.get(String.valueOf(i));
            if (itemId != null) {
                userAnswer += itemId;
                userAnswer += "``";
            }
        }
        // 去掉最后一个分隔符
        return StringUtils.cutLastSubContent(userAnswer, "``");
    }

    /**
     * Called from the list constructor after super has set optionCount, so isCheck gets one slot
     * per item; userAnswers set here is read later in showUserAnswer.
     */
    private void init() {
        answerMap = new HashMap<String, String>();
        initCheck();
        initUserAnswer();
    }

    private void initCheck() {
        isCheck = new boolean[optionCount];
        for (int i=0; i<optionCount; i++) {
            isCheck[i] = false;
        }
    }

    private void initUserAnswer() {
        String answer = emsUserAnswer.getUserAnswer();
        if (answer != null) {
            // A saved answer such as "a``c" splits into ["a", "c"]; a null answer leaves
            // userAnswers null, so no box starts checked.
            userAnswers = answer.split("``");
        }
    }

    public EmsMultipleSelectionOptions(Activity activity,List<EmsQuestionItem> items, EmsUserAnswer userAnswer) {
        super(activity, items, userAnswer);
        init();
    }

    public EmsMultipleSelectionOptions(Context context) {
        super(context);
    }
}
