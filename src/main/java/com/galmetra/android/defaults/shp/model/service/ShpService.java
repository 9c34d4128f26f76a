package com.galmetra.android.defaults.shp.model.service;

import com.galmetra.android.defaults.mc.base.Page;
import com.galmetra.android.defaults.qa.model.domain.OpenQuestionTopic;
import com.galmetra.android.defaults.shp.model.domain.ShpUser;
import com.galmetra.android.defaults.shp.model.domain.ShpUserStatistics;

import java.util.List;

/**
 * Each call goes to the backend through ServiceManager, so callers run it off the main thread, as
 * LoadAllUserAsyncTask does.
 */
public interface ShpService {

    /**
     * 获取当前人信息及其他相关统计信息
     * 
     * @param userId
     * @return ShpUser 对象
     */
    ShpUser getUserWithStatistics(String userId);

    /**
     * 根据userid获取人的统计信息
     * 
     * @param userId
     * @return
     */
    ShpUserStatistics getUserStatistics(String userId);

    /**
     * 更新当前人信息
     * 
     * @param user
     */
    void updateUserDetail(ShpUser user);

    /**
     * 我的关注列表
     * 
     * @return List<String>
     */
    List<String> loadMyConcernedUsers();

    /**
     * 添加关注
     * 
     * @param userId
     */
    void addConcernedUser(String userId);

    /**
     * 从关注人列表中删除
     * 
     * @param userId
     */
    void removeFromConcernedUsers(String userId);

    /**
     * 是否关注某个人
     * 
     * @param userId
     * @return Boolean
     */
    Boolean hasConcerned(String userId);

    /**
     * 根据专家领域获取专家 <p>Function: loadExpertUsers</p>
     * <p>Description: </p>
     * @return List<ShpUser> 专家列表
     */
    List<ShpUser> loadExpertUsers(String id);

    /**
     * 根据用户id列表取得用户列表<p>Function: loadUsersByIds</p> <p>Description: </p>
     * 
     * @param ids 用户id列表
     * @return List<ShpUser> 用户列表
     */
    List<ShpUser> loadUsersByIds(List<String> ids);

    /**
     * 获取所有人基本信息 <p>Function: loadAllUsersWithBaseInfo</p>
     * <p>Description: </p>
     */
    List<ShpUser> loadAllUsersWithBaseInfo();

    /**
     * 问答中心——专家提问 加载专家提问
     * 
     * @param page Page<OpenQuestionTopic>
     * @return Page<OpenQuestionTopic>
     */
    Page<OpenQuestionTopic> loadDistinctExpertTopics(Page<OpenQuestionTopic> page,
            String questionType);
}
