package com.galmetra.android.defaults.sys.model.service;

/**
 * 各模块小红点提醒数量接口。
 */
public interface ReminderService {
	// 我的课程提醒数
	Integer myCourseReminder();

	// 我的考试提醒数
	Integer myExamReminder();

	// 问卷提醒数
	Integer qsmReminder();

	// 微博提醒数
	Integer wbReminder();

	// 问答提醒数
	Integer qaReminder();

	// 未读消息数
	Long countUnreadMessages();
}
