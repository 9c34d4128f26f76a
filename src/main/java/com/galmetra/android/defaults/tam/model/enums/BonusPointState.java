/*
 * Two bonus point kinds as enum constants, compared by identity.
 */
package com.galmetra.android.defaults.tam.model.enums;

public enum BonusPointState {

	TEACHER_ADD_SCORE,
	
	EXAM_RANK
}
