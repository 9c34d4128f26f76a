package com.galmetra.android.defaults.nc.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.nc.model.domain.ImSearchCondition;
import com.galmetra.android.defaults.nc.model.domain.Message;

import java.util.List;

/**
 * 消息中心服务接口。
 */
public interface NcService {
	/**
	 * 分页加载收到的消息
	 */
	Page<Message> loadReceivedMessages(Page<Message> page, ImSearchCondition condition);

	/**
	 * 标记消息为已读
	 */
	void markRead(String messageId);

	/**
	 * 将收到的消息移到回收站
	 */
	void moveReceivedMessagesToTrash(List<String> messageIds);
}
