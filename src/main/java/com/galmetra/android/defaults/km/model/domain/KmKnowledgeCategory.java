/*
 * Node of the knowledge category tree that carries its id, name and children; the child list may
 * be null, which KmCategoryListAdapter shows as no rows.
 */
package com.galmetra.android.defaults.km.model.domain;

import java.util.List;

/**
 * 知识分类（树），根节点由getAllKnowledgeCategory返回
 */
public class KmKnowledgeCategory {

	// 分类ID
	private String categoryId;
	// 分类名称
	private String categoryName;
	// 子分类
	private List<KmKnowledgeCategory> childList;

	public String getCategoryId() {
		return categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public List<KmKnowledgeCategory> getChildList() {
		return childList;
	}
}
