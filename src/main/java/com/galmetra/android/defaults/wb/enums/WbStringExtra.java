package com.galmetra.android.defaults.wb.enums;

/**
 * enum 用于存贮显式Intent的传值的键值
 *
 */
public enum WbStringExtra {
	
	/**
	 * 微博JSON（跳转微博详情）
	 */
	WB_BLOG,
	/**
	 * 微博ID（ 微博详情和评论列表）
	 */
	WB_BLOG_ID,
	
	/**
	 * 用户Bean
	 */
	WB_USER,
	
	/**
	 * 用户ID
	 */
	WB_USER_ID,
	
	/**
	 * 微博用户Nickname，跳转到用户发表微博列表
	 */
	WB_USER_NICKNAME,
	
	/**
	 * Topic JSON for the topic detail page.
	 */
	WB_TOPIC,
	
	/**
	 * 微博话题title，跳转到话题
	 */
	WB_TOPIC_TITLE,
	/**
	 * 微博话题ID，跳转到话题
	 */
	WB_TOPIC_ID;
	
}
