/*
 * Service contract for the micro course feature: paged course lists, praise records, course detail
 * and item history, unlocking items, points, hot tags, today's tasks and removing a selected
 * course. TmcGetCourseInfoUtil obtains an implementation through ServiceManager.getService and
 * calls findTmCourseByCourseId from a background task. Paged queries take a Page and return a Page
 * of TimeMicroCourse.
 */
package com.galmetra.android.defaults.tmc.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCourseStudyRecord;
import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.tmc.model.domain.StudyTask;
import com.galmetra.android.defaults.tmc.model.domain.TimeMicroCourse;
import com.galmetra.android.defaults.tmc.model.domain.TmcCourseSco;
import com.galmetra.android.defaults.tmc.model.domain.UserPraiseRecord;

import java.util.Date;
import java.util.List;

public interface TmcService {

	/**
	 * 分页查询我的微课
	 * @param courseInfoPage
	 * @return
	 */
	Page<TimeMicroCourse> listAllMyTmCourse(Page<TimeMicroCourse> courseInfoPage);

	/**
	 * 分页查询所有微课(全部课程)
	 * @param lineInfoPage
	 * @return
	 * @param orderType
	 */
	Page<TimeMicroCourse> listTmCourseByCondition(Page<TimeMicroCourse> lineInfoPage, String orderType);

	/**
	 * 按条件和筛选分页查询微课
	 * @return
	 */
	Page<TimeMicroCourse> listTmCourseByConditionNew(Page<TimeMicroCourse> lineInfoPage, String condition, String filter);

	/****
	 *
	 *微课点赞接口
	 * @param userPraiseRecord
	 */
	public void courseEvaluate(UserPraiseRecord userPraiseRecord);

	/***
	 * 获取点赞的数量和用户是否点赞
	 * @param courseId
	 * @return
	 */
    UserPraiseRecord findPraiseCountAndPraiseStatus(String courseId);

    /***
	 * 微课资源点赞保存
	 * @param userPraiseRecord
	 */
	String saveOrUpdate(UserPraiseRecord userPraiseRecord);

    /**
	 * 查询课程资源信息
	 * @param resourceId
	 * @param taskStartTime
	 * @param taskEndTime
	 * @return
	 */
	ElsCourseStudyRecord selectMicroCourse(String resourceId, Date taskStartTime, Date taskEndTime);

	/**
	 * 查询微课详情含课程内容属性
	 * @param courseId
	 * @return
	 */
	TimeMicroCourse findTmCourseByCourseId(String courseId);
	/**
	 * 查询微课课程内容的历史记录
	 * @param courseId
	 * @return
	 */
	List<TmcCourseSco> listNewVersionHistoryItems(String courseId);

	/**
	 * 解锁课程处理
	 * @param courseId  课程id
	 * @param courseCount    微课程完成的课程进度
	 * @param taskId   任务ID
	 * @return,是否可以继续解锁
	 */
	String unlockCourseItem(String courseId, Double courseCount, String taskId);


	/**
	 * 加载用户当前积分
	 * @return
	 */
	Integer loadUserCurrentIntegral();

	/**
	 * 查询热门标签
	 * @return
	 */
	List<String> listHotTag();

    /**
     * Returns the StudyTask list for today; the method takes no filter arguments.
     */
    List<StudyTask> listMyTodayTasks();


	/**
	 * 将微课从所选微课列表中删除掉
	 * @param courseId
	 * @return
	 */
	Boolean removeSelectedCourse(String courseId);
}
