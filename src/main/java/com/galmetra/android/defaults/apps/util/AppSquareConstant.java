/*
 * Date pattern for the app square header, with year, month, day and weekday fields.
 */
package com.galmetra.android.defaults.apps.util;

public interface AppSquareConstant {

	String dateFormat = "\u4eca\u5929\u662fyyyy\u5e74MM\u6708dd\u65e5  E";

}
