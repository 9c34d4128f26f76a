package com.galmetra.android.defaults.km.model.service;

import com.galmetra.android.defaults.km.model.domain.KmKnowledge;
import com.galmetra.android.defaults.km.model.domain.KmKnowledgeCategory;
import com.galmetra.android.defaults.mc.base.Page;

import java.util.List;

/**
 * 知识点类别
 */
public interface KmCategoryService {
    /**
     * 获取所有分类
     *
     * @return KMKnowledgeCategory方便区分不同根知识分类，所以采用包装类的方式
     */
    KmKnowledgeCategory getAllKnowledgeCategory();

    /**
     * 获取分类下的知识点列表
     *
     * @param page 分页
     * @param knowledgeCategoryIds 类别id
     * @param fragmentTag 类别tag
     * @return Page<KmKnowledge> 知识点分页
     */
    Page<KmKnowledge> queryKnowledgeListByCategoryId(Page<KmKnowledge> page, List<String> knowledgeCategoryIds, String fragmentTag);
}
