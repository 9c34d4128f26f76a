package com.galmetra.android.defaults.tam.model.enums;

/**
 * Outcome of a user's attendance; INVALID is separate from UNCOMPLETED.
 */
public enum UserAttendState {
	COMPLETE, 
	
	UNCOMPLETED, 
	
	INVALID
}
