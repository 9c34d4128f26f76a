package com.galmetra.android.defaults.wb.enums;

/**
 * enum 微博草稿箱
 */
public enum WbDraft {

	/**
	 * Its name is stored as the content_key for saved drafts.
	 */
	WB_DRAFT_KEY
}
