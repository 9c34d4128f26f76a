/*
 * Progress states; isCompleteAllCourse counts an item as done only on an exact match with
 * COMPLETED's name.
 */
package com.galmetra.android.defaults.tmc.model.enums;

public enum TmcCourseStatus {
    COMPLETED,  //(总计)已完成状态
    completed,  //本课程已完成的状态
    INCOMPLETE, //(总计)未完成状态
    ONGOING, //正在解锁
    LOCKED,  //已经锁定的状态
    NOT_START, //未开始的状态
    FINISHED,       //完成流程
    IN_PROGESS,  //微课状态进行中
    UNCHECKED    //还未点击
}
