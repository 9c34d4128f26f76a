/*
 * Stores questions the user has worked on locally in three tables, together with each question's
 * user record and topic record, and reads them back. Each save method writes one entity through
 * MDL. getLocalQuestions loads the current user's questions, then fills in each question's picture
 * list, user and topic by question id. deleteAll targets all three tables, whatever the user.
 */
package com.galmetra.android.defaults.qa.model.dao;

import com.galmetra.android.defaults.qa.model.domain.OpenQuestion;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionUser;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: QaLocalQuestionDao
 * @Description: 本地问题数据Dao
 */
public class QaLocalQuestionDao {

	/**
	* @Title: saveQuestions 
	* @Description: 保存操作的本地问题  
	* @param question
	* @return void
	 */
	public void saveQuestions(OpenQuestion question) {
		// Questions are read back filtered by user_id, so a saved question appears in
		// getLocalQuestions only if its user_id matches ApplicationContext.getUserId().
		MDL.getMDL().saveOrReplace(question);
	}

	/**
	* @Title: saveQuestionsUser 
	* @Description: 保存操作的本地问题对应的问题用户信息
	* @param questionUser
	* @return void
	 */
	public void saveQuestionsUser(OpenQuestionUser questionUser) {
		MDL.getMDL().saveOrReplace(questionUser);
	}

	/**
	* @Title: saveQuestionTopic 
	* @Description: 保存操作的本地问题对应的问题话题信息
	* @param questionTopic  
	* @return void
	 */
	public void saveQuestionTopic(OpenQuestionTopic questionTopic) {
		MDL.getMDL().saveOrReplace(questionTopic);
	}

	/**
	* @Description: 获取保存在本地的问题集合  
	 */
	public List<OpenQuestion> getLocalQuestions() {
		List<OpenQuestion> list = new ArrayList<OpenQuestion>();
		// Only rows for the user given by ApplicationContext.getUserId() are loaded, newest
		// last_modify_time first.
		String sql = "select * from qa_local_question where user_id = ? "
				+ "order by last_modify_time desc";
		String[] arr = new String[1];
		arr[0] = ApplicationContext.getUserId();
		list = MDL.getMDL().getEntities(sql, arr, OpenQuestion.class);
		for (int i = 0; i < list.size(); i++) {
			OpenQuestion question = list.get(i);
			// picUrls holds comma-separated URLs, so "a.jpg,b.jpg" becomes a two-item list. That
			// list comes from Arrays.asList and is fixed-size, so items cannot be added to it or
			// removed from it. A blank value leaves the question's picture list as the entity
			// already had it.
			if (!(StringUtils.isBlank(question.getPicUrls()))) {
				List<String> pictureList = Arrays.asList(question.getPicUrls()
						.split(","));
				question.setPictureList(pictureList);
			}
			// Each question costs two more queries, one for its user and one for its topic, both
			// keyed by question id.
			String questionId = question.getQuestionId();
			question.setUser(getQuestionUser(questionId));
			question.setQuestionTopic(getQuestionTopic(questionId));
		}
		return list;
	}

	/**
	 * @Title: getQuestionUser 
	 * @Description: 获取问题对应的用户信息
	 * @param questionId
	 * @return OpenQuestionUser
	 */
	private OpenQuestionUser getQuestionUser(String questionId) {
		String sql = "select * from qa_local_question_user where question_id = ?";
		String[] arr = new String[1];
		arr[0] = questionId;
		return (OpenQuestionUser) MDL.getMDL().getEntitie(sql, arr, OpenQuestionUser.class);
	}

	/**
	 * @Title: getQuestionTopic 
	 * @Description: 获取问题对应的话题信息
	 * @param questionId
	 * @return OpenQuestionTopic
	 */
	private OpenQuestionTopic getQuestionTopic(String questionId) {
		String sql = "select * from qa_local_question_topic where question_id = ?";
		String[] arr = new String[1];
		arr[0] = questionId;
		return (OpenQuestionTopic) MDL.getMDL().getEntitie(sql, arr, OpenQuestionTopic.class);
	}

	/**
	* @Title: deleteAll 
	* @Description: 删除本地保存的问题、问题对应的问题用户、问题对应的问题话题的所有数据  
	* @return void
	 */
	public void deleteAll() {
		String sql = "delete from qa_local_question;delete from qa_local_question_user;delete from qa_local_question_topic";
		MDL.getMDL().execSql(sql);
		
	}

}
