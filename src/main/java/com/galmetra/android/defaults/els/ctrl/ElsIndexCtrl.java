/*
 * Declares an empty controller class with no fields or methods.
 */
package com.galmetra.android.defaults.els.ctrl;

public class ElsIndexCtrl {
}
