/*
 * Empty class with no fields or methods, so it adds no behaviour.
 */
package com.galmetra.android.defaults.els.ctrl.download;

public class CourseDownloadFragmentDownloadingAdapter {
}
