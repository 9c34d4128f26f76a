/*
 * Nine activity states as enum constants; ordinal and name() follow declaration order.
 */
package com.galmetra.android.defaults.tam.model.enums;


public enum ActivityState {

	ENROLL,
	APPROVAL,
	NOTPASS,
	ENROLL_FINISHED,
	NOT_START,
	IN_PROGRESS,
	FINISHED,
	CLOSE,
	STOP;
}
