/*
 * An empty domain class with no fields or methods.
 */
package com.galmetra.android.defaults.km.model.domain;

public class KmOnlineHottest {
}
