/*
 * Field-less Serializable type whose serialVersionUID stays fixed at 1.
 */
package com.galmetra.android.defaults.els.model.domain.course;

import java.io.Serializable;

/**
 * 课程讲师信息（ElsMobileCourseInfo.teacherList的元素，随Parcel传递）
 */
public class ElsMobileCourseTeacherInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
