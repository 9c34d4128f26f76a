/*
 * Holds shared static string constants: one intent extra key and two screen names.
 */
package com.galmetra.android.defaults.shp.util;

public class ShpConstrants {
	
	public static String INTENT_FROM = "intent_from";
	
	public static String SHPRECENTCONTACTSACTIVITY = "ShpRecentContactsActivity"; 
	
	public static String SHPFOLLOWCONTACTSACTIVITY = "ShpFollowContactsActivity";
	
	public ShpConstrants() {
		super();
	}

}
