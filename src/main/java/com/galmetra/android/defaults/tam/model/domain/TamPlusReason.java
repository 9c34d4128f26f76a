/*
 * Holds the text of one reason for adding points, which can only be read back through its getter.
 */
package com.galmetra.android.defaults.tam.model.domain;

/**
 * 加分理由
 */
public class TamPlusReason {
	private String content;

	public String getContent() { return content; }
}
