/*
 * Turns a connectivity broadcast into one up/down flag: the network counts as up only when an
 * active network exists and reports itself available. The flag is stored on the heartbeat manager
 * and rebroadcast under ACTION_UPDATE_NET_STATE as the string "true" or "false".
 */
package com.galmetra.android.defaults.eim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态改变的广播接收器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Boolean networkOk = false;
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo ni = connectMgr.getActiveNetworkInfo();
                networkOk = (ni != null && ni.isAvailable());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while querying the system service counts as offline, so a flag is still
            // sent.
            networkOk = false;
        }
        IMHeartBeatManager.instance().setNetState(networkOk);
        IMHeartBeatManager.instance().sendBroadcast(IMActions.ACTION_UPDATE_NET_STATE, networkOk.toString());

    }

}
