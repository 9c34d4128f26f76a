/*
 * Three sign states as enum constants; ordinals follow declaration order.
 */
package com.galmetra.android.defaults.tam.model.enums;

public enum ActivitySignState {

	SIGN_ING,
	
	SIGN_END,
	
	SIGN_FILED;
}
