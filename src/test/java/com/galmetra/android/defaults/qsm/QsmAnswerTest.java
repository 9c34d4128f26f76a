/*
 * Checks the path from a stored survey to submittable answers without any screen flow. A bare
 * Activity supplies the context for ApplicationCache, a user is set, and MdlUtil is initialised. A
 * survey parsed from JSON is then saved through QsmDao. QsmQuestionAdapter builds one page per
 * question, and clicking an option's tagged view sets that page's answer. The answer saved through
 * the DAO is expected back from getQsmSurveysForSubmit for the same survey.
 */
package com.galmetra.android.defaults.qsm;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.galmetra.android.defaults.qsm.ctrl.QsmQuestionAdapter;
import com.galmetra.android.defaults.qsm.model.dao.QsmDao;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.qsm.view.question.QuestionView;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 答问卷（Q3）：存下的问卷按题分页，选中的答案存库后随提交读出。
 */
@RunWith(RobolectricTestRunner.class)
public class QsmAnswerTest {

	@Test
	public void savedSurveyGivesPagesAndSubmitsChosenOption() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The context, the current user and MdlUtil are set up before any DAO call.
		ApplicationCache.context = activity.getApplicationContext();
		ApplicationContext.setUser(JsonUtil.toObject("{\"userId\":\"u001\"}", UserInfo.class));
		MdlUtil.initMdl();
		// 按ID打开问卷时服务端返回的样子（QsmUtil.openQsmPrepareById先存库）
		QsmSurvey survey = JsonUtil.toObject("{\"surveyId\":\"s1\",\"userId\":\"u001\",\"surveyName\":\"满意度调查\",\"joined\":false,"
				+ "\"questions\":[{\"questionId\":\"q1\",\"questionType\":\"SINGLE_SELECT\",\"content\":\"课程如何\",\"items\":["
				+ "{\"optionId\":\"o1\",\"questionId\":\"q1\",\"content\":\"好\",\"showOrder\":1},"
				+ "{\"optionId\":\"o2\",\"questionId\":\"q1\",\"content\":\"一般\",\"showOrder\":2}]},"
				+ "{\"questionId\":\"q2\",\"questionType\":\"QUESTION\",\"content\":\"建议\",\"items\":[]}]}", QsmSurvey.class);
		QsmDao dao = new QsmDao();
		dao.deepSaveOrReplaceSurvey(survey);

		QsmQuestionAdapter adapter = new QsmQuestionAdapter(activity, survey);
		// Two questions give two pages. The free-text question with an empty item list still
		// counts as a page.
		assertEquals(2, adapter.getCount());
		// instantiateItem needs a container, so a fresh ViewPager is passed in. Position 0 is
		// question q1.
		QuestionView page = (QuestionView) adapter.instantiateItem(new ViewPager(activity), 0);
		// Option views are found by their optionId tag, and clicking o2 makes it the selection
		// that getUserAnswer reports.
		page.findViewWithTag("o2").performClick();
		QsmUserAnswer answer = page.getUserAnswer();
		assertEquals("o2", answer.getUserSelect());
		dao.saveOrUpdateUserAnswer(answer);

		List<QsmSurvey> submit = dao.getQsmSurveysForSubmit(survey);
		// The first survey prepared for submission carries the saved answer for q1, with o2 as its
		// selection.
		assertEquals("q1", submit.get(0).getUserAnswers().get(0).getQuestionId());
		assertEquals("o2", submit.get(0).getUserAnswers().get(0).getUserSelect());
	}
}
