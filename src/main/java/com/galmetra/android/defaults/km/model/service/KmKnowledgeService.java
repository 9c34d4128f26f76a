package com.galmetra.android.defaults.km.model.service;

import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeDetail;
import com.galmetra.android.defaults.mc.base.Page;

import java.util.List;

/**
 * <p>知识点相关接口</p>
 *
 */
public interface KmKnowledgeService {
    /**
     * 获取知识点详情
     *
     * @param kmKnowledgeId 知识点id
     * @return KmKnowledgeDetail 知识点详情
     */
    KmKnowledgeDetail queryDetailByKnowledgeId(String kmKnowledgeId);

    /**
     * 获取热门知识列表
     *
     * @param page 分页
     * @param knowledgeCategoryIds 知识点类别id
     * @return Page<KmKnowledge> 热点知识列表
     */
    Page<KmKnowledge> hottestKnowledgeList(Page<KmKnowledge> page, List<String> knowledgeCategoryIds);

    /**
     * 获取最新知识列表
     *
     * @param knowledgeCategoryIds 知识点类别id
     * @return List<KmKnowledge> 最新知识列表
     */
    List<KmKnowledge> latestKnowledgeList(List<String> knowledgeCategoryIds);

    /**
     * 获取周评分最高知识列表
     *
     * @param knowledgeCategoryIds 知识点类别id
     * @return List<KmKnowledge>周评分最高知识列表
     */
    List<KmKnowledge> topWeekRankKnowledgeList(List<String> knowledgeCategoryIds);

    /**
     * 获取用户浏览过的知识列表
     *
     * @param knowledgeCategoryIds 知识点类别id
     * @return List<KmKnowledge> 用户浏览的知识列表
     */
    List<KmKnowledge> userBrowse(List<String> knowledgeCategoryIds);

    /**
     * 获取用户上传的知识列表
     *
     * @param page 分页
     * @param knowledgeCategoryIds 知识点类别id
     * @return Page<KmKnowledge> 用户上传的知识列表
     */
    Page<KmKnowledge> userUpload(Page<KmKnowledge> page, List<String> knowledgeCategoryIds);

    /**
     * 获取用户收藏的知识列表
     *
     * @param page 页码
     * @param knowledgeCategoryIds 知识点类别id
     * @return Page<KmKnowledge> 用户收藏的知识列表
     */
    Page<KmKnowledge> userCollect(Page<KmKnowledge> page, List<String> knowledgeCategoryIds);

    /**
     * 在线搜索知识列表
     *
     * @param knowledgeCategoryIds 知识点类别id
     * @param searchKey 知识点信息
     * @param page 分页
     * @return Page<KmKnowledge> 知识列表
     */
    Page<KmKnowledge> queryAllKnowledgeList(Page<KmKnowledge> page, List<String> knowledgeCategoryIds, String searchKey);

    /**
     * 获取下载源文件地址
     *
     * @param kmKnowledgeId 知识点id
     * @return 文件地址
     */
    String getFileURL(String kmKnowledgeId);

    /**
     * 增加知识点下载次数
     *
     * @param kmKnowledgeId 知识点id
     * @return boolean
     */
    Boolean increaseDownLoadCount(String kmKnowledgeId);

    /**
     * 知识点收藏
     *
     * @param kmKnowledgeId 知识点id
     * @return boolean
     */
    Boolean collect(String kmKnowledgeId);

    /**
     * 知识点取消收藏
     *
     * @param kmKnowledgeId 知识点id
     * @return boolean
     */
    Boolean cancelCollect(String kmKnowledgeId);

    /**
     * 知识点评分
     *
     * @param kmKnowledgeId 知识点id
     * @param score         评分
     * @return boolean
     */
    Boolean settingScore(String kmKnowledgeId, Integer score);

    /**
     * 检查用户对该知识的权限
     *
     * @param userId        用户id
     * @param kmKnowledgeId 知识点id
     * @return boolean
     */
    Boolean checkAuthorized(String userId, String kmKnowledgeId);

    /**
     * 检查用户是否有权限查看该知识
     *
     * @param userId        用户id
     * @param kmKnowledgeId 知识点id
     * @return boolean
     */
    Boolean checkViewAuthorized(String userId, String kmKnowledgeId);
}
