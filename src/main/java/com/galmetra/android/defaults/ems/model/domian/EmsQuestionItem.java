/*
 * Plain bean for one answer option of a question, linked to its question by questionId and ordered
 * by showOrder.
 */
package com.galmetra.android.defaults.ems.model.domian;

/**
 * 问题选项，存于表ems_question_item.
 */
public class EmsQuestionItem {

	/**
	 * itemId identifies the option itself. showOrder is a boxed Integer, so unboxing it while it
	 * is unset throws NullPointerException.
	 */
	protected String itemId;
	/** 所属问题ID. */
	protected String questionId;
	/** 选项内容. */
	protected String content;
	/** 展示顺序. */
	protected Integer showOrder;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}
}
