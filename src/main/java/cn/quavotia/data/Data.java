/*
 * Keeps the loaded course list and user score as shared static state, and finds neighbouring
 * course ids by list position.
 */
package cn.quavotia.data;

import cn.quavotia.model.data.Course;
import cn.quavotia.model.score.UserScore;

import java.util.List;

public class Data {
    public static List<Course> courses;
    public static UserScore score;

    /**
     * Ids [5, 8, 9]: id 8 gives 9; 9 (last) or an absent id gives 0, as do a null or empty list.
     * On duplicate ids the first match wins.
     */
    public static int getNextCourseId(int id){
        if(courses != null && courses.size() > 0) {
            for (int i=1;i<courses.size();i++) {
                Course hc1 = courses.get(i-1);
                if(hc1.getId() == id) {
                    Course hc2 = courses.get(i);
                    return hc2.getId();
                }
            }
        }
        return 0;
    }
    /**
     * Ids [5, 8, 9]: id 8 gives 5; the first entry 5 gives 0 because the scan starts at index 1.
     */
    public static int getPreviousCourseId(int id){
        if(courses != null && courses.size() > 0) {
            for (int i=1;i<courses.size();i++) {
                Course hc1 = courses.get(i);
                if(hc1.getId() == id) {
                    Course hc2 = courses.get(i-1);
                    return hc2.getId();
                }
            }
        }
        return 0;
    }
}
