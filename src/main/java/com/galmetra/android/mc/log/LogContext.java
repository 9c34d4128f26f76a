/*
 * Declares a public class in the logging package that has no members.
 */
package com.galmetra.android.mc.log;

public class LogContext {

}
