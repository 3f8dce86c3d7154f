/*
 * Named group of course types; the list starts empty and is never null, and addCourseType appends
 * without checking for null or duplicates.
 */
package cn.quavotia.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程分类分组
 */
public class CourseGroup {
    private String name;
    private List<CourseType> courseTypes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addCourseType(CourseType courseType) {
        courseTypes.add(courseType);
    }
}
