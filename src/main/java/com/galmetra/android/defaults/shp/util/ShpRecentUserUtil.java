/*
 * Converts between ShpRecentUser and ShpUser in both directions by serializing the source with
 * JsonUtil and parsing the JSON as the other type, so values move only across matching property
 * names. The list methods loop over the input and delegate each element to the single-object
 * method of the same direction.
 */
package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpRecentUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.paas.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人
 * <p>Description: </p>
 */
public class ShpRecentUserUtil {
	
	/**
	 * ShpRecentUser 转 ShpUser
	 * 
	 * @param recentUser
	 */
	public static ShpUser ShpRecentUserToShpUser(ShpRecentUser recentUser) {
		// The recent-contact record goes through JSON text rather than a direct field copy, so
		// this class needs no knowledge of either type's fields.
		String recentUserJson = JsonUtil.toJson(recentUser);
        ShpUser user = JsonUtil.toObject(recentUserJson, ShpUser.class);
        return user;
	}
	
	/**
	 * ShpRecentUser 转 ShpUser（多个）
	 * 
	 * @param recentUser
	 */
	public static List<ShpUser> ShpRecentUserToShpUser(List<ShpRecentUser> recentUser) {
		List<ShpUser> list=new ArrayList<ShpUser>();
		// When recentUser is null, the loop is skipped and an empty list comes back. Otherwise the
		// result has the same size and order as the input.
		if (recentUser!=null) {
			for (int i = 0; i < recentUser.size(); i++) {
				ShpUser user = ShpRecentUserToShpUser(recentUser.get(i));
				list.add(user);
			}
		}
		return list;
	}
	
    /**
     * ShpUser 转 ShpRecentUser
     * 
     * @param user
     */
    public static ShpRecentUser ShpUserToShpRecentUser(ShpUser user) {
        String userJson = JsonUtil.toJson(user);
        ShpRecentUser recentUser = JsonUtil.toObject(userJson, ShpRecentUser.class);
        return recentUser;
    }
    
    /**
     * ShpUser 转 ShpRecentUser（多个）
     * 
     * @param user
     */
    public static List<ShpRecentUser> ShpUserToShpRecentUser(List<ShpUser> user) {
        List<ShpRecentUser> list=new ArrayList<ShpRecentUser>();
        // This direction handles null the same way: null input gives an empty list, so callers can
        // iterate the result without a null check.
        if (user!=null) {
			for (int i = 0; i < user.size(); i++) {
				ShpRecentUser recentUser = ShpUserToShpRecentUser(user.get(i));
				list.add(recentUser);
			}
		}
        return list;
    }
}
