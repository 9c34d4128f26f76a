/*
 * Reads and writes local SQLite survey data through the MDL helpers: surveys, their questions and
 * options, replays and user answers. Most queries are limited to the logged-in user's id from
 * ApplicationContext. The deep saves first write the survey id onto each nested question and
 * option, so the child rows can be found later by survey_id. getSurveyList loads surveys and their
 * replays on one connection inside one transaction.
 */
package com.galmetra.android.defaults.qsm.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.qsm.model.domain.QsmOption;
import com.galmetra.android.defaults.qsm.model.domain.QsmQuestion;
import com.galmetra.android.defaults.qsm.model.domain.QsmReplay;
import com.galmetra.android.defaults.qsm.model.domain.QsmSurvey;
import com.galmetra.android.defaults.qsm.model.domain.QsmUserAnswer;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.ListUtil;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mdl.core.ConnectionDB;
import com.galmetra.android.mdl.core.MDL;
import com.galmetra.android.mdl.core.MDLDeep;

import java.util.ArrayList;
import java.util.List;

public class QsmDao {

    /**
     * 保存调查列表信息
     *
     * @param surveyList 调查信息列表
     * @return true | false
     */
    public boolean deepSaveOrReplaceSurveys(List<QsmSurvey> surveyList) {
        // Every survey has its child ids stamped before the single batch save, because the deep
        // save writes questions and options together with their survey.
        for (QsmSurvey survey : surveyList) {
            setQsmQuestions(survey);
        }
        return MDLDeep.getMDLDeep().saveOrReplace(surveyList);
    }

    /**
     * 保存调查信息
     *
     * @param survey 调查信息
     * @return true | false
     */
    public boolean deepSaveOrReplaceSurvey(QsmSurvey survey) {
        setQsmQuestions(survey);
        return MDLDeep.getMDLDeep().saveOrReplace(survey);
    }

    /**
     * 保存或更新调查
     *
     * @param qsmSurvey 调查
     */
    public void saveOrReplaceSurvey(QsmSurvey qsmSurvey) {
        MDL.getMDL().saveOrReplace(qsmSurvey);
    }

    /**
     * 设置各个问题及选项的SurveyId
     */
    private void setQsmQuestions(QsmSurvey qsmSurvey) {
        String surveyId = qsmSurvey.getSurveyId();
        List<QsmQuestion> quList = qsmSurvey.getQuestions();
        if (!ListUtil.isEmptyList(quList)) {
            for (QsmQuestion question : quList) {
                question.setSurveyId(surveyId);
                List<QsmOption> options = question.getItems();
                if (!ListUtil.isEmptyList(options)) {
                    for (QsmOption option : options) {
                        option.setSurveyId(surveyId);
                    }
                }
            }
        }
    }

    /**
     * 获得问题
     *
     * @param questionId 问题
     * @param surveyId   调查
     * @return question
     */
    public QsmQuestion getQuestion(String questionId, String surveyId) {
        // The question row is found by both question id and survey id, then its options are loaded
        // and attached.
        String sql = "select * from qsm_question where question_id= ? and survey_id = ?";
        String[] bindArgs = new String[]{questionId, surveyId};
        QsmQuestion question = MDL.getMDL().getEntitie(sql, bindArgs, QsmQuestion.class);
        List<QsmOption> options = getOptions(questionId, surveyId);
        question.setItems(options);
        return question;
    }

    /**
     * 获得所有问题
     *
     * @param surveyId 调查
     * @return 问题列表
     */
    public List<QsmQuestion> getQuestions(String surveyId) {
        String sql = "select * from qsm_question where survey_id= ? ";
        String[] bindArgs = new String[]{surveyId};
        List<QsmQuestion> questions = MDL.getMDL().getEntities(sql, bindArgs, QsmQuestion.class);
        // Runs one options query per question, so a survey with 10 questions makes 11 queries in
        // all.
        for (QsmQuestion question : questions) {
            List<QsmOption> options = getOptions(question.getQuestionId(), surveyId);
            question.setItems(options);
        }
        return questions;
    }


    /**
     * 获得选项
     *
     * @param questionId 问题
     * @param surveyId   调查
     * @return 选项列表
     */
    public List<QsmOption> getOptions(String questionId, String surveyId) {
        // Options come back in ascending show_order, the order in which they are displayed.
        String sql = "select * from qsm_option where question_id = ? and survey_id = ? ORDER BY show_order ASC";
        String[] bindArgs = new String[]{questionId, surveyId};
        List<QsmOption> options = MDL.getMDL().getEntities(sql, bindArgs, QsmOption.class);
        return options;
    }

    /**
     * 获得调查信息
     *
     * @return 调查列表
     */
    public List<QsmSurvey> getSurveyList() {
        List<QsmSurvey> list = null;
        SQLiteDatabase db = ConnectionDB.getConnectionDB().getDatabase();
        try {
            db.beginTransaction();
            // Surveys are limited to the current user and sorted newest publish_time first.
            String sql = "SELECT * FROM qsm_survey WHERE user_id = ? ORDER BY publish_time DESC ";
            String userId = ApplicationContext.getUserId();
            String[] bindArgs = new String[]{userId};
            list = MDL.getMDL().getEntities(sql, bindArgs, QsmSurvey.class, db);
            for (QsmSurvey survey : list) {
                // Replays are read through the same db handle, so they are part of this
                // transaction.
                List<QsmReplay> replays = this.getQsmReplay(db, survey.getSurveyId());
                survey.setReplyList(replays);
            }
            db.setTransactionSuccessful();
            // On an exception the method returns whatever list was built so far, which may be
            // null.
        } catch (Exception e) {
            LoggerUtils.error("从数据库获取调查出错：", e);
            return list;
        } finally {
            // The transaction is ended only if it was started, which covers a failure in
            // beginTransaction itself.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            // 连接交还连接池（不关闭共用的连接）
            ConnectionDB.getConnectionDB().closeDatabase(db);
        }
        return list;
    }

    /**
     * 获得调查公告
     *
     * @param surveyId String
     * @return 公告列表
     */
    private List<QsmReplay> getQsmReplay(SQLiteDatabase db, String surveyId) {
        String sql = "SELECT * FROM qsm_replay WHERE survey_id = ? ";
        String[] selectArgs = new String[]{surveyId};
        return MDL.getMDL().getEntities(sql, selectArgs, QsmReplay.class, db);
    }

    /**
     * 获得调查数量
     *
     * @return 总问卷数量
     */
    public int getSurveyCount() {
        // Only the entity class is passed, with no user id, unlike the user-scoped queries in this
        // class.
        return MDL.getMDL().getEntityCount(QsmSurvey.class);
    }

    /**
     * 获得Replay
     *
     * @param surveyId String
     * @return 公告列表
     */
    public List<QsmReplay> getQsmReplay(String surveyId) {
        String sql = "SELECT * FROM qsm_replay WHERE survey_id = ? ";
        String[] selectArgs = new String[]{surveyId};
        return MDL.getMDL().getEntities(sql, selectArgs, QsmReplay.class);

    }

    /**
     * 保存或更新答案信息
     *
     * @param qsmUserAnswer 用户答案
     */
    public void saveOrUpdateUserAnswer(QsmUserAnswer qsmUserAnswer) {
        MDL.getMDL().saveOrUpdate(qsmUserAnswer);
    }

    /**
     * 获得用户答案
     *
     * @param survey_id String
     * @param question  QsmQuestion
     * @return QsmUserAnswer
     */
    public QsmUserAnswer getUserAnswer(String survey_id, QsmQuestion question) {
        // An answer is keyed on user, survey and question together, so at most one answer per
        // question for each user is expected.
        String sql = "select * from qsm_user_answer where user_id= ? and survey_id= ? and question_id= ?";
        String[] selectArgs = new String[]{ApplicationContext.getUserId(), survey_id, question.getQuestionId()};
        return MDL.getMDL().getEntitie(sql, selectArgs, QsmUserAnswer.class);
    }

    /**
     * 从本地获得提交参数
     */
    public List<QsmSurvey> getQsmSurveysForSubmit(QsmSurvey survey) {
        QsmSurvey qsmSurvey = new QsmSurvey();
        qsmSurvey.setSurveyId(survey.getSurveyId());
        qsmSurvey.setUserId(survey.getUserId());
        String sql = "select question_id,question_type,user_select,user_input from qsm_user_answer where user_id= ? and survey_id= ?";
        String[] selectArgs = new String[]{ApplicationContext.getUserId(), survey.getSurveyId()};
        List<QsmUserAnswer> userAnswers = MDL.getMDL().getEntities(sql, selectArgs, QsmUserAnswer.class);
        //设置提交给服务器端的调查的相关信息
        qsmSurvey.setUserAnswers(userAnswers);
        List<QsmSurvey> surveys = new ArrayList<QsmSurvey>();
        surveys.add(qsmSurvey);
        return surveys;
    }

    /**
     * 获得问卷信息
     *
     * @return QsmSurvey
     */
    public QsmSurvey getQsmQuestionnaire(String surveyId) {
        String sql = "select * from qsm_survey where user_id= ? and survey_id= ?";
        String[] bindArgs = new String[]{ApplicationContext.getUserId(), surveyId};
        return MDL.getMDL().getEntitie(sql, bindArgs, QsmSurvey.class);
    }

    /**
     * 获取未答调查数目
     */
    public Integer countRemainSurveys() {
        // Bind arguments are strings, so the current time is sent as text and cast in SQL to
        // compare numerically. For example, end_time 5000 with now 4000 is counted, and an
        // end_time of 3000 is not.
        long currentTimeMillis = System.currentTimeMillis();
        String currentTime = Long.toString(currentTimeMillis);
        String sql = "SELECT count(*) FROM qsm_survey WHERE user_id= ? AND joined=0 AND end_time > CAST( ? as long)";
        String[] bindArgs = {ApplicationContext.getUserId(), currentTime};
        return MDL.getMDL().getCount(sql, bindArgs);
    }

    /**
     * 删除本地调查
     */
    public boolean deleteSurveys() {
        // Deletes only qsm_survey rows for the current user; questions, options and replays are
        // not touched by this statement.
        String sql = "DELETE FROM qsm_survey WHERE user_id= ? ";
        String[] bindArgs = new String[]{ApplicationContext.getUserId()};
        return MDL.getMDL().execSql(sql, bindArgs);
    }

}
