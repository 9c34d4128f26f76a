/*
 * Topic holder with a read-only id and title and a settable blogId that links the topic to its
 * blog.
 */
package com.galmetra.android.defaults.wb.model.domain;

/**
 * 微博话题；本地缓存在表wb_local_topic，blogId为所属微博
 */
public class OpenTopic {
	private String topicId;
	private String title;
	private String blogId;

	public String getTopicId() {
		return topicId;
	}
	public String getTitle() {
		return title;
	}
	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}
}
