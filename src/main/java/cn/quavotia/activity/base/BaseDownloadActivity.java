/*
 * Base for course screens that need a course's lessons stored locally. onCreate reads the course
 * id from the intent extra (default 1), lets a subclass add its layout, then runs initCourse.
 * initCourse loads the course and lessons from CourseDao and either shows them or starts a
 * download. Download events arrive through DownloaderListener and are moved to the UI thread to
 * show progress; on completion the data is reloaded from the database and showLesson is called.
 */
package cn.quavotia.activity.base;

import android.os.Bundle;

import cn.quavotia.R;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.DownloadUtils;
import cn.quavotia.utils.NetworkUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 下载界面
 *
 */

public abstract class BaseDownloadActivity extends BaseADActivity implements
        DownloaderListener {
    protected CourseDao courseDao;
    protected int courseId = 0;
    protected Course course;
    protected List<Lesson> data;
    protected Lesson lesson;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        courseDao = CourseDao.getInstance(getApplicationContext());
        courseId = getIntent().getIntExtra("param_1_", 1);
        // buildLayout runs before initCourse, so subclass views exist by the time showLesson is
        // first called.
        buildLayout();
        initCourse(courseId);
    }

    /**
     * 初始化数据
     */
    protected void initCourse(final int courseId) {
        // A download is chosen when the course or its lessons are missing, the course has no
        // image, or its state is 0 or below. If the course row exists, its old lessons are deleted
        // first. The local copy is shown when currentTime is 0 or below, or at least lastTime.
        // Otherwise it downloads when online and shows the local copy when offline. Example:
        // currentTime 5, lastTime 10 and a network connection start a download.
        prepare();
        if (course == null || data == null || course.getImage() == null
                || course.getState() <= 0) {
            if (course != null) {
                // Deletes by the courseId field, not the parameter. Callers set the field before
                // calling.
                courseDao.deleteLesson(this.courseId);
            } else {
                course = new Course();
                course.setId(courseId);
            }

            DownloadUtils.downloadCourse(getApplicationContext(), course, this);
        } else if (course.getCurrentTime() <= 0L || course.getCurrentTime() >= course.getLastTime()) {
            prepare();
            showLesson();
        } else {
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                DownloadUtils.downloadCourse(getApplicationContext(), course, this);
            } else {
                prepare();
                showLesson();
            }
        }

        // Sent on every call, whichever branch ran. EmptyCallback ignores the reply.
        RetrofitUtils.buildDataServer()
                .create(DataInterface.class)
                .getCoursesRead(courseId)
                .enqueue(new EmptyCallback());
    }

    protected void prepare() {
        course = courseDao.getCourse(courseId);
        data = courseDao.getLesson(courseId);
    }

    /**
     * 显示本课所有数据方法
     */
    protected abstract void showLesson();

    @Override
    public void onBegin() {
        runOnUiThread(() -> {
            BaseDownloadActivity.this.showDialog(getString(R.string.info_loading));
        });
    }

    @Override
    public void onCompleted(File file) {
        // Reloading from the database after download lets showLesson see the new course and
        // lessons.
        runOnUiThread(() -> {
            closeDialog();
            prepare();
            showLesson();
        });
    }

    @Override
    public void onError(String path) {
        runOnUiThread(() -> {
            closeDialog();
            ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_download_error);
        });
    }

    @Override
    public void onProgress(long fileSize, int downloadedSize) {
        runOnUiThread(() -> {
            // Example: 512 of 2048 bytes gives 512*100/2048 = 25%. Multiplying by 100L before
            // dividing keeps the result from truncating to 0 in integer division.
            BaseDownloadActivity.this.setDialog(getString(R.string.info_loading) + downloadedSize * 100L
                    / fileSize + "%");
        });
    }

    /**
     * 子activity加入自己的布局
     */
    protected void buildLayout() {
    }
}
