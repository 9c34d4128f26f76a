/*
 * Two micro activity states, PUBLISH and STOP, as enum constants.
 */
package com.galmetra.android.defaults.tam.model.enums;

public enum MicroActivityState{
	PUBLISH,
	STOP;
}
