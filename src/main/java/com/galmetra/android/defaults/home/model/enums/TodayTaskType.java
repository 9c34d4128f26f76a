package com.galmetra.android.defaults.home.model.enums;

/**
 * Constant names are the values, so renaming one changes what name() and valueOf() match.
 */
public enum TodayTaskType {
	EXAM,// 考试
	QUES,// 调查问卷
	MICRO,// 微学习（mooc和课程）
	MOOC,// 慕课(mooc)
	RACE //点赞赛活动
}
