/*
 * Two String type tags, "String" and "int", inlined into callers at compile time.
 */
package com.galmetra.android.defaults.tam.model.enums;

public interface ChooseWheelType {
	
	public static final String STRING="String";
	public static final String INT="int";
}
