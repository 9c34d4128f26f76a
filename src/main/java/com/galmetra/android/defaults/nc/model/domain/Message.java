/*
 * Holder for one received message. Only read has a setter, so code can change a message's read
 * state locally while the other fields stay as loaded.
 */
package com.galmetra.android.defaults.nc.model.domain;

import java.util.Date;

/**
 * 消息中心收到的一条消息。read为1表示已读。
 */
public class Message {
	private String messageId;
	private String senderId;
	private String senderName;
	private String messageTitle;
	private String messageContent;
	private String attachmentFile;
	private Date sendTime;
	/**
	 * Boxed, so it may be null; check it before unboxing.
	 */
	private Integer read;

	public String getMessageId() {
		return messageId;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public String getAttachmentFile() {
		return attachmentFile;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public Integer getRead() {
		return read;
	}

	public void setRead(Integer read) {
		this.read = read;
	}
}
