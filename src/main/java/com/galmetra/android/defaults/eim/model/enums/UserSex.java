/*
 * User sex values, with ordinals 0 for MAN through 3 for OTHER.
 */
package com.galmetra.android.defaults.eim.model.enums;

public enum UserSex{
	 MAN,        //男
	 WOMAN,      //女
	 UserSex,
	 OTHER;
}
