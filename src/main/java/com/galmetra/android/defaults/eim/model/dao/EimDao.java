/*
 * Reads and writes the local chat tables through the MDL singleton: contacts, messages, the
 * recent-chat list, key-value common info and groups. Each method builds one SQL statement or
 * hands entities to MDL's insert, saveOrUpdate or saveOrReplace, and values from callers are
 * passed as bound parameters. The class keeps no state of its own, so any instance sees the same
 * tables. A few methods add rules of their own: saveContacts replaces the whole contact table,
 * getMessages pages backwards from the newest message, and the recent-chat queries hide anonymous
 * and 'tam' entries.
 */
package com.galmetra.android.defaults.eim.model.dao;

import android.util.Pair;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.EimCommonInfo;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimGroupMember;
import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.android.mdl.core.MDL;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EimDao {
	
	public void deleteContacts() {
		String sql = "DELETE FROM eim_contacts";
		MDL.getMDL().execSql(sql, null);
	}
	
	/**
	 * 新增通讯录
	 * 
	 * @param contactsList
	 */
	public void insertContacts(List<EimContacts> contactsList) {
		if(contactsList != null){
			MDL.getMDL().insert(contactsList);
		}
	}
	
	public void saveContacts(List<EimContacts> msgList) {
		// The whole table is emptied before the new list is filtered and inserted, so contacts
		// missing from msgList are gone afterwards.
		deleteContacts();
		List<EimContacts> array = new ArrayList<EimContacts>();
		for(EimContacts conts : msgList){
			// Entries whose user id StringUtils.isBlank reports as blank are left out of the
			// insert.
			if(!StringUtils.isBlank(conts.getUserId())){
				array.add(conts);
			}
		}
		insertContacts(array);
	}

	public void saveOrUpdateContacts(EimContacts msgList) {
		MDL.getMDL().saveOrUpdate(msgList);
	}
	
	public void saveOrUpdateContactsList(List<EimContacts> msgList) {
		MDL.getMDL().saveOrUpdate(msgList);
	}
	
	/**
	 * UPDATE eim_contacts SET face_url=? WHERE user_id=?
	 * @param userPhoto
	 * @param user
	 */
	public void updateContactPortrait(String userPhoto, String user) {
		String sql = "UPDATE eim_contacts SET face_url=? WHERE user_id=?";
		String[] params = new String[] { userPhoto, user };
		MDL.getMDL().execSql(sql, params);
	}

	
	/**
	 * 获取通讯录
	 * 
	 * @return
	 */
	public List<EimContacts> getContacts() {
		// Sorted by pinyin first, with user_name deciding only among equal pinyin values.
		String sql = "SELECT * FROM eim_contacts ORDER BY pinyin,user_name ASC";
		List<EimContacts> msgList = MDL.getMDL().getEntities(sql, null, EimContacts.class);
		return msgList;
	}
	
	/**
	 * 查询通讯录总条数
	 * 
	 * @return
	 */
	public int getContactsCount() {
		String sql = "SELECT count(*) FROM eim_contacts";
		return MDL.getMDL().getCount(sql, null);
	}
	
	public List<EimContacts> getContacts(List<EimGroupMember> mebList) {
		// Stays null when mebList is null, so callers get null rather than an empty list.
		List<EimContacts> msgList = null;
		
		if(mebList != null){
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM eim_contacts WHERE user_id IN (");
			// 用户 id 作为绑定参数传入
			String[] params = new String[mebList.size()];
			EimGroupMember item;
			for(int i=0;i<mebList.size();i++){
				item = mebList.get(i);
				// One placeholder per member: for three members the SQL ends in IN (?,?,?) with
				// their ids bound in the same order.
				sql.append("?");
				// String.valueOf turns a null id into the text "null" instead of throwing.
				params[i] = String.valueOf(item.getUserId());
				if (i != mebList.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
			msgList = MDL.getMDL().getEntities(sql.toString(), params, EimContacts.class);
		}
		return msgList;
	}
	
	/**
	 * Same IN-list construction as getContacts(List), but driven by plain id strings; a null list
	 * gives a null result.
	 */
	public List<EimContacts> getContactsByUserIds(List<String> userIds) {
		List<EimContacts> msgList = null;
		
		if(userIds != null){
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT * FROM eim_contacts WHERE user_id IN (");
			// 用户 id 作为绑定参数传入
			String[] params = new String[userIds.size()];
			for(int i=0;i<userIds.size();i++){
				sql.append("?");
				params[i] = String.valueOf(userIds.get(i));
				if (i != userIds.size() - 1) {
					sql.append(",");
				}
			}
			sql.append(")");
			msgList = MDL.getMDL().getEntities(sql.toString(), params, EimContacts.class);
		}
		return msgList;
	}
	
	/**
	 * 获取通讯录
	 * 
	 * @return
	 */
	public EimContacts getContactByUserId(String userId) {
		EimContacts item = null;
		// A null userId returns null without running a query.
		if(userId != null){
			String sql = "select * from eim_contacts where user_id = ?";
			String[] params = new String[] { userId };
			item = MDL.getMDL().getEntitie(sql, params, EimContacts.class);
		}
		return item;
	}
	
	/**
	 * @param searchKey
	 * @return
	 */
	public List<EimContacts> searchContacts(String searchKey) {
		String sql = "SELECT * FROM eim_contacts WHERE user_name LIKE ? OR pinyin LIKE ? ORDER BY user_name,pinyin ASC";
		// The same wrapped key is bound twice, once for each LIKE, so a contact matches on either
		// its name or its pinyin; results are ordered by name, unlike getContacts, which orders by
		// pinyin.
		String[] params = new String[] { getLikeString(searchKey), getLikeString(searchKey) };
		List<EimContacts> msgList = MDL.getMDL().getEntities(sql, params, EimContacts.class);
		return msgList;
	}
	
	public String getLikeString(String likeStr) {
		// Wraps the key for a substring match: "li" becomes "%li%"; a null key becomes "%null%"
		// through string concatenation.
		return "%" + likeStr + "%";
	}
	
	/**
	 * 根据 sessionId 获取对话信息
	 * @param sessionId
	 * @param lastPos
	 * @param pageSize
	 * @return
	 */
	public List<EimMessage> getMessages(String sessionId, int lastPos, int pageSize) {
	    System.out.println("===sessionId = [" + sessionId + "], lastPos = [" + lastPos + "], pageSize = [" + pageSize + "]");
		// The inner query skips the lastPos newest messages and takes the next pageSize, newest
		// first; the outer query flips them to oldest first for display. For lastPos 20 and
		// pageSize 20 it returns the 21st to 40th newest messages, oldest of them first.
		String sql = "SELECT * FROM (SELECT * FROM eim_message WHERE session_id=? ORDER BY send_time DESC LIMIT ?,?) ORDER BY send_time ASC";
		String[] params = new String[] { sessionId, String.valueOf(lastPos), String.valueOf(pageSize) };
		List<EimMessage> msgList = MDL.getMDL().getEntities(sql, params, EimMessage.class);
		return msgList;
	}
	
	public int getMsgCount(String sessionId) {
		String sql = "SELECT count(*) FROM eim_message WHERE session_id=?";
		String[] params = new String[] { sessionId };
		return MDL.getMDL().getCount(sql, params);
	}
	
	public void deleteMsg(String sessionId) {
		String sql = "DELETE FROM eim_message WHERE session_id=?";
		String[] params = new String[] { sessionId };
		MDL.getMDL().execSql(sql, params);
	}
	
	/**
	 * 新增消息记录
	 * 
	 * @param msgList
	 */
	public void saveMessages(List<EimMessage> msgList) {
		MDL.getMDL().saveOrUpdate(msgList);
	}
	
	public void saveMessage(EimMessage msg) {
		MDL.getMDL().saveOrUpdate(msg);
	}

	public void saveOrUpdateMessage(EimMessage msg) {
		MDL.getMDL().saveOrUpdate(msg);
	}
	
	/**
	 * 查询所有主页信息
	 * @return
	 */
	public List<EimRecentChatInfo> getAllRecentInfos() {
		String sql = "SELECT * FROM eim_recent_chat_info";
		return MDL.getMDL().getEntities(sql, null, EimRecentChatInfo.class);
	}
	
	/**
	 * 查询主页信息
	 * @return
	 */
	public List<EimRecentChatInfo> getRecentInfos() {
		// Hides rows from source 'tam', rows whose last content starts with the anonymous-person
		// prefix and rows named as the anonymous group or person; IS NOT keeps rows whose source
		// or name is NULL. Rows with higher is_top come first, then later top_time, then later
		// last_time.
		String sql = "SELECT * FROM eim_recent_chat_info WHERE entity_source is not 'tam' AND last_content not like '匿名人员%' AND name is not '匿名群组' AND name is not '匿名人员' ORDER BY is_top DESC, top_time DESC, last_time DESC";
		return MDL.getMDL().getEntities(sql, null, EimRecentChatInfo.class);
	}
	
	/**
	 * 根据 entityId 查询主页信息
	 * @param entityId
	 * @return
	 */
	public EimRecentChatInfo getRecentInfoById(String entityId) {
		String sql = "SELECT * FROM eim_recent_chat_info WHERE entity_id=?";
		String[] params = new String[] { entityId };
		return MDL.getMDL().getEntitie(sql, params, EimRecentChatInfo.class);
	}
	
	/**
	 * 根据 entityId 删除主页信息
	 * @param entityId
	 */
	public void deleteRecentInfo(String entityId) {
		String sql = "DELETE FROM eim_recent_chat_info WHERE entity_id=?";
		String[] params = new String[] { entityId };
		MDL.getMDL().execSql(sql, params);
	}
	
	/*************************主页chat信息****************************/
	/**
	 * 新增主页信息
	 * @param eimMainChatInfos
	 */
	public void saveOrUpdateRecentInfos(List<EimRecentChatInfo> eimMainChatInfos) {
		MDL.getMDL().saveOrUpdate(eimMainChatInfos);
	}
	
	/**
	 * 新增或更新主页信息
	 * @param eimMainChatInfo
	 */
	public void saveOrUpdateRecentInfo(EimRecentChatInfo eimMainChatInfo) {
		MDL.getMDL().saveOrUpdate(eimMainChatInfo);
	}
	
	/**
	 * 根据群Id 更新群名称
	 * @param name
	 * @param recentId
	 */
	public void updateRecentName(String name, String recentId) {
		String sql = "UPDATE eim_recent_chat_info SET name=? WHERE entity_id=?";
		String[] params = new String[] { name, recentId };
		MDL.getMDL().execSql(sql, params);
	}
	
	/**
	 * 根据群Id 更新群来源
	 * @param source
	 * @param recentId
	 */
	public void updateRecentSource(String source, String recentId) {
		String sql = "UPDATE eim_recent_chat_info SET entity_source=? WHERE entity_id=?";
		String[] params = new String[] { source, recentId };
		MDL.getMDL().execSql(sql, params);
	}
	
	public int getTotalUnReadMsgCount() {
		// Uses the same filter as getRecentInfos, so the total covers only unread messages of
		// chats that list shows.
		String sql = "select sum(un_read_count) as sumvalue from eim_recent_chat_info WHERE entity_source is not 'tam' AND last_content not like '匿名人员%' AND name is not '匿名群组' AND name is not '匿名人员'";
		return MDL.getMDL().getCount(sql, null);
	}
	
	public void updateContactsJoinedGroup(List<EimContacts> cList, int joinedGorup, int selected) {
		if (cList != null) {
			// One UPDATE per contact is collected with its parameters, and the whole list is
			// handed to MDL in a single call; a null list does nothing.
			List<Pair<String, Object[]>> execSqlPairList = new ArrayList<Pair<String, Object[]>>();
			for (EimContacts cont : cList) {
				// 执行更新
				String contSql = "UPDATE eim_contacts SET joined_group=?,selected=? WHERE user_id=?";
				// joinedGorup and selected are the same for every contact in the list; only the
				// user id differs per statement.
				Object[] contParams = new Object[] { joinedGorup, selected, cont.getUserId() };
				Pair<String, Object[]> contPair = new Pair<String, Object[]>(contSql, contParams);
				execSqlPairList.add(contPair);
			}
			MDL.getMDL().execSql(execSqlPairList);
		}
	}
	
	/**
	 * 获取通用信息
	 * @param key
	 * @return
	 */
	public EimCommonInfo getCommonInfo(String key) {
		String sql = "SELECT * FROM eim_common_info WHERE common_key=?";
		String[] params = new String[] { key };
		return MDL.getMDL().getEntitie(sql, params, EimCommonInfo.class);
	}

	/**
	 * 保存或替换通用信息
	 * @param commonInfo
	 */
	public void saveOrReplaceCommonInfo(EimCommonInfo commonInfo) {
		MDL.getMDL().saveOrReplace(commonInfo);
	}

	/**
	 * 新增小助手会话信息
	 * @return
	 */
	public boolean saveHelperRecentInfo() {
		EimRecentChatInfo eimMainChatInfo = new EimRecentChatInfo();
		// The helper chat always uses this fixed entity id, so repeated calls address the same
		// row; it starts with one unread message and the current time as its last time.
		eimMainChatInfo.setEntityId("000001");
		eimMainChatInfo.setEntityType(ChatType.helper.toString());
		eimMainChatInfo.setName(ResourcesUtils.getString(R.string.helper));
		eimMainChatInfo.setLastContent(ResourcesUtils.getString(R.string.helper_declaration));
		eimMainChatInfo.setLastTime(new Date());
		eimMainChatInfo.setUnReadCount(1);
		return MDL.getMDL().saveOrUpdate(eimMainChatInfo);
	}

	/**
	 * 保存或替换群
	 * @param groups
	 */
	public void saveOrReplaceGroup(List<EimGroup> groups) {
		MDL.getMDL().saveOrReplace(groups);
	}

	/**
	 * 保存群
	 * @param group
	 */
	public void insertGroup(EimGroup group) {
		MDL.getMDL().insert(group);
	}
	
	/**
	 * 删除某个群
	 * @param groupId
	 */
	public void removeGroup(String groupId) {
		String sql = "DELETE FROM eim_group WHERE group_id =?";
		String[] params = new String[] { groupId };
		MDL.getMDL().execSql(sql, params);
	}

	/**
	 * 删除所有群
	 */
	public void deleteGroups() {
		String sql = "DELETE FROM eim_group";
		MDL.getMDL().execSql(sql, null);
	}
	
	/**
	 * 获取群列表
	 * @return
	 */
	public List<EimGroup> getAllGroups() {
		String sql = "SELECT * FROM eim_group";
		List<EimGroup> msgList = MDL.getMDL().getEntities(sql, null, EimGroup.class);
		return msgList;
	}
	
	/**
	 * 根据群类型来获取群列表
	 * @return
	 */
	public List<EimGroup> getGroupsByType(String groupType) {
		String sql = "SELECT * FROM eim_group WHERE group_type = ?";
		String[] params = new String[] { groupType };
		List<EimGroup> groupList = MDL.getMDL().getEntities(sql,  params, EimGroup.class);
		return groupList;
	}

	/**
	 * 根据群Id 获取群信息
	 * @return
	 */
	public EimGroup getGroupById(String groupId) {
		String sql = "SELECT * FROM eim_group WHERE group_id = ?";
		String[] params = new String[] { groupId };
		return MDL.getMDL().getEntitie(sql, params, EimGroup.class);
	}

	public void upDateGroupName(String groupName, String groupId) {
		String sql = "UPDATE eim_group SET group_name = ? WHERE group_id = ?";
		String[] params = new String[] { groupName, groupId };
		MDL.getMDL().execSql(sql, params);
	}

	/**
	 * 根据群 id 获取群名称
	 * @param groupId
	 * @return
	 */
	public String getGroupName(String groupId) {
		String groupName = ResourcesUtils.getString(R.string.anonymous_group);
		// Runs getGroupById twice when the group exists; with no row the localized anonymous-group
		// text is returned, while an existing row with a null name returns null.
		if (getGroupById(groupId) != null){
			groupName =  getGroupById(groupId).getGroupName();
		}
		return groupName;
	}

	/**
	 * 根据群 id 获取群来源
	 * @param groupId
	 * @return
	 */
	public String getGroupSource(String groupId) {
		String groupSource =  null;
		// Returns null when no group has this id.
		if (getGroupById(groupId) != null){
			groupSource =  getGroupById(groupId).getSourceType();
		}
		return groupSource;
	}

}
