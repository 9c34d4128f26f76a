package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpMyCard;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.paas.sdk.util.JsonUtil;

/**
 * 
 * <p>
 * ShpMyCardUtil.java
 * </p>
 * <p>
 * 转换工具
 * </p>
 */
public class ShpMyCardUtil {

	/**
	 * ShpMyCard 转 ShpUser
	 * 
	 * @param myCard
	 */
    public static ShpUser ShpMyCardToShpUser(ShpMyCard myCard) {
        // Round trip through JSON: fields not declared on ShpUser are lost, and fields ShpMyCard
        // lacks stay unset.
        String userJson = JsonUtil.toJson(myCard);
        ShpUser user = JsonUtil.toObject(userJson, ShpUser.class);
        return user;
    }

    /**
     * ShpUser 转 ShpMyCard
     * 
     * @param user
     */
    public static ShpMyCard ShpUserToShpMyCard(ShpUser user) {
        String userJson = JsonUtil.toJson(user);
        ShpMyCard myCard = JsonUtil.toObject(userJson, ShpMyCard.class);
        return myCard;
    }
}
