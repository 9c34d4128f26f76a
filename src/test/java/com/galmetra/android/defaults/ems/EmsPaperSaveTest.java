/*
 * Checks that a paper parsed from JSON is saved, with its questions, items and attachments, in one
 * call. It then checks that EmsDao reads them back for answering and that an answer written back
 * is stored. The context, the signed-in user and the MDL database are set up directly, with no
 * server or activity.
 */
package com.galmetra.android.defaults.ems;

import com.galmetra.android.defaults.ems.model.dao.EmsDao;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.MdlUtil;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.paas.sdk.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * 参加考试（E2→E4）：取到的试卷连同题目、选项、附件存库，答题页从库里读出，答案可存。
 */
@RunWith(RobolectricTestRunner.class)
public class EmsPaperSaveTest {

	@Test
	public void loadedPaperIsReadBackForAnswering() {
		// The context and user are set before initMdl opens the database.
		ApplicationCache.context = RuntimeEnvironment.getApplication();
		ApplicationContext.setUser(JsonUtil.toObject("{\"userId\":\"u001\"}", UserInfo.class));
		MdlUtil.initMdl();
		// q2 is listed before q1 but has showOrder 2, so the reads below must sort by showOrder.
		EmsPaper paper = JsonUtil.toObject("{\"paperId\":\"p1\",\"examId\":\"e1\",\"examResultId\":\"r1\",\"submitState\":\"UNSUBMIT\",\"questions\":["
				+ "{\"questionId\":\"q2\",\"paperId\":\"p1\",\"type\":\"JUDGMENT\",\"content\":\"地球是圆的\",\"score\":5,\"answer\":\"true``\",\"showOrder\":2},"
				+ "{\"questionId\":\"q1\",\"paperId\":\"p1\",\"type\":\"SINGLE\",\"content\":\"1+1=?\",\"score\":5,\"answer\":\"i2``\",\"showOrder\":1,"
				+ "\"items\":[{\"itemId\":\"i1\",\"questionId\":\"q1\",\"content\":\"1\",\"showOrder\":1},{\"itemId\":\"i2\",\"questionId\":\"q1\",\"content\":\"2\",\"showOrder\":2}],"
				+ "\"attachments\":[{\"objectId\":\"q1\",\"objectType\":\"ITEM\",\"url\":\"http://127.0.0.1/a.png\"}]}]}", EmsPaper.class);
		EmsDao dao = new EmsDao();
		assertEquals(true, dao.saveOrReplacePaperAndAnswer(paper));

		// q1 comes first despite being listed second, which shows the questions are read in
		// showOrder.
		assertEquals("q1", dao.getQuestions("r1", "p1").get(0).getQuestionId());
		assertEquals("i2", dao.getQuestionItems("q1").get(1).getItemId());
		assertEquals("http://127.0.0.1/a.png", dao.getAttachments("q1", "ITEM").get(0).getUrl());
		EmsUserAnswer answer = dao.getUserAnswer("r1", "q1");
		// The stored answer i2 is the second item of q1, and it is read back as the letter B.
		assertEquals("B", answer.getLocalAnswer());
		answer.setUserAnswer("i2");
		dao.saveOrReplaceUserAnswer(answer);
		List<EmsUserAnswer> answers = dao.getUserAnswers("r1");
		// Saving the paper made one answer row for each of its two questions.
		assertEquals(2, answers.size());
		// The q1 answer comes first and holds the value just saved.
		assertEquals("i2", answers.get(0).getUserAnswer());
	}
}
