/*
 * Declares one call that returns the course categories as a single ElsCategory.
 */
package com.galmetra.android.defaults.els.model.service;

import com.galmetra.android.defaults.els.model.domain.ElsCategory;

public interface ElsCategoryService {

    ElsCategory getCourseCategory();
}
