/*
 * Stores and reads course types, courses and lessons in three SQLite tables (course_type, course
 * and lesson), each opened through its own helper. Public methods build a selection string or a
 * ContentValues row and hand it to private synchronized helpers, which open a writable database,
 * run one statement, map the rows through the fetch methods and close the database again. Course
 * writes pick between a full row on insert and a partial row on update, so that local columns such
 * as fav, state, current_time, last_read_time and create_time survive a refresh. Callers share one
 * lazily built instance, and Constant.loadFullCourse() decides whether rows with a negative amount
 * are listed.
 */
package cn.quavotia.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.quavotia.data.Constant;
import cn.quavotia.db.DBUtils;
import cn.quavotia.db.helper.CourseSQLHelper;
import cn.quavotia.db.helper.CourseTypeSQLHelper;
import cn.quavotia.db.helper.LessonSQLHelper;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseGroup;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseDao {
    /**
     * Each helper opens a different table. Every query and write below gets a fresh writable
     * database from one of them and closes it before returning.
     */
    private CourseTypeSQLHelper typeHelper;
    private CourseSQLHelper courseHelper;
    private LessonSQLHelper lessonHelper;
    /**
     * Shared instance built on the first getInstance call. Later callers get the same object
     * whatever context they pass.
     */
    private static CourseDao instance;
    /**
     * Default order for course lists: favourites first, then heavier weight first.
     */
    private static final String DEFAULT_COURSE_ORDER = "fav desc, weight desc";
    /**
     * Default order for course-type lists: favourites first, then ascending age.
     */
    private static final String DEFAULT_COURSE_TYPE_ORDER = "fav desc, age";

    /**
     * Only the first caller's context is used to create the helpers.
     */
    public static CourseDao getInstance(Context context) {
        if (instance == null) {
            instance = new CourseDao(context);
        }
        return instance;
    }

    private CourseDao(Context context) {
        courseHelper = new CourseSQLHelper(context);
        lessonHelper = new LessonSQLHelper(context);
        typeHelper = new CourseTypeSQLHelper(context);
    }


    /**
     * For each course, counts the rows with the same id. If a row exists it is updated with the
     * partial row; otherwise the full row is inserted. Lessons attached to the courses are not
     * written here, unlike insertCourse. A null or empty list returns without opening the
     * database.
     */
    public synchronized void saveUnempty(List<Course> courses) {
        if (courses != null && courses.size() > 0) {
            SQLiteDatabase db = courseHelper.getWritableDatabase();
            db.beginTransaction();
            for (Course course : courses) {
                Cursor cursor = db.query("course", null, "id=?", new String[]{"" + course.getId()}, null, null, null);
                int amount = cursor.getCount();
                cursor.close();
                if (amount > 0) {
                    // The partial row leaves fav, state, create_time, current_time and
                    // last_read_time as stored, so a server refresh keeps local progress.
                    db.update("course", generateMainCourse(course), "id=" + course.getId(), null);
                } else {
                    db.insert("course", null, generateFullCourse(course));
                }
            }
            // Without this mark, endTransaction rolls back every insert and update made in the
            // loop.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Same exists-then-update-or-insert loop as the course version, in one transaction. Both paths
     * use generateCoursetype, so state is written only when the incoming state is negative, and
     * create_time is not set here, unlike insertCourseType.
     */
    public synchronized void saveCourseTypes(List<CourseType> courseTypes) {
        if (courseTypes != null && courseTypes.size() > 0) {
            SQLiteDatabase db = typeHelper.getWritableDatabase();
            db.beginTransaction();
            for (CourseType courseType : courseTypes) {
                Cursor cursor = db.query("course_type", null, "id=?", new String[]{"" + courseType.getId()}, null, null, null);
                int amount = cursor.getCount();
                cursor.close();
                if (amount > 0) {
                    db.update("course_type", generateCoursetype(courseType), "id=" + courseType.getId(), null);
                } else {
                    db.insert("course_type", null, generateCoursetype(courseType));
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * A null where clause updates every row, so all types get state -1 and drop out of each loader
     * that filters on state >= 0. Later saves write state only when it is negative, so only
     * stateCourseType brings a row back to a non-negative state.
     */
    public void markAllCourseTypeDelete() {
        ContentValues values = new ContentValues();
        values.put("state", -1);
        updateCourseType(values, null);
    }

    /**
     * Adds the current time as create_time, in the same DB_FORMAT that fetchCourseType parses back
     * into a Date.
     */
    private void insertCourseType(CourseType category) {
        ContentValues values = generateCoursetype(category);
        values.put("create_time", Constant.DB_FORMAT.format(new Date()));
        insertCourseType(values);
    }

    /**
     * Updates the row with this id; state is only overwritten when the given state is negative.
     */
    public void updateCourseType(CourseType category) {
        updateCourseType(generateCoursetype(category), "id=" + category.getId());
    }

    public void stateCourseType(int courseTypeId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        updateCourseType(values, "id=" + courseTypeId);
    }

    public void favCourseType(int courseTypeId, int fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        updateCourseType(values, "id=" + courseTypeId);
    }

    public CourseType getCourseType(int courseTypeId) {
        return findCourseType(courseTypeId);
    }

    /**
     * The selection reads "type > 2 AND id >= 1000 AND state>=0". The matching types are folded
     * into groups by group_name, in cursor order.
     */
    public List<CourseGroup> loadGameGroup() {
        StringBuilder selection = new StringBuilder().append("type").append(" > ").append(2)
                .append(" AND ").append("id").append(" >= ").append(1000).append(" AND ").append("state")
                .append(">=").append(0);
        return findCourseGroup(selection.toString(), null, DEFAULT_COURSE_TYPE_ORDER);
    }

    /**
     * Same filter as loadGameGroup but returns a flat list. The amount check is not added here, so
     * types with a negative amount are included either way.
     */
    public List<CourseType> loadGame() {
        Constant.loadFullCourse();
        StringBuilder selection = new StringBuilder().append("type").append(" > ").append(2)
                .append(" AND ").append("id").append(" >= ").append(1000).append(" AND ").append("state")
                .append(">=").append(0);
        return findCourseType(selection.toString(), null);
    }

    /**
     * Types with id below 1000 and a non-negative state. If loadFullCourse() returns false, the
     * selection becomes "id<1000 AND state>=0 AND amount >= 0", hiding types with a negative
     * amount.
     */
    public List<CourseType> loadStudy() {
        boolean withDisappearCourse = Constant.loadFullCourse();
        StringBuilder selection = new StringBuilder().append("id").append("<").append(1000).append(" AND ").append("state")
                .append(">=").append(0);
        if (!withDisappearCourse) {
            selection.append(" AND ").append("amount").append(" >= 0");
        }
        return findCourseType(selection.toString(), null);
    }

    /**
     * No state filter, so the "state desc" order pushes types marked -1 to the end. When the flag
     * is true, the where clause is null and every row is returned.
     */
    public List<CourseType> loadAllCourseType() {
        boolean withDisappearCourse = Constant.loadFullCourse();
        StringBuilder conditions = new StringBuilder();
        if (!withDisappearCourse) {
            conditions.append("amount").append(" >= 0");
        }
        String order = "state" + " desc, " + "fav" + " desc, " + "age";
        if (withDisappearCourse) {
            return findCourseType(null, null, order);
        } else {
            return findCourseType(conditions.toString(), null, order);
        }
    }

    /**
     * Every non-deleted type, using the same amount rule as loadStudy, in the default type order.
     */
    public List<CourseType> loadAvailableCourseType() {
        boolean withDisappearCourse = Constant.loadFullCourse();
        StringBuilder conditions = new StringBuilder().append("state").append(" >= 0");
        if (!withDisappearCourse) {
            conditions.append(" AND ").append("amount").append(" >= 0");
        }
        return findCourseType(conditions.toString(), null);
    }

    public void updateCourseState(int courseId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        updateCourse(values, "id=" + courseId);
    }

    /**
     * Also stores the playback or reading position in current_time, which fetchCourse reads back
     * as currentTime.
     */
    public void updateCourseState(int courseId, int state, long position) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        values.put("current_time", position);
        updateCourse(values, "id=" + courseId);
    }

    /**
     * Writes only the fields generateMainCourse includes, keyed by the course id.
     */
    public void updateMainCourse(Course course) {
        updateCourse(generateMainCourse(course), "id=" + course.getId());
    }

    /**
     * Writes the full course row, then one lesson row per attached lesson, each tagged with this
     * course id. A null or empty lesson list inserts the course alone.
     */
    public void insertCourse(Course course) {
        insertCourse(generateFullCourse(course));
        if (course.getLessons() != null && course.getLessons().size() > 0) {
            for (Lesson lesson : course.getLessons()) {
                insertLesson(lesson, course.getId());
            }
        }
    }

    /**
     * Checks existence without loading lessons. The update path leaves stored lessons and local
     * columns unchanged, while the insert path writes the course's lessons too.
     */
    public synchronized void saveUnempty(Course course) {
        Course existing = getCourse(course.getId(), false);
        if (existing == null) {
            insertCourse(course);
        } else {
            updateMainCourse(course);
        }
    }


    /**
     * Inserts only when no row with this id exists; an existing course is left completely
     * unchanged.
     */
    public void saveOnly(Course course) {
        Course existing = getCourse(course.getId(), false);
        if (existing == null) {
            insertCourse(course);
        }
    }

    public void favCourse(int courseId, int fav) {
        ContentValues values = new ContentValues();
        values.put("fav", fav);
        updateCourse(values, "id=" + courseId);
    }


    /**
     * Stamps the current time into last_read_time; getManageCourses sorts on this column.
     */
    public void studyCourse(long courseId) {
        ContentValues values = new ContentValues();
        values.put("last_read_time", Constant.DB_FORMAT.format(new Date()));
        updateCourse(values, "id=" + courseId);
    }

    public Course getCourse(long id) {
        return getCourse(id, true);
    }

    /**
     * Returns null when no row matches. Lessons come from a second query on the lesson table only
     * when requested.
     */
    public Course getCourse(long id, boolean includeLessons) {
        Course course = findCourse(id);
        if (course != null && includeLessons) {
            course.setLessons(getLesson(id));
        }
        return course;
    }

    /**
     * A type of zero or less falls back to the local course list and ignores keywords. For type 5
     * and keyword "abc", the selection is "genre <=0 AND course_type=? AND keyword=?" with
     * arguments ["5", "abc"]; the keyword must match exactly.
     */
    public List<Course> getCourseByType(int courseType, String keywords) {
        if (courseType <= 0) {
            return getLocalCourses();
        }
        StringBuilder selection = new StringBuilder().append("genre").append(" <=0")
                .append(" AND ").append("course_type").append("=?");
        String[] selectionArgs = new String[]{String.valueOf(courseType)};
        if (!StringUtils.isEmpty(keywords)) {
            selection.append(" AND ").append("keyword").append("=?");
            selectionArgs = new String[]{String.valueOf(courseType), keywords};
        }
        return findCourse(selection.toString(), selectionArgs, DEFAULT_COURSE_ORDER);
    }

    /**
     * Both numbers are concatenated into the SQL. For typeId 3 and amount 4, it reads "... WHERE
     * course_type=3 ORDER BY age DESC, weight DESC LIMIT 4", giving at most four courses of that
     * type with the highest age first.
     */
    public List<Course> getPromoteCourse(int typeId, int amount) {
        SQLiteDatabase db = courseHelper.getWritableDatabase();
        List<Course> courses = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + "course" + " WHERE " +
                "course_type" + "=" + typeId + " ORDER BY " +
                "age" + " DESC, " + "weight" + " DESC LIMIT " + amount, null);
        while (cursor.moveToNext()) {
            courses.add(fetchCourse(cursor));
        }
        cursor.close();
        db.close();
        return courses;
    }

    /**
     * Same as the keyword version with no keyword filter.
     */
    public List<Course> getCourseByType(int courseType) {
        if (courseType <= 0) {
            return getLocalCourses();
        }
        return findCourse("genre <=0 AND course_type=?", new String[]{String.valueOf(courseType)}, DEFAULT_COURSE_ORDER);
    }


    /**
     * Courses with genre >= 0 and state above 0, most recently read first.
     */
    public List<Course> getManageCourses() {
        return findCourse("genre>=0 AND state>?", new String[]{String.valueOf(0)}, "last_read_time" + " DESC");
    }

    /**
     * Same filter as getManageCourses, ordered by favourite and weight instead of read time.
     */
    public List<Course> getLocalCourses() {
        return findCourse("genre>=0 AND state>?", new String[]{String.valueOf(0)}, DEFAULT_COURSE_ORDER);
    }

    /**
     * Returns courses whose genre equals the given value exactly, in ascending id order.
     */
    public List<Course> findSubCourse(int genre) {
        return findCourse("genre=?", new String[]{String.valueOf(genre)}, "id");
    }

    /**
     * Deletes all lessons of the course, then inserts the new ones one call at a time, each on its
     * own database open. The list must not be null, because the loop runs after the delete.
     */
    public synchronized void updateLesson(int courseId, List<Lesson> lessons) {
        deleteLesson(courseId);
        for (Lesson lesson : lessons) {
            insertLesson(lesson, courseId);
        }
    }

    /**
     * Counts lesson rows of this type by loading every matching row into a cursor and taking its
     * count.
     */
    public synchronized int getLessonAmountByType(int typeId) {
        SQLiteDatabase db = lessonHelper.getWritableDatabase();
        Cursor cursor = db.query("lesson", null, "course_type" + "=?", new String[]{String.valueOf(typeId)}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Returns null when no lesson has this id.
     */
    public synchronized Lesson getLessonDetail(long id) {
        SQLiteDatabase db = lessonHelper.getWritableDatabase();
        Cursor cursor = db.query("lesson", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        Lesson lesson = null;
        if (cursor.moveToNext()) {
            lesson = fetchLesson(cursor);
        }
        cursor.close();
        db.close();
        return lesson;
    }

    public void insertLesson(Lesson lesson, int courseId) {
        insertLesson(generateLesson(lesson, courseId));
    }


    /**
     * No order is passed, so lessons come back in whatever order SQLite yields.
     */
    public List<Lesson> getLesson(long courseId) {
        return findLesson("course_id=?", new String[]{String.valueOf(courseId)});
    }

    // pages of 12 lessons each
    public synchronized List<Lesson> getLessonByCourseType(int typeId, int page) {
        // The limit string is "offset, count" with zero-based pages. With a page size of 12, page
        // 2 becomes "24, 12", which skips 24 rows.
        return findLesson("course_type=?", new String[]{String.valueOf(typeId)}, "id", (page * Constant.GAME_LEVEL_PAGE_SIZE) + ", " + Constant.GAME_LEVEL_PAGE_SIZE);
    }

    /**
     * Inserting stamps create_time; updating leaves it and fav untouched.
     */
    public synchronized void saveOrUpdate(CourseType category) {
        CourseType existing = getCourseType(category.getId());
        if (existing == null) {
            insertCourseType(category);
        } else {
            updateCourseType(category);
        }
    }


    // -------------------- course type

    private synchronized void insertCourseType(ContentValues values) {
        SQLiteDatabase db = typeHelper.getWritableDatabase();
        db.insert("course_type", null, values);
        db.close();
    }

    /**
     * A null where clause updates every row in course_type; the callers build where strings by
     * concatenating ids.
     */
    private synchronized void updateCourseType(ContentValues values, String where) {
        SQLiteDatabase db = typeHelper.getWritableDatabase();
        db.update("course_type", values, where, null);
        db.close();
    }

    private synchronized List<CourseType> findCourseType(String where, String[] args) {
        return findCourseType(where, args, DEFAULT_COURSE_TYPE_ORDER);
    }


    /**
     * Rows are read in the given order and appended to the group whose name matches, creating
     * groups as new names appear. For rows in groups A, B, A, the result is [A with 2 types, B
     * with 1], so group order follows each group's first row.
     */
    private synchronized List<CourseGroup> findCourseGroup(String where, String[] args, String order) {
        SQLiteDatabase db = typeHelper.getWritableDatabase();
        List<CourseGroup> courseTypes = new ArrayList<>();

        Cursor cursor = db.query("course_type", null,
                where, args, null, null, order);

        while (cursor.moveToNext()) {
            CourseType courseType = fetchCourseType(cursor);
            CourseGroup existedGroup = findExistedGroup(courseTypes, courseType);
            if (existedGroup == null) {
                existedGroup = new CourseGroup();
                existedGroup.setName(courseType.getGroupName());
                courseTypes.add(existedGroup);
            }
            existedGroup.addCourseType(courseType);
        }
        cursor.close();
        db.close();
        return courseTypes;
    }

    /**
     * A null or empty name counts as equal to any other null or empty name, so all unnamed types
     * collapse into one unnamed group. Non-empty names must match exactly.
     */
    private CourseGroup findExistedGroup(List<CourseGroup> courseGroups, CourseType courseType) {
        if (courseGroups != null && courseGroups.size() > 0) {
            for (CourseGroup courseGroup : courseGroups) {
                if (StringUtils.isEmpty(courseGroup.getName()) && StringUtils.isEmpty(courseType.getGroupName())
                        || (!StringUtils.isEmpty(courseGroup.getName()) && courseGroup.getName().equals(courseType.getGroupName()))) {
                    return courseGroup;
                }
            }
        }
        return null;
    }

    /**
     * Shared by every list loader over course_type. A null where returns all rows.
     */
    private synchronized List<CourseType> findCourseType(String where, String[] args, String order) {
        SQLiteDatabase db = typeHelper.getWritableDatabase();
        List<CourseType> courseTypes = new ArrayList<>();
        Cursor cursor = db.query("course_type", null,
                where, args, null, null, order);

        while (cursor.moveToNext()) {
            courseTypes.add(fetchCourseType(cursor));
        }
        cursor.close();
        db.close();
        return courseTypes;
    }

    /**
     * Returns null when no type has this id.
     */
    private synchronized CourseType findCourseType(int id) {
        SQLiteDatabase db = typeHelper.getWritableDatabase();
        CourseType courseType = null;
        Cursor cursor = db.query("course_type", null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.moveToNext()) {
            courseType = fetchCourseType(cursor);
        }
        cursor.close();
        db.close();
        return courseType;
    }

    // --------------- course


    private List findCourse(String where, String[] selectionArgs) {
        return findCourse(where, selectionArgs, DEFAULT_COURSE_ORDER);
    }

    /**
     * Backs every course-list query. The order string goes straight into ORDER BY.
     */
    private synchronized List<Course> findCourse(String where, String[] args, String order) {
        SQLiteDatabase db = courseHelper.getWritableDatabase();
        List<Course> courses = new ArrayList<>();

        Cursor cursor = db.query("course", null, where, args, null, null, order);

        while (cursor.moveToNext()) {
            courses.add(fetchCourse(cursor));
        }
        cursor.close();
        db.close();
        return courses;
    }


    /**
     * Returns the first row with this id, or null if there is none.
     */
    private synchronized Course findCourse(long id) {
        SQLiteDatabase db = courseHelper.getWritableDatabase();
        Course course = null;
        Cursor cursor = db.query("course", null,
                "id=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor.moveToNext()) {
            course = fetchCourse(cursor);
        }
        cursor.close();
        db.close();
        return course;
    }

    private synchronized void insertCourse(ContentValues values) {
        SQLiteDatabase db = courseHelper.getWritableDatabase();
        db.insert("course", null, values);
        db.close();
    }

    private synchronized void updateCourse(ContentValues values, String where) {
        SQLiteDatabase db = courseHelper.getWritableDatabase();
        db.update("course", values, where, null);
        db.close();
    }


    /**
     * A null orderBy or limit means SQLite applies no ordering or row cap.
     */
    private synchronized List<Lesson> findLesson(String selection, String[] selectionArgs, String orderBy, String limit) {
        SQLiteDatabase db = lessonHelper.getWritableDatabase();
        List<Lesson> lessonDetails = new ArrayList<>();
        Cursor cursor = db.query("lesson", null, selection, selectionArgs, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            lessonDetails.add(fetchLesson(cursor));
        }
        cursor.close();
        db.close();
        return lessonDetails;
    }

    private List<Lesson> findLesson(String selection, String[] selectionArgs) {
        return findLesson(selection, selectionArgs, null, null);
    }

    private synchronized void insertLesson(ContentValues contentValues) {
        SQLiteDatabase db = lessonHelper.getWritableDatabase();
        db.insert("lesson", null, contentValues);
        db.close();
    }

    /**
     * The course id is concatenated into the DELETE statement, and all lessons with that course_id
     * are removed.
     */
    public synchronized void deleteLesson(long courseId) {
        SQLiteDatabase db = lessonHelper.getWritableDatabase();
        db.execSQL("delete from " + "lesson" + " where " + "course_id" + "=" + courseId);
        db.close();
    }


    /**
     * The "spell" column fills the spell field, and "exp" fills explain. Effort is read as a
     * string, while generateLesson writes getEffortValue() into the same column.
     */
    private Lesson fetchLesson(Cursor cursor) {
        int id = DBUtils.getInt(cursor, "id");
        String name = DBUtils.getString(cursor, "name");
        String description = DBUtils.getString(cursor, "description");
        String image = DBUtils.getString(cursor, "image");
        String voice = DBUtils.getString(cursor, "voice");
        String effort = DBUtils.getString(cursor, "effort");
        String phonetic = DBUtils.getString(cursor, "spell");
        int courseType = DBUtils.getInt(cursor, "course_type");
        int courseId = DBUtils.getInt(cursor, "course_id");
        int state = DBUtils.getInt(cursor, "state");
        int type = DBUtils.getInt(cursor, "type");
        String explain = DBUtils.getString(cursor, "exp");
        Lesson lessonDetail = new Lesson();
        lessonDetail.setId(id);
        lessonDetail.setName(name);
        lessonDetail.setDescription(description);
        lessonDetail.setImage(image);
        lessonDetail.setVoice(voice);
        lessonDetail.setEffort(effort);
        lessonDetail.setCourseType(courseType);
        lessonDetail.setState(state);
        lessonDetail.setCourseId(courseId);
        lessonDetail.setSpell(phonetic);
        lessonDetail.setType(type);
        lessonDetail.setExplain(explain);
        return lessonDetail;
    }

    /**
     * Column names differ from field names: "course_type" becomes type, "last_update" becomes
     * lastTime, "create_time" becomes updateTime, and "current_time" becomes currentTime.
     */
    private Course fetchCourse(Cursor cursor) {
        int id = DBUtils.getInt(cursor, "id");
        String name = DBUtils.getString(cursor, "name");
        int score = DBUtils.getInt(cursor, "score");
        int courseType = DBUtils.getInt(cursor, "course_type");
        int age = DBUtils.getInt(cursor, "age");
        int state = DBUtils.getInt(cursor, "state");
        int fav = DBUtils.getInt(cursor, "fav");
        int player = DBUtils.getInt(cursor, "player");
        int weight = DBUtils.getInt(cursor, "weight");
        int genre = DBUtils.getInt(cursor, "genre");
        long last = DBUtils.getLong(cursor, "last_update");
        long position = DBUtils.getLong(cursor, "current_time");
        String img = DBUtils.getString(cursor, "image");
        String description = DBUtils.getString(cursor, "description");
        String lastRead = DBUtils.getString(cursor, "last_read_time");
        String updateTime = DBUtils.getString(cursor, "create_time");
        String url = DBUtils.getString(cursor, "url");
        String keywords = DBUtils.getString(cursor, "keyword");
        Course course = new Course();
        course.setId(id);
        course.setName(name);
        course.setScore(score);
        course.setType(courseType);
        course.setDescription(description);
        course.setAge(age);
        course.setState(state);
        course.setGenre(genre);
        course.setLastRead(lastRead);
        course.setUpdateTime(updateTime);
        course.setImage(img);
        course.setFav(fav);
        course.setPlayer(player);
        course.setWeight(weight);
        course.setLastTime(last);
        course.setUrl(url);
        course.setCurrentTime(position);
        course.setKeyword(keywords);
        return course;
    }

    /**
     * Returns null for a null cursor. Both dates are parsed with DB_FORMAT inside one try block,
     * so an unparseable create_time also skips read_time, and the failure only prints a stack
     * trace and leaves the dates unset.
     */
    private synchronized CourseType fetchCourseType(Cursor cursor) {
        if (cursor == null) return null;
        int id = DBUtils.getInt(cursor, "id"), type = DBUtils.getInt(cursor, "type"), age = DBUtils.getInt(cursor, "age"),
                state = DBUtils.getInt(cursor, "state"), fav = DBUtils.getInt(cursor, "fav"),
                amount = DBUtils.getInt(cursor, "amount"), actions = DBUtils.getInt(cursor, "actions");
        String name = DBUtils.getString(cursor, "name"), description = DBUtils.getString(cursor, "description"),
                img = DBUtils.getString(cursor, "image"), createTime = DBUtils.getString(cursor, "create_time"),
                readTime = DBUtils.getString(cursor, "read_time"), label = DBUtils.getString(cursor, "label"),
                url = DBUtils.getString(cursor, "url"), keywords = DBUtils.getString(cursor, "keywords"),
                group = DBUtils.getString(cursor, "group_name");
        CourseType courseType = new CourseType();
        courseType.setId(id);
        courseType.setName(name);
        courseType.setType(type);
        courseType.setDescription(description);
        courseType.setImage(img);
        courseType.setAge(age);
        courseType.setActions(actions);
        courseType.setState(state);
        courseType.setLabel(label);
        courseType.setUrl(url);
        courseType.setFav(fav);
        courseType.setAmount(amount);
        courseType.setKeywords(keywords);
        courseType.setGroupName(group);
        try {
            if (createTime != null) {
                courseType.setCreateTime(Constant.DB_FORMAT.parse(createTime));
            }
            if (readTime != null) {
                courseType.setReadTime(Constant.DB_FORMAT.parse(readTime));
            }
        } catch (ParseException pex) {
            pex.printStackTrace();
        }
        return courseType;
    }

    /**
     * The same row serves insert and update. fav, create_time and read_time are never included, so
     * updates keep them. A state of 0 or 1 leaves the stored state as it is, while -1 is written.
     */
    private ContentValues generateCoursetype(CourseType category) {
        ContentValues values = new ContentValues();
        values.put("id", category.getId());
        values.put("name", category.getName());
        values.put("label", category.getLabel());
        values.put("type", category.getType());
        values.put("description", category.getDescription());
        values.put("image", category.getImage());
        values.put("age", category.getAge());
        values.put("keywords", category.getKeywords());
        values.put("actions", category.getActions());
        values.put("group_name", category.getGroupName());
        // 防止更新状态，避免覆盖
        if (category.getState() < 0) {
            values.put("state", category.getState());
        }
        values.put("amount", category.getAmount());
        values.put("url", category.getUrl());
        return values;
    }

    /**
     * Ties the lesson to the given course id rather than the lesson's own course id. State is not
     * written, so a new lesson row takes the column default.
     */
    private ContentValues generateLesson(Lesson lesson, int courseId) {
        ContentValues values = new ContentValues();
        values.put("id", lesson.getId());
        values.put("name", lesson.getName());
        values.put("description", lesson.getDescription());
        values.put("image", lesson.getImage());
        values.put("voice", lesson.getVoice());
        values.put("spell", lesson.getSpell());
        values.put("effort", lesson.getEffortValue());
        values.put("course_type", lesson.getCourseType());
        values.put("type", lesson.getType());
        values.put("course_id", courseId);
        values.put("exp", lesson.getExplain());
        return values;
    }

    /**
     * Partial row for updates. url, score and age are always written, even when empty or zero.
     * Other fields are written only when set: a course with an empty name and weight 0 keeps the
     * stored name and weight. A negative genre counts as set, because the test is only "not zero".
     */
    private ContentValues generateMainCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("url", course.getUrl());
        if (!StringUtils.isEmpty(course.getName())) {
            values.put("name", course.getName());
        }
        if (course.getType() > 0) {
            values.put("course_type", course.getType());
        }
        values.put("score", course.getScore());
        if (!StringUtils.isEmpty(course.getDescription())) {
            values.put("description", course.getDescription());
        }
        values.put("age", course.getAge());
        if (!StringUtils.isEmpty(course.getImage())) {
            values.put("image", course.getImage());
        }
        if (course.getPlayer() > 0) {
            values.put("player", course.getPlayer());
        }
        if (course.getWeight() > 0) {
            values.put("weight", course.getWeight());
        }

        if (course.getLastTime() > 0) {
            values.put("last_update", course.getLastTime());
        }
        if (course.getGenre() != 0) {
            values.put("genre", course.getGenre());
        }
        if (!StringUtils.isEmpty(course.getKeyword())) {
            values.put("keyword", course.getKeyword());
        }
        return values;
    }

    /**
     * Full row for inserts, including id, fav and state. current_time and last_read_time are left
     * out, so a newly inserted course starts with those columns at their table defaults.
     */
    private ContentValues generateFullCourse(Course course) {
        ContentValues values = new ContentValues();
        values.put("id", course.getId());
        values.put("name", course.getName());
        values.put("course_type", course.getType());
        values.put("score", course.getScore());
        values.put("description", course.getDescription());
        values.put("age", course.getAge());
        values.put("fav", course.getFav());
        values.put("state", course.getState());

        values.put("player", course.getPlayer());

        values.put("weight", course.getWeight());
        values.put("image", course.getImage());


        values.put("create_time", course.getUpdateTime());
        values.put("last_update", course.getLastTime());
        values.put("url", course.getUrl());

        values.put("genre", course.getGenre());

        values.put("keyword", course.getKeyword());

        return values;
    }
}
