/*
 * Global test-state flags shared across screens. The clear methods in ElsTestUtil reset all of
 * them except passed and leftMakeupCount, which keep their values.
 */
package com.galmetra.android.defaults.els.util.test;

public class ElsTestVariable {
	public static boolean preTestHasAnswers = false;
	public static boolean evaluateHasAnswers = false;
	public static boolean lastExamHasAnswers = false;
	public static boolean lookRespondents = false;
	public static boolean isShowLastExamResult = false;
	public static boolean showRightAnswer = false;
	public static boolean passed = false;
	public static int leftMakeupCount = 1000;
}
