/*
 * Stores and reads the current user's exam data through the MDL and MDLDeep data layers: exams,
 * papers, questions, question items, attachments and per-question answer rows. The exam and answer
 * reads bind ApplicationContext.getUserId(). The paper, item, attachment and two-argument question
 * reads filter only by their ids. saveOrReplacePaperAndAnswer is the main write path. It builds
 * one answer row per question and clears the question and item tables. For an unsubmitted paper it
 * carries earlier answers over by question id, then writes the answers and the paper.
 * getUserAnswers supplies the earlier answers, and the delete methods do the clearing.
 */
package com.galmetra.android.defaults.ems.model.dao;

import com.galmetra.android.defaults.ems.model.domian.EmsAttachment;
import com.galmetra.android.defaults.ems.model.domian.EmsExam;
import com.galmetra.android.defaults.ems.model.domian.EmsPaper;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestion;
import com.galmetra.android.defaults.ems.model.domian.EmsQuestionItem;
import com.galmetra.android.defaults.ems.model.domian.EmsUserAnswer;
import com.galmetra.android.defaults.ems.model.enums.ExamSubmitStatus;
import com.galmetra.android.defaults.ems.util.EmsUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.ArrayList;
import java.util.List;

public class EmsDao {

	public EmsDao() {
		super();
	}

	/**
	 * 批量保存考试列表.
	 * 
	 * @param exams
	 *            考试列表
	 * @return true / false
	 */
	public boolean saveOrReplaceExams(List<EmsExam> exams) {
		// Goes through MDLDeep, as saveOrReplacePaperAndAnswer does for the paper, and returns the
		// layer's flag unchanged.
		return MDLDeep.getMDLDeep().saveOrReplace(exams);
	}

	/**
	 * 获取考试列表项.
	 * 
	 * @return 考试列表项
	 */

	public List<EmsExam> getExams() {
		// Only the current user's rows are returned, newest start_time first.
		String sql = "SELECT * FROM ems_exam WHERE user_id = ? ORDER BY start_time DESC ";
		String[] bindArgs = { ApplicationContext.getUserId() };

		List<EmsExam> exams = MDL.getMDL().getEntities(sql, bindArgs, EmsExam.class);

		return exams;
	}

	/**
	 * 获取考试对象
	 * 
	 * @param examId
	 * @return
	 */
	public EmsExam getExam(String examId) {
		// Exam id and user id must both match, so an exam stored under another user id is not
		// returned.
		String sql = "SELECT * FROM ems_exam WHERE exam_id= ? AND user_id= ? ";
		String[] bindArgs = { examId, ApplicationContext.getUserId() };

		return MDL.getMDL().getEntitie(sql, bindArgs, EmsExam.class);
	}

	/**
	 * 保存或替换考试
	 * 
	 * @param exam
	 *            考试
	 */

	public void saveOrReplaceExam(EmsExam exam) {
		MDL.getMDL().saveOrReplace(exam);
	}

	/**
	 * 获取全部考试数.
	 * 
	 * @return 考试个数
	 */
	public int getExamCount() {
		// No user id is passed here, unlike getExams, so this counts ems_exam rows through the
		// data layer rather than the filtered list.
		return MDL.getMDL().getEntityCount(EmsExam.class);
	}

	/**
	 * 保存试卷.
	 * 
	 * @param paper
	 *            保存试卷
	 * @return true/false
	 */
	public boolean saveOrReplacePaperAndAnswer(EmsPaper paper) {
		// A null paper returns false before any delete runs, so the tables stay untouched.
		if (paper == null) {
			return false;
		}

		// allAnswer gets one fresh row per question, and oldAnswer stays empty when the paper has
		// no questions, which sends the code to the plain-delete branch below.
		List<EmsUserAnswer> allAnswer = new ArrayList<EmsUserAnswer>();
		List<EmsUserAnswer> oldAnswer = new ArrayList<EmsUserAnswer>();

		//不是已经提交的试卷需要替换旧的答案.
		boolean isInitUserAnswer = false;

		List<EmsQuestion> questionList = paper.getQuestions();

		if (!ListUtil.isEmptyList(questionList)) {
			// Earlier answers are looked up by the paper's result id and the current user.
			oldAnswer = getUserAnswers(paper.getExamResultId());

			// True when nothing was stored yet for this result, so there is nothing to carry over.
			isInitUserAnswer = ListUtil.isEmptyList(oldAnswer);

			for (EmsQuestion question : questionList) {
				// initUserAnswer copies the result id from the question, so it must be stamped
				// here first or the new answer rows lose it.
				question.setExamResultId(paper.getExamResultId());
				allAnswer.add(initUserAnswer(question));
			}
		}

		//先清除题目和选项表数据.
		deleteQuestionItem();
		// deleteQuestionItem has no filter and empties the whole item table, not only this paper's
		// items.
		deleteQuestions(paper.getPaperId(), paper.getExamResultId());

		// The merge runs only when old answers exist and the paper is not SUBMIT. getSubmitState()
		// must be non-null here, or equals throws. Example: old answers for q1 and q2, new
		// questions q1 and q3. q1 takes the old userAnswer, passed and userScore. q3 keeps the
		// values copied from its question, and q2's old answer is not carried over.
		if (!isInitUserAnswer && !paper.getSubmitState().equals(ExamSubmitStatus.SUBMIT.name())) {
			//迭代旧的答案,并且赋值到新答案对象中
			for (int i = 0; i < oldAnswer.size(); i++) {
				EmsUserAnswer oldUserAnswer = oldAnswer.get(i);
				for (int j = 0; j < allAnswer.size(); j++) {
					EmsUserAnswer newUserAnswer = allAnswer.get(j);
					// Each old answer needs a non-null question id, since equals is called on it.
					if (oldUserAnswer.getQuestionId().equals(newUserAnswer.getQuestionId())) {
						newUserAnswer.setUserAnswer(oldUserAnswer.getUserAnswer());
						newUserAnswer.setPassed(oldUserAnswer.getPassed());
						newUserAnswer.setUserScore(oldUserAnswer.getUserScore());
					}
				}

			}

			// After the copy, every question and answer row of this paper is removed, for any
			// result id and, for answers, any user. The merged values live only in allAnswer until
			// the save below.
			deleteQuestions(paper.getPaperId());

			deleteAnswers(paper.getPaperId());
		} else {
			// 清空旧的答案
			deleteAnswers(paper.getPaperId());
		}

		//保存新答案
		boolean answers = MDL.getMDL().saveOrReplace(allAnswer);
		//保存新试卷
		boolean paperRes = MDLDeep.getMDLDeep().saveOrReplace(paper);

		// The answers are saved before the paper, after all deletes. The deletes are not undone
		// when either save returns false.
		return paperRes && answers;
	}

	/**
	 * 保存试卷.
	 * 
	 * @param paper
	 *            保存试卷
	 */
	public void saveOrReplacePaper(EmsPaper paper) {
		// Uses MDL rather than MDLDeep, unlike saveOrReplacePaperAndAnswer.
		MDL.getMDL().saveOrReplace(paper);
	}

	/**
	 * 批量保存试卷.
	 * 
	 * @param papers
	 *            试卷列表.
	 */
	public void saveOrReplacePapers(List<EmsPaper> papers) {
		// The save is skipped when ListUtil reports the list empty.
		if (!ListUtil.isEmptyList(papers)) {
			MDL.getMDL().saveOrReplace(papers);
		}

	}

	/**
	 * 获取未提交的试卷.
	 * 
	 * @param examId
	 *            试卷ID
	 * @return 未提交的试卷
	 */
	public EmsPaper getPaper(String examId) {
		String sql = "SELECT * FROM ems_paper WHERE exam_id= ? AND submit_state= ? ";
		// Binds the literal "UNSUBMIT" and returns a single paper. There is no user filter.
		String[] bindArgs = { examId, "UNSUBMIT" };

		return MDL.getMDL().getEntitie(sql, bindArgs, EmsPaper.class);
	}

	/**
	 * 获取已提交的试卷.
	 */
	public EmsPaper getLastPaper(String examId) {
		// Same query as getPaper with "SUBMIT", the same string that
		// ExamSubmitStatus.SUBMIT.name() yields in the save path.
		String sql = "SELECT * FROM ems_paper WHERE exam_id= ? AND submit_state= ? ";
		String[] bindArgs = { examId, "SUBMIT" };

		return MDL.getMDL().getEntitie(sql, bindArgs, EmsPaper.class);
	}

	/**
	 * 根据submitState获取试卷列表.
	 * 
	 * @param examId
	 *            试卷ID
	 * @param submitState
	 *            提交状态
	 * @return 试卷列表
	 */
	public List<EmsPaper> getPapersBySubmitState(String examId, String submitState) {
		// General form of getPaper and getLastPaper, returning every matching paper rather than
		// one.
		String sql = "SELECT * FROM ems_paper WHERE exam_id= ? AND submit_state= ? ";
		String[] bindArgs = { examId, submitState };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsPaper.class);
	}

	/**
	 * 获取试卷的问题列表.
	 * 
	 * @param paperId
	 * @param examResultId
	 *            考试ResultID.
	 */
	public List<EmsQuestion> getQuestions(String examResultId, String paperId) {
		// Takes the result id first and the paper id second, and the bind order follows that.
		// Questions come back in show_order.
		String sql = "SELECT * FROM ems_question WHERE exam_result_id= ? AND paper_id= ? ORDER BY show_order ASC";
		String[] bindArgs = { examResultId, paperId };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsQuestion.class);
	}

	/**
	 * @param examResultId
	 * @return List<EmsQuestion>
	 */
	public List<EmsQuestion> getQuestions(String examResultId) {
		// Builds EmsQuestion objects from ems_user_answer rows. Only the listed answer columns are
		// selected, so content, items and attachments are not filled by this query.
		String sql = "SELECT eua.paper_id,eua.question_id,eua.type,eua.passed,eua.score,eua.user_score,eua.user_answer "
				+ "FROM ems_user_answer as eua "
				+ "WHERE exam_result_id= ? AND user_id= ?";
		String[] bindArgs = { examResultId, ApplicationContext.getUserId() };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsQuestion.class);
	}

	/**
	 * 获取问题选项列表.
	 * 
	 * @param questionId
	 *            问题ID.
	 */
	public List<EmsQuestionItem> getQuestionItems(String questionId) {
		// Items come back in ascending show_order, for one question.
		String sql = "SELECT * FROM ems_question_item WHERE question_id= ? ORDER BY show_order ASC";
		String[] bindArgs = { questionId };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsQuestionItem.class);
	}

	/**
	 * 获取试卷附件列表.
	 * 
	 * @param objectId
	 *            对象ID.
	 * @param objectType
	 *            对象类型.
	 * @return List<EmsAttachment>
	 */
	public List<EmsAttachment> getAttachments(String objectId, String objectType) {
		// object_type tells apart which kind of owner object_id refers to.
		String sql = "SELECT * FROM ems_attachment WHERE object_id= ? AND object_type = ?";
		String[] bindArgs = { objectId, objectType };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsAttachment.class);
	}

	/**
	 * 获取考试答案列表.
	 * 
	 * @param examResultId
	 *            考试结果.
	 */
	public List<EmsUserAnswer> getUserAnswers(String examResultId) {
		// This is the list that saveOrReplacePaperAndAnswer merges from, ordered by show_order.
		String sql = "SELECT * FROM ems_user_answer WHERE exam_result_id = ? AND user_id= ? ORDER BY show_order ASC";
		String[] bindArgs = { examResultId, ApplicationContext.getUserId() };

		return MDL.getMDL().getEntities(sql, bindArgs, EmsUserAnswer.class);
	}

	/**
	 * 获取一条答案.
	 * 
	 * @param examResultId
	 *            考试结果ID.
	 * @param questionId
	 *            问题ID.
	 * @return EmsUserAnswer
	 */
	public EmsUserAnswer getUserAnswer(String examResultId, String questionId) {
		String sql = "SELECT * FROM ems_user_answer WHERE exam_result_id= ? AND question_id= ? AND user_id= ?";
		String[] bindArgs = { examResultId, questionId, ApplicationContext.getUserId() };

		EmsUserAnswer emsUserAnswer = MDL.getMDL().getEntitie(sql, bindArgs, EmsUserAnswer.class);

		// Never returns null. A missing row yields a blank, unsaved EmsUserAnswer, so callers must
		// check its fields rather than null.
		if (emsUserAnswer == null) {
			emsUserAnswer = new EmsUserAnswer();
		}

		return emsUserAnswer;
	}

	/**
	 * 初始答案项.
	 * 
	 * @param question
	 *            问题
	 * @return EmsUserAnswer
	 */
	private EmsUserAnswer initUserAnswer(EmsQuestion question) {
		// Copies ids, type, order, scores and answers from the question. It adds the current user
		// id and a local answer computed by EmsUtil from the question.
		EmsUserAnswer answer = new EmsUserAnswer();

		answer.setExamResultId(question.getExamResultId());
		answer.setPaperId(question.getPaperId());
		answer.setQuestionId(question.getQuestionId());
		answer.setType(question.getType());

		answer.setUserAnswer(question.getUserAnswer());
		answer.setUserId(ApplicationContext.getUserId());
		answer.setShowOrder(question.getShowOrder());

		answer.setScore(question.getScore());

		answer.setUserScore(question.getUserScore());
		answer.setAnswer(question.getAnswer());
		answer.setLocalAnswer(EmsUtil.getLocalAnswer(question));
		answer.setPassed(question.getPassed());

		return answer;
	}

	/**
	 * 保存一条答案.
	 * 
	 * @param answer
	 *            答案
	 */
	public void saveOrReplaceUserAnswer(EmsUserAnswer answer) {
		MDL.getMDL().saveOrReplace(answer);
	}

	/**
	 * 获取当前有效考试数.
	 * 
	 * @return 当前有效考试数
	 */
	public int countRemainExams() {
		// Epoch milliseconds, bound as a string and cast back to long in SQL, the same unit as
		// EmsExam start and end times.
		long now = System.currentTimeMillis();
		String examTime = Long.toString(now);

		// Counts open exams where start is before now and end after now. They count when status is
		// unjoined, or when status is unpassed or join_unsubmit with auto_rejoin = 1 and
		// remain_join_count > 0. Example: unpassed, auto_rejoin 1, remain 0 is not counted.
		String sql = "SELECT count(*) FROM ems_exam WHERE user_id= ? AND end_time > CAST( ? as long) AND start_time < CAST( ? as long) AND (status= ? OR ((status = ? OR status= ? ) AND auto_rejoin = 1 AND remain_join_count > 0))";
		String[] bindArgs = { ApplicationContext.getUserId(), examTime, examTime, "unjoined",
				"unpassed", "join_unsubmit" };

		return MDL.getMDL().getCount(sql, bindArgs);
	}

	/**
	 * 删除考试.
	 * 
	 * @return true/false
	 */
	public boolean deleteExams() {

		// Removes only the current user's exams and returns execSql's flag.
		String sql = "DELETE FROM ems_exam WHERE user_id= ? ";
		String[] bindArgs = { ApplicationContext.getUserId() };

		return MDL.getMDL().execSql(sql, bindArgs);
	}

	/**
	 * 删除某试卷的所有答案.
	 * 
	 * @param paperId
	 *            试卷ID.
	 */
	public void deleteAnswers(String paperId) {
		// Filters on paper id alone, so answers of every result id and user for that paper go.
		String sql = "DELETE FROM ems_user_answer WHERE paper_id = ?";
		String[] bindArgs = { paperId };

		MDL.getMDL().execSql(sql, bindArgs);
	}

	/**
	 * 删除某试卷的所有答案.
	 * 
	 * @param paperId
	 *            试卷id
	 * @param examResultId
	 *            成绩id
	 */
	public void deleteAnswers(String paperId, String examResultId) {

		// Narrower form that keeps answers of other result ids of the same paper.
		String sql = "DELETE FROM ems_user_answer WHERE paper_id = ? AND exam_result_id = ?";

		String[] bindArgs = { paperId, examResultId };
		MDL.getMDL().execSql(sql, bindArgs);
	}

	/**
	 * 删除某试卷的所有题目.
	 * 
	 * @param paperId
	 *            试卷id
	 * @param examResultId
	 *            成绩id
	 */
	public void deleteQuestions(String paperId, String examResultId) {
		// Used in the save path before the merge, so only this result's questions go first.
		String sql = "DELETE FROM ems_question WHERE paper_id = ? AND exam_result_id = ?";
		String[] bindArgs = { paperId, examResultId };
		MDL.getMDL().execSql(sql, bindArgs);
	}

	/**
	 * 删除某试卷的所有题目.
	 * 
	 * @param paperId
	 *            试卷id
	 */
	public void deleteQuestions(String paperId) {

		String sql = "DELETE FROM ems_question WHERE paper_id = ?";
		String[] bindArgs = { paperId };

		MDL.getMDL().execSql(sql, bindArgs);
	}

	/**
	 * 删除题目选项.
	 */
	public void deleteQuestionItem() {
		// No bind arguments, so every row of every question is removed.
		String sql = "DELETE FROM ems_question_item";
		MDL.getMDL().execSql(sql);
	}
}
