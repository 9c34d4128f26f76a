/*
 * Base for the option views of one exam question: a vertical LinearLayout holding the host
 * Activity, its inflater, a DAO, the option items and the saved user answer. Both constructors run
 * initialize, which rebuilds the shared option layout params and sets a full-size vertical layout.
 * Subclasses then add their option views in addOption and build the answer string in
 * getUserAnswer.
 */
package com.galmetra.android.defaults.ems.view.question;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.mc.util.ResourcesUtils;

import java.util.List;

/**
 * 考试题目抽象父类
 */
public abstract class EmsBaseQuestionOptions extends LinearLayout{

    /**
     * Static and rebuilt by every constructed instance: full width, wrap height, with a top margin
     * of the mc_dp_15 dimension; subclasses pass it to addView for each option.
     */
    public static LinearLayout.LayoutParams OPTION_LP;

    public Activity activity;

    public EmsDao emsDao;

    /** 选项列表 **/
    public List<EmsQuestionItem> items;

    public EmsUserAnswer emsUserAnswer;

    /** 选项个数 **/
    public int optionCount = 0;

    public LayoutInflater inflater;

    public boolean viewModel = false;

    public EmsBaseQuestionOptions(Context context) {
        super(context);
        // The context must be an Activity: the cast fails otherwise, and the inflater is taken
        // from it.
        activity = (Activity) context;
        inflater = activity.getLayoutInflater();
        initialize();
    }

    public EmsBaseQuestionOptions(Activity activity, List<EmsQuestionItem> items,EmsUserAnswer emsUserAnswer) {
        super(activity);
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.items = items;
        this.emsUserAnswer = emsUserAnswer;
        // items must be non-null here and in setItems; optionCount is kept equal to its size and
        // bounds the subclasses' option loops.
        optionCount = items.size();
        initialize();
    }

    private void initialize() {
        OPTION_LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        OPTION_LP.setMargins(0, ResourcesUtils.getDimen(R.dimen.mc_dp_15), 0, 0);
        emsDao = new EmsDao();

        setAttribute();
    }

    private void setAttribute() {
        LinearLayout.LayoutParams LP_MM = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(LP_MM);
        setOrientation(LinearLayout.VERTICAL);
    }

    public List<EmsQuestionItem> getItems() {
        return items;
    }

    public void setItems(List<EmsQuestionItem> items) {
        this.items = items;
        optionCount = items.size();
    }

    /**
     * 试题选项
     */
    public abstract void addOption(boolean viewModel);

    /**
     * 获取考生答案
     */
    public abstract String getUserAnswer();
}
