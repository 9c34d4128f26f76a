/*
 * Describes a node in a category tree: parentId links upward, childCategories holds the nodes
 * below, and idPath and showOrder are kept alongside. The clicked flag holds the selection state.
 * Every field except the three backup attributes is protected, so subclasses can read those fields
 * directly, while the backup attributes are reached only through their accessors.
 */
package com.galmetra.android.defaults.els.model.domain;

import java.util.List;

public class ElsCategory{

	protected String categoryId;//分类id
	protected String categoryName;//分类名称
	/**
	 * A boxed Double, so an order may be absent; callers that sort by it must handle null.
	 */
	protected Double showOrder;
	protected String parentId;//父节点id

	/**
	 * A nullable Integer that stays null until it is set.
	 */
	protected Integer objectCount;//对象数量
	protected String advId;
	protected String sourceCategoryId;
	protected String comments;
	protected String openScope;//分类的维护范围
	protected String idPath;
	/**
	 * Children are the same type, so the tree can nest to any depth; the list is null until it is
	 * set.
	 */
	protected List<ElsCategory> childCategories;
	/**
	 * Primitive, so every new category starts unselected.
	 */
	protected boolean clicked;//是否选中
	/**
	 * Private, unlike the fields above, so subclasses must go through the accessors.
	 */
	private String backupAttribute1;
	private String backupAttribute2;
	private String backupAttribute3;
	
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getAdvId() {
		return advId;
	}
	public void setAdvId(String advId) {
		this.advId = advId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Double getShowOrder() {
		return showOrder;
	}
	public void setShowOrder(Double showOrder) {
		this.showOrder = showOrder;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public Integer getObjectCount() {
		return objectCount;
	}
	public void setObjectCount(Integer objectCount) {
		this.objectCount = objectCount;
	}
	public String getSourceCategoryId() {
		return sourceCategoryId;
	}
	public void setSourceCategoryId(String sourceCategoryId) {
		this.sourceCategoryId = sourceCategoryId;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getOpenScope() {
		return openScope;
	}
	public void setOpenScope(String openScope) {
		this.openScope = openScope;
	}
	public String getIdPath() {
		return idPath;
	}
	public void setIdPath(String idPath) {
		this.idPath = idPath;
	}
	public List<ElsCategory> getChildCategories() {
		return childCategories;
	}
	public void setChildCategories(List<ElsCategory> childCategories) {
		this.childCategories = childCategories;
	}

	public boolean isClicked() {
		return clicked;
	}
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
	public String getBackupAttribute1() {
		return backupAttribute1;
	}
	public void setBackupAttribute1(String backupAttribute1) {
		this.backupAttribute1 = backupAttribute1;
	}
	public String getBackupAttribute2() {
		return backupAttribute2;
	}
	public void setBackupAttribute2(String backupAttribute2) {
		this.backupAttribute2 = backupAttribute2;
	}
	public String getBackupAttribute3() {
		return backupAttribute3;
	}
	public void setBackupAttribute3(String backupAttribute3) {
		this.backupAttribute3 = backupAttribute3;
	}
	
	
}
