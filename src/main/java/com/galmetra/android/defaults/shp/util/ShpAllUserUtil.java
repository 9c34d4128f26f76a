package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpAllUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * ShpAllUserUtil.java
 * </p>
 * <p>
 * ShpAllUser 工具类
 * </p>
 */
public class ShpAllUserUtil {
	
	/**
	 * ShpAllUser 转 ShpUser
	 * 
	 * @param allUser
	 */
	public static ShpUser ShpAllUserToShpUser(ShpAllUser allUser) {
		// Conversion goes through JSON, so only properties whose names match in both classes carry
		// over; the rest stay at their defaults.
		String userJson = JsonUtil.toJson(allUser);
		ShpUser user = JsonUtil.toObject(userJson, ShpUser.class);
		return user;
	}
	
	/**
	 * ShpAllUser 转 ShpUser(多个)
	 * @param allUsers
	 * @return List<ShpUser> 
	 */
	public static List<ShpUser> ShpAllUserToShpUser(List<ShpAllUser> allUsers) {
		List<ShpUser> list=new ArrayList<ShpUser>();
		// A null list gives an empty list instead of null, so callers can iterate without a check.
		if (allUsers!=null) {
			for (int i = 0; i < allUsers.size(); i++) {
				ShpUser user = ShpAllUserToShpUser(allUsers.get(i));
				list.add(user);
			}
		}
		return list;
	}
	
	/**
	 * ShpUser 转 ShpAllUser
	 * 
	 * @param user
	 */
	public static  ShpAllUser ShpUserToShpAllUser(ShpUser user) {
		String userJson = JsonUtil.toJson(user);
		ShpAllUser shpAllUser = JsonUtil.toObject(userJson, ShpAllUser.class);
		return shpAllUser;
	}
	
	/**
	 * shpUser 转 shpAllUser（多个）
	 * @param allUsers
	 * @return List<ShpAllUser> 
	 */
	public static List<ShpAllUser> ShpUserToShpAllUser(List<ShpUser> allUsers) {
		List<ShpAllUser> list=new ArrayList<ShpAllUser>();
		if (allUsers!=null) {
			for (int i = 0; i < allUsers.size(); i++) {
				ShpAllUser shpAllUser = ShpUserToShpAllUser(allUsers.get(i));
				list.add(shpAllUser);
			}
		}
		return list;
	}

}
