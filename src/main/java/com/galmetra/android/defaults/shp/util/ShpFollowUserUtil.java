/*
 * Converts between ShpUser and ShpFollowUser by writing the source object to JSON with JsonUtil
 * and parsing that text back as the target type. Fields carry over only where the JSON property
 * names of the two types line up. Each list method calls its single-item twin once per element,
 * keeping the input order.
 */
package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpFollowUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * ShpFollowUserUtil.java
 * </p>
 * <p>
 * ShpFollowUser和ShpUser的转换
 * </p>
 */
public class ShpFollowUserUtil {

	/**
	 * ShpUser 转 ShpFollowUser
	 * 
	 * @param user
	 */
	public static ShpFollowUser ShpUserToShpFollowUser(ShpUser user) {
		// The JSON round trip returns a new object of the target type instead of casting the
		// source, so the two types need not share a class hierarchy.
		String userJson = JsonUtil.toJson(user);
		ShpFollowUser followUser = JsonUtil.toObject(userJson,
				ShpFollowUser.class);
		return followUser;
	}

	/**
	 * ShpUser 转 ShpFollowUser （多个）
	 * 
	 * @param users
	 * @return List<ShpFollowUser>
	 */
	public static List<ShpFollowUser> ShpUserToShpFollowUser(List<ShpUser> users) {
		List<ShpFollowUser> list = new ArrayList<ShpFollowUser>();
		// A null input list gives an empty list, never null. A non-null list gives exactly one
		// converted entry per element, in the same order.
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				ShpFollowUser followUser = ShpUserToShpFollowUser(users.get(i));
				list.add(followUser);
			}
		}
		return list;
	}

	/**
	 * ShpFollowUser 转 ShpUser
	 * 
	 * @param followUser
	 */
	public static ShpUser ShpFollowUserToShpUser(ShpFollowUser followUser) {
		// This mirrors the forward conversion. A ShpUser built from a ShpFollowUser has only the
		// properties the ShpFollowUser serialized.
		String userJson = JsonUtil.toJson(followUser);
		ShpUser user = JsonUtil.toObject(userJson, ShpUser.class);
		return user;
	}

	/**
	 * ShpFollowUser 转ShpUser （多个）
	 * 
	 * @param followUsers
	 * @return List<ShpUser>
	 */
	public static List<ShpUser> ShpFollowUserToShpUser(
			List<ShpFollowUser> followUsers) {
		List<ShpUser> list = new ArrayList<ShpUser>();
		if (followUsers != null) {
			for (int i = 0; i < followUsers.size(); i++) {
				ShpUser user = ShpFollowUserToShpUser(followUsers.get(i));
				list.add(user);
			}
		}
		return list;
	}
}
