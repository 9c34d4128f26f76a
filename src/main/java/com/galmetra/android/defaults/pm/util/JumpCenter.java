/*
 * Opens the group chat screen tied to an activity. jumptoMaterial fetches the activity's details
 * from TamService on a background thread. Back on the main thread, it builds an Intent for
 * EimChatActivity carrying those details, the stored group id and the locally cached recent-chat
 * record for that group. Nothing opens if the lookup fails or returns null.
 */
package com.galmetra.android.defaults.pm.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galmetra.android.defaults.common.model.enums.PreviousType;
import com.galmetra.android.defaults.eim.model.dao.EimDao;
import com.galmetra.android.defaults.eim.model.domain.EimRecentChatInfo;
import com.galmetra.android.defaults.eim.view.EimChatActivity;
import com.galmetra.android.defaults.tam.model.domain.ActivityInfo;
import com.galmetra.android.defaults.tam.model.service.TamService;
import com.galmetra.android.mc.log.LoggerUtils;
import com.galmetra.paas.sdk.core.ServiceManager;

/***
 * 活动 互动回答
 */
public class JumpCenter {

	private Context context;
	private String groupid;
	private ActivityInfo activityInfo;
	private String activityId;

	public JumpCenter(String activityId, String groupid, Context context) {
		this.groupid = groupid;
		this.context = context;
		this.activityId = activityId;
	}

	public void jumptoMaterial() {
		new LoadActivityInforTask(context).execute(activityId);
	}

	/* 获取活动信息 */
	class LoadActivityInforTask extends AsyncTask<String, Void, ActivityInfo> {
		Context context;

		LoadActivityInforTask(Context context) {
			this.context = context;
		}
		
		@Override
		protected ActivityInfo doInBackground(String... params) {
			TamService tamService;
			try {
				tamService = ServiceManager.getService(TamService.class);
				// Writes the outer activityInfo field; if the call throws, that field keeps its
				// earlier value, null on a fresh JumpCenter, and that value is returned.
				activityInfo = tamService.findActivityInfoForSendMessage(params[0]);				
			} catch (Exception e) {
				LoggerUtils.error("获取推送消息跳转接口失败，接口为findActivityInfoForSendMessage", e);
			}
			return activityInfo;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ActivityInfo activityInfo) {
			super.onPostExecute(activityInfo);
			// 获取活动信息失败时不跳转
			if (activityInfo == null) {
				return;
			}

			EimDao chatDao = new EimDao();
			// Recent-chat record read from the local DAO by group id and passed along as the
			// recent_info extra.
			EimRecentChatInfo eimRecentChatInfo = chatDao.getRecentInfoById(groupid);
			Intent intent = new Intent(context, EimChatActivity.class);
			intent.putExtra("previous_type_name", PreviousType.TamMainActivity.toString());
			intent.putExtra("activityId", activityInfo.getActivityId());
			intent.putExtra("activityName", activityInfo.getActivityName());
			intent.putExtra("activity_charge_preson_id", activityInfo.getChargePersonid());
			intent.putExtra("activityState", activityInfo.getStatus());

			intent.putExtra("group_group", true);
			intent.putExtra("recent_info", eimRecentChatInfo);
			intent.putExtra("activity_group_id", groupid);
			intent.putExtra("mircoSet", activityInfo.getMircoSet());
			// Needed because the context may not be an Activity, and starting an activity from a
			// non-Activity context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

		}
	}

}
