/*
 * Keeps per-user search history in km_search_key through the MDL singleton. Reads return entries
 * newest first by last_time. Clearing loads the current user's rows with that same query and
 * deletes them.
 */
package com.galmetra.android.defaults.km.model.dao;

import com.galmetra.android.defaults.km.model.domain.KmSearchKey;
import com.galmetra.android.defaults.util.ApplicationContext;
import com.galmetra.android.mdl.core.MDL;

import java.util.List;

/**
 * <p>搜索历史Dao</ p>
 *
 */
public class KmSearchKeyDao {

    /**
     * 从本地数据库获取搜索历史记录
     *
     * @return List kmsearchkey
     */
    public List<KmSearchKey> getAllKnowledgeSearchKey() {
        String sql = "select * from km_search_key where user_id = ? ORDER BY last_time DESC";
        List<KmSearchKey> list = MDL.getMDL().getEntities(sql, new String[]{ApplicationContext.getUserId()},KmSearchKey.class);
        return list;
    }

    /**
     * 向本地数据库添加搜索历史记录
     *
     * @param key kmsearchkey
     */
    public void saveSearchKey(KmSearchKey key) {
        // saveOrReplace overwrites a row whose key matches, instead of always inserting a new one.
        MDL.getMDL().saveOrReplace(key);


    }

    /**
     * 更新本地数据库搜索历史记录
     *
     * @param key kmsearchkey
     */
    public void updateSearchKey(KmSearchKey key) {
        MDL.getMDL().update(key);
    }

    /**
     * 删除本地数据库搜索历史记录
     */
    public void deleteAllSearchKey() {
        // Only the logged-in user's entries are removed, because the list comes from the
        // user-filtered query.
        List<KmSearchKey> list = getAllKnowledgeSearchKey();
        MDL.getMDL().delete(list);
    }


}
