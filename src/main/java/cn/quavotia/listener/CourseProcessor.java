/*
 * Processes a course either by sub-level number or by Course object, reporting success as a
 * boolean.
 */
package cn.quavotia.listener;

import android.app.Activity;

import cn.quavotia.model.data.Course;

public interface CourseProcessor {

    boolean process(Activity activity, int subLevel);

    boolean process(Activity activity, Course course);
}
