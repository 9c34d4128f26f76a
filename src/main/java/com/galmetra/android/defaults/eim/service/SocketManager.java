/*
 * Keeps one WebSocket link to the chat server and turns its traffic into app events. login()
 * captures the user id and SDK session id into a SocketSession, and connectServer() builds the
 * socket URI from that session, so login() must run before connectServer(); reconnect() does both
 * in order. Each incoming text frame is parsed only to read its numeric cmd, and the raw JSON is
 * then routed to an IMMessageManager handler or broadcast. sendMessage() wraps outgoing objects in
 * a request carrying the corp code and cmd. The close reason chooses between a forced relogin, a
 * reconnect or nothing, and reset()/disconnect() drop the singleton so the next instance() builds
 * a new manager.
 */
package com.galmetra.android.defaults.eim.service;

import android.os.AsyncTask;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.eim.model.domain.EimRequestResponse;
import com.galmetra.android.defaults.eim.model.domain.GroupRequest;
import com.galmetra.android.defaults.eim.model.domain.OpenResult;
import com.galmetra.android.defaults.eim.model.domain.SocketSession;
import com.galmetra.android.defaults.eim.util.HttpUtils;
import com.galmetra.android.defaults.eim.util.Logger;
import com.galmetra.android.defaults.mc.activity.ActivityUtils;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.defaults.util.Utils;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.android.mc.net.NetUtils;
import com.galmetra.android.mc.storage.ApplicationCache;
import com.galmetra.android.mc.util.AppUtils;
import com.galmetra.android.mc.util.ResourcesUtils;
import com.galmetra.paas.sdk.util.JsonUtil;
import com.galmetra.paas.sdk.util.SdkContext;

import de.tavendo.autobahn.WebSocket;
import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketConnectionHandler;
import de.tavendo.autobahn.WebSocketException;

import java.util.List;

public class SocketManager  extends IMManager {
	
	private static Logger logger  = Logger.getLogger(SocketManager.class);
	
	/**
	 * Shared instance; reset() and disconnect() set it back to null, so the next instance() call
	 * creates a new manager with its own connection and handler.
	 */
	private static SocketManager inst = null;
	private final String eimV4OpenServerName = "im-server.example";
	private final String headServierName;
	private final String serverName;
	private final String eimLoginUrl;
	private final String clientType ="android";
	private WebSocket mConnection = new WebSocketConnection();
	private WebSocketConnectionHandler socketListener = null;
	private SocketSession socketSession = null;
	private String wsUri = null;
	/**
	 * Set true in onOpen and false in onClose, so it shows the socket's last reported state for
	 * isConnected().
	 */
	private boolean isConnected = false;
	/**
	 * Starts true and only reset() clears it; handleClose() checks it so the close caused by
	 * reset() is not treated as a kick.
	 */
	private boolean isWebsocketConnected =true ;
	
	public SocketManager(){
		// When the SDK's open server name equals that one value, the fixed chat host is used
		// instead; any other SDK name becomes the host for both the socket and the login URL.
		headServierName = ("v4-open.example".equals(SdkContext.openServerName) ? eimV4OpenServerName
		: SdkContext.openServerName);
		// Ends with a slash because connectServer() appends the session id, client type and app
		// version as further path segments.
		serverName = "ws://" + headServierName + "/eim-server/websocket/";
		eimLoginUrl = "http://" + headServierName + "/eim-server/login";
		
		
		// One handler is reused for every connect() call on this instance; its callbacks update
		// isConnected and pass frames and close reasons to handleMsg() and handleClose().
		socketListener = new WebSocketConnectionHandler(){
			
			@Override
			public void onOpen() {
				super.onOpen();
				isConnected = true;
				IMMessageManager.instance().sendBroadcast(
						"com.galmetra.chat.action.connected");
			}
			@Override
			public void onClose(int code, String reason) {
				super.onClose(code, reason);
				System.out.println("链接关闭:"+code+"---"+reason);
				isConnected = false;
				// The close reason text, not the code, decides what happens next.
				handleClose(code, reason);
			}

			@Override
			public void onTextMessage(String payload) {
				super.onTextMessage(payload);
				// Any parse or dispatch failure for a frame is printed and dropped, so it does not
				// propagate into the socket library's callback.
				try {
					handleMsg(payload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRawTextMessage(byte[] payload) {
				super.onRawTextMessage(payload);
			}

			@Override
			public void onBinaryMessage(byte[] payload) {
				super.onBinaryMessage(payload);
			}
		};
	}
	public static SocketManager instance() {
		// Locking on the class makes concurrent first calls share a single new instance.
		synchronized (SocketManager.class) {
			if(inst ==null){
				inst = new SocketManager();
				
			}
			return inst;
		}
	}
	
	/**
	 * 建立socket链接
	 */
	public void connectServer() {
		try {
			// Without a prior login() there is no session and the call does nothing.
			if (socketSession != null) {
				// For example, session id "s1" and app version "2.1" give serverName +
				// "s1/android/2.1".
				wsUri = serverName + socketSession.getSessionId()+"/"+clientType+"/"+AppUtils.getVersionName(ApplicationCache.context);
				
				if(mConnection !=null){
					mConnection.connect(wsUri, socketListener);
				}else{
					showConnectionFailedMsg();
				}
			}
		} catch (WebSocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 获取服务器返回的数据，根据cmd来区分
	 * @param responseStr
	 */
	private void handleMsg(String responseStr) {
		System.out.println("返回消息:"+responseStr);
		// A frame that does not parse throws here, and onTextMessage prints and drops it.
		EimRequestResponse responseMsg = JsonUtil.toObject(responseStr, EimRequestResponse.class);
		 // Replies to client requests (6, 8, 10, 12, 16, 20, 24, 28, 30) go to handlers or to
		 // broadcasts carrying the raw JSON; notifications (14, 18, 22, 26, 35) pass their cmd on;
		 // cmd 3 is a kick; any other cmd is ignored.
		 if (responseMsg.getCmd() == 6) {
			// 消息发送返回
			IMMessageManager.instance().handleSendBackMsg(responseStr);
		} else if (responseMsg.getCmd() ==  8) {
			//返回查询未读消息
			IMMessageManager.instance().handleUnreadMsgs(responseStr);
		} else if (responseMsg.getCmd() == 10) {
			// 创建讨论组返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.create.group.back", responseStr);
		} else if (responseMsg.getCmd() == 30) {
			// 讨论组列表返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.list.group.back", responseStr);
		} else if (responseMsg.getCmd() == 28) {
			// 获取讨论组信息返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.get.group.info.back", responseStr);
		} else if (responseMsg.getCmd() == 12) {
			// 添加成员返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.join.group.back", responseStr);
		} else if (responseMsg.getCmd() == 20) {
			// 删除成员返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.remove.from.group.back", responseStr);
		} else if (responseMsg.getCmd() == 24) {
			// 更新讨论组名称返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.update.group.name.back", responseStr);
		} else if (responseMsg.getCmd() == 16) {
			// 我离开讨论组返回
			IMMessageManager.instance().sendBroadcast("com.galmetra.chat.action.leave.group.back", responseStr);
		} else if (responseMsg.getCmd() == 14) {
			// 新增成员通知
			IMMessageManager.instance().handleNotifyMsg(responseStr, 14);
		} else if (responseMsg.getCmd() == 18) {
			// 删除成员通知
			IMMessageManager.instance().handleNotifyMsg(responseStr, 18);
		} else if (responseMsg.getCmd() == 22) {
			// 讨论组更名通知
			IMMessageManager.instance().handleNotifyMsg(responseStr, 22);
		} else if (responseMsg.getCmd() == 26) {
			// 成员离开讨论组通知
			IMMessageManager.instance().handleNotifyMsg(responseStr, 26);
		} else if(responseMsg.getCmd() ==35){
			//增加积分通知
			IMMessageManager.instance().handleNotifyMsg(responseStr, 35);
		} else if(responseMsg.getCmd() == 3){
			// The cmd 3 frame carries a comma-separated list of session ids, checked in
			// handleKick().
			handleKick(responseStr);
		}
	}
	
	/**
	 * 链接关闭后，根据原因处理
	 * @param code
	 * @param reason
	 */
	private void handleClose(int code, String reason) {
		// "kicked" matches in any letter case, while "kicked_by_pc" must match exactly.
		if("kicked".equalsIgnoreCase(reason)||"kicked_by_pc".equals(reason)){
			//判断是否由网络导致的断线
			if(NetUtils.isNetworkConnected() && isWebsocketConnected){
				handleAfterKicked(reason);
			}
		}else if("timeout".equalsIgnoreCase(reason)){
			// Reconnects with the existing session and does not call login() again.
			connectServer();
		}else if("not login".equalsIgnoreCase(reason)){
			
		}
	}
	
	/**
	 * 被踢后的处理
	 * @param reason
	 */
	private void handleAfterKicked(String reason) {
		sendBroadcast("KICK");
		String tips;
		// "kicked" shows the phone tip; every other reason reaching here, in practice
		// "kicked_by_pc", shows the PC tip.
		if ("kicked".equalsIgnoreCase(reason)) {
			tips = ResourcesUtils.getString(R.string.kick_by_phone_tip);
		} else {
			tips = ResourcesUtils.getString(R.string.kick_by_pc_tip);
		}
		new Utils().backToReloginWithTips(ApplicationCache.context, tips);
	}
	
	/**
	 * 发送socket命令
	 * @param cmd
	 * @param obj
	 */
	public void sendMessage(int cmd,Object obj){
		try {
			// Every outgoing frame carries corp code, cmd and, when obj is not null, obj as a JSON
			// string body; any failure, including building the request, is logged and the message
			// is not sent.
			EimRequestResponse request = new EimRequestResponse();
			request.setCorpCode(ApplicationContext.getUser().getCorpCode());
			request.setCmd(cmd);
			if (obj != null) {
				request.setBody(JsonUtil.toJson(obj));
			}
			if(mConnection !=null){
				mConnection.sendTextMessage(JsonUtil.toJson(request));
			}else{
				showConnectionFailedMsg();
			}
			
		} catch (Exception e) {
			LoggerUtils.error("",e);
		}
	}
	
	/**
	 * 发送增加积分通知
	 * @param groupId
	 * @param userIds
	 * @param actionScore
	 * @param addScoreReason
	 */
	public void sendAddScoreNotifyMsg(String groupId,List<String> userIds,float actionScore,String addScoreReason) {
		
		GroupRequest group = new GroupRequest();
		group.setGroupId(groupId);
		group.setUserIds(userIds);
		group.setOperatorId(ApplicationContext.getUser().getUserId());
		group.setActScore(actionScore);
		group.setMsgItem(addScoreReason);
		// Sends the score notice as cmd 33, with the current user as operator.
		sendMessage(33,group);
	}
	
	/**
	 * 客户端登录
	 */
	public void login() {
		// Builds only local session state and makes no network call; each call replaces the
		// previous session, and without a user or SDK attributes the matching field is left unset.
		socketSession = new SocketSession();
		UserInfo user = ApplicationContext.getUser();
		if (user != null) {
			socketSession.setUserId(user.getUserId());
		}
		if (SdkContext.attributes.size()!=0) {
			socketSession.setSessionId(SdkContext.attributes.get("session_").toString());
		}
	}
	
	/**
	 * 处理被踢事件
	 * @param responseStr
	 */
	private void handleKick(String responseStr) {
		EimRequestResponse responseMsg;
		try {
			responseMsg = (EimRequestResponse) JsonUtil
					.toObject(responseStr,
							EimRequestResponse.class);
			if(responseMsg.isError()){
				ActivityUtils.showShortMessage(responseMsg.getBody());
				return;
			}
			// On success the body lists session ids, and only the first one is compared with this
			// device's session: with body "s2,s1" and our session "s1", relogin is forced.
			String sessionStr = responseMsg.getBody();
			if (StringUtils.isBlank(sessionStr)) {
				return;
			}
			String[] sessions = sessionStr.split(",");
			if (sessions.length == 0 || !socketSession.getSessionId().equals(
					sessions[0])) {
				handleAfterKicked("kicked");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
	
	public SocketSession getSocketSession() {
		return socketSession;
	}
	
	/**
	 * 重置im状态
	 */
	@Override
	public void reset() {
		if (mConnection != null) {
			mConnection.disconnect();
		} else {
			showConnectionFailedMsg();
		}
		inst = null;
		//断开websocket连接，保证用户在输入密码回退登录后，不进行被踢后的处理
		isWebsocketConnected = false;
	}
	
	/**
	 * 关闭websocket
	 */
	public void disconnect() {
		if (mConnection != null) {
			mConnection.disconnect();
		} else {
			showConnectionFailedMsg();
		}
		inst = null;
	}
	
	public void reconnect() {
		login();
		connectServer();
	}
	
	public boolean isConnected(){
		return isConnected;
	}
	
	/**
	 * 链接不可用时，弹出提示语
	 */
	private void showConnectionFailedMsg(){
		ActivityUtils.showShortMessage(R.string.connection_failed);
	}
	
	public void logout(final boolean isNotLogin) {
		// Posts the logout form off the main thread, for example
		// "actionType=logout&logoutType=notLogin&userId=u1&sessionId=s1"; any exception becomes an
		// error OpenResult instead of propagating.
		new AsyncTask<Void, Void, OpenResult>() {

			@Override
			protected OpenResult doInBackground(Void... params) {
				OpenResult openResult;
				try {
					StringBuilder param = new StringBuilder();
					param.append("actionType=logout");
					param.append("&");
					if (isNotLogin) {
						param.append("logoutType=notLogin");
						param.append("&");
					}
					param.append("userId="+socketSession.getUserId());
				    param.append("&");
					param.append("sessionId="+socketSession.getSessionId());
					openResult = HttpUtils.sendPost(eimLoginUrl, param.toString());
				} catch (Exception e) {
					e.printStackTrace();
					openResult = new OpenResult();
					openResult.setError(true);
					openResult.setErrorMsg(e.getMessage());
				}

				return openResult;
			}

			@Override
			protected void onPostExecute(OpenResult openResult) {
				super.onPostExecute(openResult);
				// The logout broadcast is sent whatever the result, through instance(), which
				// builds a new manager if inst was cleared.
				SocketManager.instance().sendBroadcast(
						"com.galmetra.chat.action.logout");
			}
		}.execute();
	}
}
