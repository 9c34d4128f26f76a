/*
 * Reads the SIM state from the TelephonyManager obtained through ApplicationCache.context. It
 * derives both a presence flag and a Chinese description from that one integer.
 */
package com.galmetra.android.mc.net;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.galmetra.android.mc.storage.ApplicationCache;

/** 
 * @Description: sim卡工具类
 */
public class SimUtils {

	/**
	 * 判断设备是否安装sim
	 * @return false:无sim true:有sim
	 */
	public static boolean hasSim() {
		// Any state other than SIM_STATE_ABSENT counts as having a SIM, including
		// SIM_STATE_UNKNOWN.
		return getSimState() == TelephonyManager.SIM_STATE_ABSENT ? false : true;
	}

	/**
	 * 获取sim卡状态
	 */
	public static int getSimState() {
		TelephonyManager mTelephonyManager = (TelephonyManager) ApplicationCache.context.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = mTelephonyManager.getSimState();
		return simState;
	}

	/**
	 * 获取SIM卡的可读状态的描述
	 */
	public static String getSimStateDescription() {
		int simState = getSimState();
		String mString = null;
		// Any state without a case here leaves the description null.
		switch (simState) {
		case TelephonyManager.SIM_STATE_UNKNOWN:
			mString = "未知状态";
			break;
		case TelephonyManager.SIM_STATE_ABSENT:
			mString = "无卡";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			mString = "需要PIN解锁";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			mString = "需要PUN解锁";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			mString = "需要NetworkPIN解锁";
			break;
		case TelephonyManager.SIM_STATE_READY:
			mString = "良好";
			break;
		}
		return mString;
	}

}
