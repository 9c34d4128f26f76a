/*
 * Handles chat frames from the server: send receipts, batches of new messages, and group notices.
 * Each handler parses the EimRequestResponse envelope and returns on error. It then writes
 * messages, contacts, groups and recent-chat entries through EimDao and broadcasts so open screens
 * refresh. New messages are also kept in memory per session until a chat screen takes them with
 * getUnreadMsgList. Senders missing from the local table are fetched from EimService inside the
 * same call and then stored.
 */
package com.galmetra.android.defaults.eim.service;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.domain.MessageResponse;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.defaults.eim.model.enums.EimConstants;
import com.galmetra.android.defaults.eim.model.enums.MsgType;
import com.galmetra.android.defaults.eim.model.service.EimService;
import com.galmetra.android.defaults.eim.util.ChatUtil;
import com.galmetra.android.defaults.eim.util.EimUtil;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.soa.json.type.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理器：保存收到的消息、更新最近会话，处理发送回执和群通知，并发出相应广播
 */
public class IMMessageManager extends IMManager {

	private static IMMessageManager inst;

	private EimDao eimDao = new EimDao();

	/** 各会话收到、聊天界面尚未取走的消息 */
	private Map<String, List<EimMessage>> unreadMsgs = new HashMap<String, List<EimMessage>>();

	public static synchronized IMMessageManager instance() {
		if (inst == null) {
			inst = new IMMessageManager();
		}
		return inst;
	}

	/**
	 * 发送回执(cmd 6)：body为MessageResponse；出错时不处理，消息等超时后显示失败
	 */
	public void handleSendBackMsg(String responseStr) {
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			return;
		}
		MessageResponse backMsg = JsonUtil.toObject(responseMsg.getBody(), MessageResponse.class);
		// The pending message is found and removed by clientId. If it is already gone, nothing is
		// written, but the receipt body is still broadcast.
		EimMessage msg = IMUnAckMsgManager.instance().remove(backMsg.getClientId());
		// 聊天界面已关闭时也要保存已发出的消息
		if (msg != null) {
			msg.setServerId(backMsg.getServerId());
			msg.setSendTime(backMsg.getSendTime());
			msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
			eimDao.saveOrUpdateMessage(msg);
		}
		sendBroadcast(IMActions.ACTION_UPDATE_MSG_SEND_BACK, responseMsg.getBody());
	}

	/**
	 * 新消息(cmd 8)：body为EimMessage的JSON数组；保存消息和最近会话
	 */
	public void handleUnreadMsgs(String responseStr) {
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		// A blank body means there is nothing to process, so no broadcast is sent either.
		if (responseMsg.isError() || StringUtils.isBlank(responseMsg.getBody())) {
			return;
		}
		List<EimMessage> msgList = JsonUtil.toObject(responseMsg.getBody(), new TypeToken<List<EimMessage>>() {
		}.getType());
		String userId = ApplicationContext.getUserId();
		// 只留本批：打开的聊天界面收到广播即取走；未打开的会话以后从库中读取，旧批不再留着
		Map<String, List<EimMessage>> batch = new HashMap<String, List<EimMessage>>();
		for (EimMessage msg : msgList) {
			// 会话Id：单聊为对方，群聊为群
			if (ChatType.user.toString().equals(msg.getToUserType()) && !userId.equals(msg.getFromUserId())) {
				msg.setSessionId(msg.getFromUserId());
			} else {
				msg.setSessionId(msg.getToUserId());
			}
			msg.setLoadState(EimConstants.MSG_STATE_SUCCESS);
			List<EimMessage> sessionMsgs = batch.get(msg.getSessionId());
			if (sessionMsgs == null) {
				sessionMsgs = new ArrayList<EimMessage>();
				batch.put(msg.getSessionId(), sessionMsgs);
			}
			sessionMsgs.add(msg);
			saveRecentInfo(msg, userId);
		}
		// putAll replaces the unread list of each session in this batch; sessions that are not in
		// this batch keep their earlier list.
		unreadMsgs.putAll(batch);
		// The recent entries have already been updated once per message, so three messages from
		// one peer in a batch raise that peer's unread count by three.
		eimDao.saveMessages(msgList);
		sendBroadcast(IMActions.ACTION_UPDATE_UNREAD_MESSAGE);
		sendBroadcast(IMActions.ACTION_UPDATE_RECENT);
		sendBroadcast(IMActions.ACTION_UNREAD_MSG_COUNT_CHANGED);
	}

	/**
	 * Updates or creates the recent-chat entry for the message's session. One-to-one sessions take
	 * the peer's name and avatar. Group sessions take the stored group name and source, and the
	 * sender's name goes in front of the preview. The unread count rises by one for each message
	 * not sent by the current user, starting from 1 when unset.
	 */
	private void saveRecentInfo(EimMessage msg, String userId) {
		String sessionId = msg.getSessionId();
		EimRecentChatInfo recentInfo = eimDao.getRecentInfoById(sessionId);
		if (recentInfo == null) {
			recentInfo = new EimRecentChatInfo(msg);
		}
		String content = ChatUtil.formatLastContent(msg);
		EimContacts sender = contact(msg.getFromUserId());
		if (ChatType.user.toString().equals(msg.getToUserType())) {
			// 联系人未知时用匿名名称，待通讯录加载后修正
			EimContacts peer = sessionId.equals(msg.getFromUserId()) ? sender : contact(sessionId);
			recentInfo.setName(peer != null ? peer.getUserName() : ResourcesUtils.getString(R.string.anonymous_user));
			recentInfo.setFaceUrl(peer != null ? peer.getFaceUrl() : null);
		} else {
			recentInfo.setName(eimDao.getGroupName(sessionId));
			recentInfo.setEntitySource(eimDao.getGroupSource(sessionId));
			if (sender != null) {
				// Group previews show who wrote the line; if the sender cannot be found, the
				// preview stays plain.
				content = ResourcesUtils.getString(R.string.last_content, sender.getUserName(), content);
			}
		}
		recentInfo.setMsgType(msg.getMsgType());
		recentInfo.setLastContent(content);
		recentInfo.setLastTime(msg.getSendTime());
		if (!userId.equals(msg.getFromUserId())) {
			Integer count = recentInfo.getUnReadCount();
			recentInfo.setUnReadCount(count == null ? 1 : count + 1);
		}
		eimDao.saveOrUpdateRecentInfo(recentInfo);
	}

	/**
	 * 群通知(cmd 14/18/22/26/35)：body为GroupRequest；保存通知消息和最近会话，
	 * 广播的response为群的最近会话，response1为通知消息
	 */
	public void handleNotifyMsg(String responseStr, int cmd) {
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		if (responseMsg.isError()) {
			return;
		}
		GroupRequest request = JsonUtil.toObject(responseMsg.getBody(), GroupRequest.class);
		String groupId = request.getGroupId();
		EimGroup group = eimDao.getGroupById(groupId);
		if (request.getUserIds() != null) {
			// Each named member is looked up only so that unknown contacts are fetched and stored;
			// the results are thrown away.
			for (String userId : request.getUserIds()) {
				contact(userId);
			}
		}
		String members = EimUtil.getUserIds(request.getUserIds());
		EimContacts operator = contact(request.getOperatorId());
		// An unknown operator gives an empty name instead of stopping the notice.
		String operatorName = operator != null ? operator.getUserName() : "";
		String content;
		String action;
		// Command 14 adds members and creates the local group if it is missing. 18 is a member
		// leaving. 22 removes members and deletes the local group when the current user is among
		// them. 26 renames the group. Every other command, such as 35, is treated as a score
		// notice.
		if (cmd == 14) {
			content = ResourcesUtils.getString(R.string.join_member, operatorName, members);
			action = IMActions.ACTION_JOIN_GROUP_NOTIFY;
			if (group == null) {
				// Built from the request, so its createTime is the local clock.
				group = new EimGroup(request);
				eimDao.insertGroup(group);
			}
		} else if (cmd == 18) {
			content = ResourcesUtils.getString(R.string.eim_leave_member, members);
			action = IMActions.ACTION_LEAVE_GROUP_NOTIFY;
		} else if (cmd == 22) {
			content = ResourcesUtils.getString(R.string.remove_member, operatorName, members);
			action = IMActions.ACTION_REMOVED_FROM_GROUP_NOTIFY;
			// 自己被移出后不能再发消息
			if (request.getUserIds() != null && request.getUserIds().contains(ApplicationContext.getUserId())) {
				eimDao.removeGroup(groupId);
			}
		} else if (cmd == 26) {
			content = ResourcesUtils.getString(R.string.alert_group_name, request.getGroupName());
			action = IMActions.ACTION_UPDATE_GROUP_NAME_NOTIFY;
			eimDao.upDateGroupName(request.getGroupName(), groupId);
		} else {
			content = ResourcesUtils.getString(R.string.eim_add_score_member, members, request.getActScore(), request.getMsgItem());
			action = IMActions.ACTION_ADD_SCORE_NOTIFY;
		}
		// The notice takes the group id and type from the request, and the next line makes the
		// operator its sender instead of the current user.
		EimMessage msg = new EimMessage(request);
		msg.setFromUserId(request.getOperatorId());
		msg.setMsgType(MsgType.notify.toString());
		msg.setMsgContent(content);
		EimRecentChatInfo recentInfo = eimDao.getRecentInfoById(groupId);
		if (recentInfo == null) {
			recentInfo = group != null ? new EimRecentChatInfo(group) : new EimRecentChatInfo(msg);
		}
		// A request with no group type leaves the message without one, so it borrows the recent
		// entry's type.
		if (msg.getToUserType() == null) {
			msg.setToUserType(recentInfo.getEntityType());
		}
		// Only a non-blank name replaces the entry's name, so notices that carry no name keep the
		// current one.
		if (StringUtils.isNotBlank(request.getGroupName())) {
			recentInfo.setName(request.getGroupName());
		}
		recentInfo.setMsgType(msg.getMsgType());
		recentInfo.setLastContent(content);
		// Unlike saveRecentInfo, this leaves the unread count unchanged for notices.
		recentInfo.setLastTime(msg.getSendTime());
		eimDao.saveMessage(msg);
		eimDao.saveOrUpdateRecentInfo(recentInfo);
		sendBroadcast(action, JsonUtil.toJson(recentInfo), JsonUtil.toJson(msg));
	}

	/**
	 * 本地通讯录没有的联系人从服务端取回并保存；收到消息时在主线程调用
	 */
	private EimContacts contact(String userId) {
		// A null id returns null without any lookup. The helper account is never fetched from the
		// server, so for it only the local table is used.
		EimContacts contact = userId == null ? null : eimDao.getContactByUserId(userId);
		if (contact == null && userId != null && !EimConstants.helperId.equals(userId)) {
			try {
				// Network call for a single id. On any failure it is logged and the method returns
				// null, so callers fall back to an anonymous or empty name.
				List<EimContacts> list = ServiceManager.getService(EimService.class).loadContactsWithPinyinByUserIds(
						ApplicationContext.getUser().getCorpCode(), Collections.singletonList(userId));
				EimUtil.fillPinYin(list);
				// Pinyin is filled in before saving, so the new contact sorts with the rest.
				eimDao.saveOrUpdateContactsList(list);
				// An empty result gives null; the empty list has still been passed to
				// saveOrUpdateContactsList.
				contact = list.isEmpty() ? null : list.get(0);
			} catch (Exception e) {
				LoggerUtils.error("获取联系人失败，接口为：loadContactsWithPinyinByUserIds", e);
			}
		}
		return contact;
	}

	/**
	 * 取走某会话收到的新消息，没有时返回null
	 */
	public List<EimMessage> getUnreadMsgList(String sessionId) {
		// remove makes this a one-time hand-over: a second call for the same session returns null
		// until new messages arrive.
		return unreadMsgs.remove(sessionId);
	}

	/**
	 * 用本地群名称更新最近会话中群的名称
	 */
	public void updateGroupRecentName() {
		for (EimRecentChatInfo recentInfo : eimDao.getAllRecentInfos()) {
			// Every entry that is not a one-to-one chat is treated as a group; entries whose group
			// is not stored keep their current name.
			if (!ChatType.user.toString().equals(recentInfo.getEntityType())) {
				EimGroup group = eimDao.getGroupById(recentInfo.getEntityId());
				if (group != null) {
					eimDao.updateRecentName(group.getGroupName(), recentInfo.getEntityId());
				}
			}
		}
	}

	@Override
	public void reset() {
		// Clears only the in-memory unread lists; stored messages and recent entries stay in
		// place.
		unreadMsgs.clear();
	}
}
