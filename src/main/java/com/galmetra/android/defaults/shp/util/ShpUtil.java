/*
 * Static helpers for the contacts module: a user's index letter, the one-day sync check, and email
 * and mobile format checks.
 */
package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.mc.character.StringUtils;

import java.util.Date;

/**
 * 通讯录工具类
 */
public class ShpUtil {

	/** 同步全部同事的间隔：一天 */
	private static final long SYNC_INTERVAL = 24L * 60 * 60 * 1000;

	/**
	 * 拼音首字母（大写）；不是字母的归为"#"，排在最后
	 */
	public static String getFirstLetter(ShpUser user) {
		String spell = user.getFirstSpell();
		if (StringUtils.isBlank(spell)) {
			return "#";
		}
		String letter = spell.substring(0, 1).toUpperCase();
		// Example: spell "zhang" gives "Z", while "3ab" gives "#".
		return letter.matches("[A-Z]") ? letter : "#";
	}

	/**
	 * 距上次同步超过一天（或没有同步时间）则需要同步
	 */
	public static boolean isNeedSync(Date lastSync) {
		// The test is strictly greater, so a sync exactly 86,400,000 ms ago is not yet due; a
		// lastSync in the future gives a negative gap and false.
		return lastSync == null || System.currentTimeMillis() - lastSync.getTime() > SYNC_INTERVAL;
	}

	/**
	 * 邮箱格式是否正确
	 */
	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobileNubmer(String mobile) {
		// Exactly 11 digits with no prefix: "13800000000" passes, "+8613800000000" fails.
		return mobile != null && mobile.matches("^1\\d{10}$");
	}
}
