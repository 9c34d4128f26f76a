/*
 * Stores and reads single typed values in the app's default SharedPreferences, fetched from
 * ApplicationCache.context on each call. setMemory picks the put method from the value's runtime
 * class and commits. getMemory picks the getter from the requested class and parses the default
 * from its string form. Errors are logged and become false or null instead of being thrown.
 */
package com.galmetra.android.mc.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galmetra.android.mc.character.StringUtils;

/**
 * @Description: 内存卡工具类
 */
public class SharedPreferenceUtils {

	/**
	 * 将value保存到SharedPreferences中
	 * @param key
	 * @param value 仅支持String，Integer，Long，Float，Boolean
	 * @return 是否保存成功
	 */
	public static boolean setMemory(String key, Object value) {
		boolean result = false;
		SharedPreferences sharePreference = getSharePreference();
		SharedPreferences.Editor editor = sharePreference.edit();
		try {
			// A null key or value skips every put, yet the method still commits and returns true.
			if ((key != null) && (value != null)) {
				if (value instanceof String) {
					editor.putString(key, value.toString());
				} else if ((value instanceof Integer)) {
					editor.putInt(key, Integer.parseInt(value.toString()));
				} else if ((value instanceof Long)) {
					editor.putLong(key, Long.parseLong(value.toString()));
				} else if ((value instanceof Float)) {
					editor.putFloat(key, Float.parseFloat(value.toString()));
				} else if ((value instanceof Boolean)) {
					editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
				} else {
					// An unsupported value type returns false without committing.
					return result;
				}
			}
			// true means no exception was thrown; the boolean that commit returns is not
			// consulted.
			editor.commit();
			result = true;
		} catch (Exception e) {
			Log.e(SharedPreferenceUtils.class.toString(), "将键[" + key + "]值[" + value + "]保存到内存卡中出错！", e);
		}
		return result;
	}

	/**
	 * 从SharedPreferences中取值
	 * @param key
	 * @param defValue 默认值
	 * @param type 指定返回值类型
	 */

	public static <T> T getMemory(String key, Object defValue, Class<T> type) {
		Object value = null;
		try {
			// If StringUtils.isNotEmpty rejects the key, value stays null and the method returns
			// null.
			if (StringUtils.isNotEmpty(key)) {
				SharedPreferences sharePreference = getSharePreference();
				if (String.class.equals(type)) {
					// defValue must be non-null and its toString must parse as the requested type.
					// A stored value of another type also makes the getter throw. In each case the
					// catch logs the error and the method returns null.
					value = sharePreference.getString(key, defValue.toString());
				} else if (Integer.class.equals(type)) {
					value = sharePreference.getInt(key, Integer.parseInt(defValue.toString()));
				} else if (Long.class.equals(type)) {
					value = sharePreference.getLong(key, Long.parseLong(defValue.toString()));
				} else if (Float.class.equals(type)) {
					value = sharePreference.getFloat(key, Float.parseFloat(defValue.toString()));
				} else if (Boolean.class.equals(type)) {
					value = sharePreference.getBoolean(key, Boolean.parseBoolean(defValue.toString()));
				} else {
					String msg = "返回值类型仅支持String，Integer，Long，Float，Boolean";
					// Thrown inside the try, so the error is only logged and the caller receives
					// null.
					throw new RuntimeException(msg);
				}
			}
			if (value != null) {
				// The cast is unchecked. Each branch boxes the type that type names, for example
				// Integer.class yields an Integer.
				return (T) value;
			}
		} catch (Exception e) {
			Log.e(SharedPreferenceUtils.class.toString(), "根据键[" + key + "]从内存卡中取值出错！", e);
		}
		return null;
	}

	public static SharedPreferences getSharePreference() {
		// Reads PreferenceManager's default file for ApplicationCache.context, so that field must
		// be set first.
		SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(ApplicationCache.context);
		return sharePreference;
	}

	/**
	 * 删除某个key值
	 * @param key
	 */
	public static void deleteSharePreferenceValue(String key) {
		SharedPreferences sharePreference = getSharePreference();
		SharedPreferences.Editor editor = sharePreference.edit();
		// Removing a key that is absent changes nothing. commit writes before returning.
		editor.remove(key);
		editor.commit();
	}
}
