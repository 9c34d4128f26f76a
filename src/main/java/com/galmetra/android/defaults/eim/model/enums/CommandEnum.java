/*
 * Integer command codes for the chat protocol. Interface fields are implicitly public static
 * final. A request's reply code is one higher, as with SEND 5 and SEND_BACK 6. Group membership
 * and name changes also have a notify code two above the reply, as with JOIN_GROUP_BACK 12 and
 * JOIN_GROUP_NOTIFY 14. No two constants share a value, and a new command needs a value not
 * already taken.
 */
package com.galmetra.android.defaults.eim.model.enums;

public interface CommandEnum {
	public final static int HEART_BEAT = 1;			//心跳
	public final static int KICK = 3;				//被踢出	
    public final static int SEND = 5;				//发消息
    public final static int SEND_BACK = 6;			//发消息返回
    public final static int READ = 7;				//消息已读
    public final static int UPDATE_UN_READ = 8;		//更新未读消息数
    
    public final static int CREATE_GROUP = 9;		//创建群组
    public final static int CREATE_GROUP_BACK = 10;	//创建群组返回
    public final static int JOIN_GROUP = 11;		//加入群成员
    public final static int JOIN_GROUP_BACK = 12;	//加群返回
    public final static int JOIN_GROUP_NOTIFY = 14;		//加群通知
    public final static int LEAVE_GROUP = 15;		//离开群
    public final static int LEAVE_GROUP_BACK = 16;	//离开群返回
    public final static int LEAVE_GROUP_NOTIFY = 18;		//离开群通知
    public final static int REMOVE_FROM_GROUP = 19;		//移除群成员
    public final static int REMOVE_FROM_GROUP_BACK = 20;		//移除群成员返回值
    public final static int REMOVED_FROM_GROUP_NOTIFY = 22;		//被移除群成员通知
    
    public final static int UPDATE_GROUP_NAME = 23;			//修改群名称 
    public final static int UPDATE_GROUP_NAME_BACK = 24;	//修改群名称返回
    public final static int UPDATE_GROUP_NAME_NOTIFY = 26;	//修改群名称通知
    public final static int GET_GROUP_INFO = 27;	//获取群信息
    public final static int GET_GROUP_INFO_BACK = 28;	//获取群信息 返回
    
    public final static int LIST_GROUP = 29;	//获取群列表
    public final static int LIST_GROUP_BACK = 30;	//获取群列表 返回
    
    /**
     * Unlike the group commands, the score notify code 35 directly follows its reply code 34.
     */
    public final static int ADD_USER_SCORE = 33;		//更新积分
    public final static int ADD_USER_SCORE_BACK= 34;	//更新积分返回
    public final static int ADD_USER_SCORE_NOTIFY = 35;	//更新积分通知
    /**
     * 36 is the highest code defined here.
     */
    public final static int BACK_CLIENT_TO_SERVER = 36; //客户端返回给服务器一个状态
    
    
    
}
