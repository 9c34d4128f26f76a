package com.galmetra.android.defaults.eim.service;

/*
 * IM 动作常量定义
 */
public interface IMActions {
    /**
     * 连接成功
     */
    String ACTION_CONNECTED = "com.galmetra.chat.action.connected";

    /**
     * 登录成功
     */
    String ACTION_LOGIN_SUCCESS = "com.galmetra.chat.action.login.SUCCESS";

    /**
     * 退出登录
     */
    String ACTION_LOGOUT = "com.galmetra.chat.action.logout";

    /**
     * 正在发送心跳
     */
    String ACTION_SENDING_HEARTBEAT = "com.galmetra.chat.action.sending_heartbeat";

    /**
     * 获取群组列表返回
     */
    String ACTION_LIST_GROUP_BACK = "com.galmetra.chat.action.list.group.back";

    /**
     * 群组列表更新
     */
    String ACTION_UPDATE_GROUP_LIST = "com.galmetra.chat.action.update.group.list";

    /**
     * 获取群组信息返回
     */
    String ACTION_GET_GROUP_INFO_BACK = "com.galmetra.chat.action.get.group.info.back";

    /**
     * 创建群组返回
     */
    String ACTION_CREATE_GROUP_BACK = "com.galmetra.chat.action.create.group.back";

    /**
     * 加入群组
     */
    String ACTION_ADD_GROUP = "com.galmetra.chat.action.add.group";

    /**
     * 入群应答返回
     */
    String ACTION_JOIN_GROUP_BACK = "com.galmetra.chat.action.join.group.back";

    /**
     * 入群通知
     */
    String ACTION_JOIN_GROUP_NOTIFY = "com.galmetra.chat.action.join.group.notify";

    /**
     * 删除群组成员返回
     */
    String ACTION_REMOVE_FROM_GROUP_BACK = "com.galmetra.chat.action.remove.from.group.back";

    /**
     * 被移出群成员通知
     */
    String ACTION_REMOVED_FROM_GROUP_NOTIFY = "com.galmetra.chat.action.removed.from.group.notify";

    /**
     * 成员离开群组通知
     */
    String ACTION_LEAVE_GROUP_NOTIFY = "com.galmetra.chat.action.leave.group.notify";

    /**
     * 离开群组返回
     */
    String ACTION_LEAVE_GROUP_BACK = "com.galmetra.chat.action.leave.group.back";

    /**
     * 修改群名称
     */
    String ACTION_UPDATE_GROUP_NAME = "com.galmetra.chat.action.update.group.name";

    /**
     * 修改群名称应答
     */
    String ACTION_UPDATE_GROUP_NAME_BACK = "com.galmetra.chat.action.update.group.name.back";

    /**
     * 修改群名通知
     */
    String ACTION_UPDATE_GROUP_NAME_NOTIFY = "com.galmetra.chat.action.update.group.name.notify";

    /**
     * 更新消息发送状态
     */
    String ACTION_UPDATE_MSG_SEND_BACK = "com.galmetra.chat.action.update.msg.send.back";

    /**
     * 更新最近消息
     */
    String ACTION_UPDATE_RECENT = "com.galmetra.chat.action.update_recent";

    /**
     * 更新未读消息
     */
    String ACTION_UPDATE_UNREAD_MESSAGE = "com.galmetra.chat.action.update.unread.message";

    /**
     * 消息未ack超时
     */
    String ACTION_MSG_UNACK_TIMEOUT = "com.galmetra.chat.action.msg.unack_timeout";

    /**
     * 被踢
     */
    String KICK = "KICK";

    /**
     * 消息数量更新
     */
    String ACTION_UNREAD_MSG_COUNT_CHANGED = "action_unread_msg_count_changed";

    /**
     * 更新网络状态
     */
    String ACTION_UPDATE_NET_STATE = "com.galmetra.chat.action.update.net.state";

    /**
     * 打开IM的指令
     */
    String INDEX_OPEN_IM = "index_open_im";

    /**
     * 打开tam的指令
     */
    String INDEX_OPEN_TAM = "index_open_tam";

    /**
     * 我学的课程 载入成功
     */
    String LOAD_MY_COURSE_SUCCESS = "load_my_course_success";

    /**
     * 我学的课程 载入失败
     */
    String LOAD_MY_COURSE_FAILED = "load_my_course_failed";

    /**
     * 联系人 载入成功
     */
    String CONTACTS_LOAD_ACHIEVE = "contacts_load_achieve";

    /**
     * 联系人 载入失败
     */
    String CONTACTS_LOAD_FAILED = "contacts_load_failed";

    /**
     * 通知添加学分
     */
    String ACTION_ADD_SCORE_NOTIFY = "action_add_score_notify";

}
