/*
 * Launches the survey screens, passing the survey as a JSON string under the QSM_QUESTIONNAIRE
 * extra so the target activity rebuilds its own object. The submit and paper launches finish the
 * calling activity, which removes it from the back stack; the prepare launch keeps the caller. A
 * static refresh flag holds process-wide state that is set and read only through its accessors.
 */
package com.galmetra.android.defaults.qsm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmetra.android.defaults.common.view.CommonShowImageActivity;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.view.QsmPaperActivity;
import com.galmetra.android.defaults.qsm.view.QsmPrepareActivity;
import com.galmetra.android.defaults.qsm.view.QsmSubmitActivity;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;

public class QsmOpenActivity {
	
	/**
	 * Static, so it is shared by every caller in the process; it starts false and this class never
	 * resets it on its own.
	 */
	private static boolean refreshFlag = false;
	/**
	 * 打开调查问卷提交界面
	 * 
	 * @param questionnaire
	 */
	public static void openQsmSubmitActivity(Activity context, QsmSurvey questionnaire){
		Intent intent = new Intent(context, QsmSubmitActivity.class);
		String questionnaireJson = JsonUtil.toJson(questionnaire);
		intent.putExtra(QsmConstants.QSM_QUESTIONNAIRE, questionnaireJson);
		context.startActivity(intent);
		// Finishing after startActivity means pressing back on the submit screen skips the screen
		// that launched it.
		context.finish();
	}
	
	/**
	 * 打开调查问卷准备界面
	 * 
	 * @param qsm
	 */
	public static void openQsmPrepareActivity(Activity context, QsmSurvey qsm){
		Intent intent = new Intent(context, QsmPrepareActivity.class);
		String qsmJson = JsonUtil.toJson(qsm);
		intent.putExtra(QsmConstants.QSM_QUESTIONNAIRE, qsmJson);
		context.startActivity(intent);
	}
	
	/**
	 * 打开正式答题界面
	 * 
	 * @param questionnaire
	 */
	public static void openPaperActivity(Activity context, QsmSurvey questionnaire){
		Intent intent = new Intent(context, QsmPaperActivity.class);
		String questionnaireJson = JsonUtil.toJson(questionnaire);
		intent.putExtra(QsmConstants.QSM_QUESTIONNAIRE, questionnaireJson);
		context.startActivity(intent);
		context.finish();
	}
	
	/**
     * 打开查看大图界面
     */
    public static void openBigImageActivity(Context context, String url){
        // The image viewer reads a list of URLs under the "url" extra, so the single URL is
        // wrapped in a one-element list.
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add(url);
        Intent intent = new Intent(context, CommonShowImageActivity.class);
        intent.putStringArrayListExtra("url", imgUrlList);
        context.startActivity(intent);
    }

	public static boolean isRefreshFlag() {
		return refreshFlag;
	}

	public static void setRefreshFlag(boolean refreshFlag) {
		QsmOpenActivity.refreshFlag = refreshFlag;
	}
}
