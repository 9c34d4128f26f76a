package com.galmetra.android.defaults.common.model.enums;

/**
 * 上一个页面标记
 */
public enum PreviousType {
	/** 即御主页 webview */
	EimMainActivity,

	/** 即御选择联系人页面 */
	EimSelectContactsActivity,

	/** 即御选择群组页面 */
	EimSelectGroupActivity,

	/** 即御活动主页 */
	TamMainActivity,

	/** 通讯录-联系人详情页面 */
	EimContactsInfoActivity,

	/** 我主办的活动页页面 */
	TamMyActionActivity,

	/** 活动管理页面 */
	TamActionManageActivity,

	/** 评论列表-活动 */
	TamActionReviewActivity,

	/** 即御活动详情页-活动 */
	TamActivityDetailActivity
}
