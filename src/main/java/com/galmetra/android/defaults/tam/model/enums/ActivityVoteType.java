/*
 * Six vote types; any use of ordinal() depends on this order.
 */
package com.galmetra.android.defaults.tam.model.enums;

public enum ActivityVoteType {

    TRUE_OR_FALSE,
    
    SINGLE_3_SELECT_1,

    SINGLE_4_SELECT_1,

    MULTIPLE_ITEMS_5,

    MULTIPLE_ITEMS_6,

    MULTIPLE_ITEMS_7
}
