/*
 * Keeps the local group table in step with the server. Once registered, it listens for the connect
 * and list-group-reply broadcasts, and it asks the server for the list on each connect until one
 * load has succeeded. A reply is parsed off the main thread, its groups are written to the
 * database and the names in the recent-chat list are refreshed. Completion is announced with
 * ACTION_UPDATE_GROUP_LIST. The Context inherited from IMManager must be set through setContext
 * before register or reset runs.
 */
package com.galmetra.android.defaults.eim.service;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimContacts;
import com.galmetra.android.defaults.eim.model.domain.EimGroup;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupResult;
import com.galmetra.android.defaults.eim.model.enums.ChatType;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表管理器
 */
public class IMGroupManager extends IMManager implements IMServiceHelper.OnIMServiceListner {

    /**
     * Nulled by reset, so the next instance() call builds a fresh manager with loadSuccess false
     * and the flag at 0.
     */
    private static IMGroupManager inst;

    private IMServiceHelper     imServiceHelper   = new IMServiceHelper();

    /**
     * 0 before any request, 1 once the list request is sent, 2 after a reply has been processed;
     * read and written from outside through the getter and setter.
     */
    private int                 listGroupFlag     = 0;
    /**
     * Set only when a reply body parses to a non-null GroupResult; error replies leave it false,
     * so the next connect sends the request again.
     */
    private boolean             loadSuccess       = false;
    private EimDao              eimDao            = new EimDao();

    public static IMGroupManager instance() {
        if (inst == null) {
            inst = new IMGroupManager();
        }
        return inst;
    }

    /**
     * 注册IM群组管理器
     */
    public void register() {
        // 监听动作
        List<String> actions = new ArrayList<String>();
        actions.add(IMActions.ACTION_CONNECTED);
        actions.add(IMActions.ACTION_LIST_GROUP_BACK);
        imServiceHelper.registerActions(ctx, actions, -1, this);
    }

    /**
     * The reply comes as JSON in the "response" extra; an error reply only logs its body and
     * stores nothing.
     */
    private void handleListGroupBack(Intent intent) {
        // 获取请求值
        String responseStr = intent.getStringExtra("response");
        // 转化成相应组件
        EimRequestResponse responseMsg = JsonUtil.toObject(responseStr,
                EimRequestResponse.class);
        String bodyStr = responseMsg.getBody();
        if (responseMsg.isError()) {
            System.out.println("===IMGroupManager.handleListGroupBack====" + bodyStr);
        } else {
            loadGroup(bodyStr);
        }
    }

    /**
     * The body carries two lists, group and tmp_group; each non-null one is saved and followed by
     * a recent-chat name refresh. loadSuccess is set whenever the body parses, even when both
     * lists are null.
     */
    private void loadGroup(String bodyStr) {
        GroupResult groupMap = JsonUtil.toObject(bodyStr, GroupResult.class);
        if(groupMap!=null){
            //添加班级到数据库
            if(groupMap.getGroup() != null){
                addGroups(groupMap.getGroup());
                updateRecentInfos();
            }
            //添加群组到数据库
            if(groupMap.getTmp_group() != null){
                addGroups(groupMap.getTmp_group());
                updateRecentInfos();
            }
            loadSuccess=true;
        }
    }

    @Override
    public void onAction(final String action, final Intent intent, BroadcastReceiver broadcastReceiver) {
        if (action.equals(IMActions.ACTION_CONNECTED) && !loadSuccess) {
            //连接成功 获取班级,群组列表
            SocketManager.instance().sendMessage(29, null);
            listGroupFlag = 1;
        } else if(action.equals(IMActions.ACTION_LIST_GROUP_BACK)){
            System.out.println("==ACTION_LIST_GROUP_BACK==");
            // 异步加载群组列表
            AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    handleListGroupBack(intent);
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    if (result) {
                        listGroupFlag = 2;

                        sendBroadcast(IMActions.ACTION_UPDATE_GROUP_LIST);
                    }
                }
            };
            task.execute();
        }
    }

    @Override
    public void onIMServiceConnected() {
    }

    @Override
    public void reset() {
        eimDao.deleteGroups();
        imServiceHelper.unregisterActions(ctx);
        inst = null;
    }

    /**
     * 获取群组列表加载状态标志
     */
    public int getListGroupFlag() {
        return listGroupFlag;
    }

    /**
     * 设置群组列表加载状态标志
     * @param listGroupFlag
     */
    public void setListGroupFlag(int listGroupFlag) {
        this.listGroupFlag = listGroupFlag;
    }

    /*------------------------------------------------数据库insert update 操作-------------------------------------*/

    /**
     * 添加群组到数据库
     *
     * @param newGroup
     */
    public void addGroup(EimGroup newGroup) {
        eimDao.insertGroup(newGroup);
    }

    /**
     * Groups without a name get one before saving: the owner's contact name through the group_name
     * string resource, or the fixed anonymous label when the owner is not a stored contact. The
     * whole list is then saved in one saveOrReplaceGroup call.
     */
    private void addGroups(List<EimGroup> groups) {
        for (EimGroup group : groups) {
            if (StringUtils.isBlank(group.getGroupName())) {
                EimDao eimDao = new EimDao();
                EimContacts contacts = eimDao.getContactByUserId(group.getOwnerId());
                if (contacts == null) {
                    group.setGroupName("匿名群组");
                } else {
                    group.setGroupName(ResourcesUtils.getString(R.string.group_name,contacts.getUserName()));
                }
            }
        }
        eimDao.saveOrReplaceGroup(groups);
    }

    /**
     * 更新最近对话列表
     */
    private void updateRecentInfos() {
        // Only group entries change: user-type chats are skipped, and a group entry takes the
        // stored group's name, which addGroups may just have filled in. An entry whose group is
        // not stored keeps its old name; an empty recent list returns without saving or
        // broadcasting.
        EimDao eimDao = new EimDao();
        List<EimRecentChatInfo> eimMainChatInfoList = eimDao.getRecentInfos();
        if (eimMainChatInfoList == null || eimMainChatInfoList.size() == 0) {
            return;
        } else {
            EimDao eimDAO = new EimDao();
            // 循环遍历最近联系人列表
            for (int i = 0; i < eimMainChatInfoList.size(); i++) {
                EimRecentChatInfo recentChatInfo = eimMainChatInfoList.get(i);
                String userType = ChatType.user.name();
                if (userType.equals(recentChatInfo.getEntityType())) {
                    continue;
                } else {
                    EimGroup group = eimDAO.getGroupById(recentChatInfo.getEntityId());
                    //如果数据库存在该群,更新名称
                    if(group!=null){
                        recentChatInfo.setName(group.getGroupName());
                    }
                }
            }
            // 把更新后的最近联系人列表保存
            eimDAO.saveOrUpdateRecentInfos(eimMainChatInfoList);
            // Sent after every save, even when no name changed.
            sendBroadcast(IMActions.ACTION_UNREAD_MSG_COUNT_CHANGED);
        }
    }
    /*------------------------------------------------数据库insert update 操作-------------------------------------*/
}
