/*
 * Configures course detail widgets: it shows or hides the study-type badge and sets its
 * background, writes the step needed to earn the score, and decides from connectivity and download
 * state whether a SCO can be opened, warning the user when it cannot.
 */
package com.galmetra.android.defaults.els.util;

import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.els.model.domain.ElsScoDownload;
import com.galmetra.android.defaults.els.model.enums.DownloadState;
import com.galmetra.android.defaults.els.model.enums.ElsStep;
import com.galmetra.android.defaults.els.model.enums.ElsStudyType;
import com.galmetra.android.defaults.home.util.HomeUtil;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.util.ResourcesUtils;

public class ElsDetailUtil {
	/**
	 * 课程类型：选修、必学、自定义课程
	 */
	public static void setCourseType(TextView courseTypeTextView, String studyType) {
		// SELF, null and any unrecognised type hide the badge; only MUST and SELECTIVE show it.
		if (ElsStudyType.SELF.name().equalsIgnoreCase(studyType)) {
			courseTypeTextView.setVisibility(View.GONE);
		} else if (ElsStudyType.MUST.name().equalsIgnoreCase(studyType)) {
			courseTypeTextView.setVisibility(View.VISIBLE);
		} else if (ElsStudyType.SELECTIVE.name().equalsIgnoreCase(studyType)) {
			courseTypeTextView.setVisibility(View.VISIBLE);
		} else {
			courseTypeTextView.setVisibility(View.GONE);
		}

		// The background is applied in every branch, hidden ones included, using HomeUtil's choice
		// for the type.
		courseTypeTextView.setBackgroundResource(HomeUtil.getCourseStudyType(studyType));
	}

	/**
	 * 必须完成步骤
	 */
	public static void setStepToGetScore(TextView stepToGetScoreTextView, String stepToGetScore) {
		// Course study is the default label, so any step other than evaluate or exam, null
		// included, shows it.
		String stepToGetScoreStr = ResourcesUtils.getString(R.string.els_course_study);
		if (ElsStep.COURSE_COURSE_STUDY.name().equalsIgnoreCase(stepToGetScore)) {
			stepToGetScoreStr = ResourcesUtils.getString(R.string.els_course_study);
		} else if (ElsStep.COURSE_EVALUATE.name().equalsIgnoreCase(stepToGetScore)) {
			stepToGetScoreStr = ResourcesUtils.getString(R.string.els_evaluate);
		} else if (ElsStep.COURSE_EXAM.name().equalsIgnoreCase(stepToGetScore)) {
			stepToGetScoreStr = ResourcesUtils.getString(R.string.els_last_exam);
		}

		// The label is formatted into els_course_step, and the view is always made visible.
		String finalStepToGetScore = ResourcesUtils.getString(R.string.els_course_step, stepToGetScoreStr);
		stepToGetScoreTextView.setText(finalStepToGetScore);
		stepToGetScoreTextView.setVisibility(View.VISIBLE);
	}

    /**
     * 学习内容是否可用
     * @return 获取是否可用结果值
     */
    public static boolean isContentAvailable(ElsScoDownload sco) {
        boolean result = true;
        // Content is blocked only when offline and the download is not DONE; an online device or a
        // finished download passes.
        if (!NetUtils.isNetworkConnected()
            && !DownloadState.DONE.equals(sco.getDownloadState())) { // 没有联网条件
            result = false;
            ActivityUtils.showShortMessage("请联网或下载后操作");
        }
        return result;
    }
}
