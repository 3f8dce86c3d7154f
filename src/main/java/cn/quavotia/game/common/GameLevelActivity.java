/*
 * Level-selection screen for one game type. It pages through that type's lessons twelve at a time
 * and opens the matching game activity for an unlocked level. The type comes from the intent with
 * a default of 1001, and the first page shown holds the saved current level. Lessons are read from
 * CourseDao. When online data is on, it also fetches the type's courses, saves them and downloads
 * each course in state 0, reloading the page once a download completes. Paging, resume and
 * download completion all go through initData, which clamps the page first.
 */
package cn.quavotia.game.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.different.DifferentActivity;
import cn.quavotia.game.maze.MazeActivity;
import cn.quavotia.game.puzzle.PuzzleActivity;
import cn.quavotia.game.riddle.RiddleActivity;
import cn.quavotia.game.waste.GameWasteActivity;
import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.DownloadUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class GameLevelActivity extends BaseGameActivity implements AdapterView.OnItemClickListener, DownloaderListener {

    public static final int PAGE_SIZE = 12;
    public static List<Course> courses;
    protected GameAdapter adapter;
    protected List<LevelDto> levels = new ArrayList<>();
    protected int type = 0;
    protected int page = 0;
    protected CourseDao courseDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseDao = CourseDao.getInstance(getApplicationContext());
        type = getIntent().getIntExtra("param_1_", 1001);
        // Zero-based page of the current level: level 13 gives (13 - 1) / 12 = page 1.
        page = (getCurLevelId() - 1) / PAGE_SIZE;
        initData();
        initView();
        queryCourse();
        changeVisibility(R.id.btn_voice, View.GONE);
        changeVisibility(R.id.btn_share, View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_game_level;
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    protected void initData() {
        // Clamping before the query keeps previous and next taps inside the available pages.
        checkPage();
        if (levels == null) {
            levels = new ArrayList<>();
        }
        levels.clear();
        List<Lesson> list = courseDao.getLessonByCourseType(type, page);
        for (Lesson lesson : list) {
            // Each lesson name is parsed as its level number; a name that is not a number throws
            // NumberFormatException.
            levels.add(new LevelDto(lesson.getId(), Integer.parseInt(lesson.getName())));
        }
        if (adapter != null) {
            // The adapter is null only on the first call from onCreate, after which initView
            // builds it over this same list.
            adapter.update(levels, getCurLevelId());
        }
    }

    protected int getCurLevelId() {
        // Current unlocked level per game type, defaulting to 1; GamePlayActivity advances this
        // same key on completion.
        return SettingDao.getInstance(getApplicationContext()).getIntValue("key_game_level_" + type, 1);
    }

    private void initView() {
        adapter = new GameAdapter(getApplicationContext(), levels, getCurLevelId());
        GridView gv = findViewById(R.id.gv_maze_level);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LevelDto level = levels.get(position);
        int curLevelId = getCurLevelId();
        // Only levels up to the current one open. Each known type code maps to one game activity
        // and receives the lesson key, while other codes do nothing.
        if (level.getLevel() <= curLevelId) {
            if (type == 1002) {
                Intent intent = new Intent(this, MazeActivity.class);
                intent.putExtra("param_1_", level.getKey());
                startActivity(intent);
            } else if (type == 1001) {
                Intent intent = new Intent(this, PuzzleActivity.class);
                intent.putExtra("param_1_", level.getKey());
                startActivity(intent);
            } else if (type == 1003) {
                Intent intent = new Intent(this, RiddleActivity.class);
                intent.putExtra("param_1_", level.getKey());
                startActivity(intent);
            } else if (type == 1004) {
                Intent intent = new Intent(this, DifferentActivity.class);
                intent.putExtra("param_1_", level.getKey());
                startActivity(intent);
            } else if (type == 1005) {
                Intent intent = new Intent(this, GameWasteActivity.class);
                intent.putExtra("param_1_", level.getKey());
                startActivity(intent);
            }
        } else {
            ToastUtils.showSystemLongToast(getApplicationContext(), "尚未解锁");
        }
    }

    private void queryCourse() {
        if (!isOnlineData()) {
            return;
        }
        if (levels == null || levels.isEmpty()) {
            // The blocking dialog appears only when nothing is stored locally, so a filled grid
            // stays usable during the fetch.
            showDialog(getString(R.string.info_loading));
        }
        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<Course>> call = dataInterface.getCoursesByType(type);
        call.enqueue(new QuavotiaCallback<List<Course>>() {
            @Override
            public void onSuccess(List<Course> result) {
                //保存
                courseDao.saveUnempty(result);
                download();
            }
        });
    }

    protected boolean isOnlineData() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    public void showPrevious(View view) {
        page--;
        initData();
    }

    public void showNext(View view) {
        page++;
        initData();
    }

    @Override
    public void showBack(View view) {
        finish();
    }

    public void download() {
        List<Course> courses = courseDao.getCourseByType(type);
        for (Course course : courses) {
            // Each course in state 0 starts its own download with this activity as listener, and
            // the dialog is reopened for each one.
            if (course.getState() == 0) {
                showDialog(getString(R.string.info_loading));
                DownloadUtils.downloadCourse(getApplicationContext(), course, this);
            }
        }
    }

    protected void checkPage() {
        if (page < 0) {
            page = 0;
            return;
        }
        int count = courseDao.getLessonAmountByType(type);
        if (count == 0) {
            page = 0;
            return;
        }
        // Ceiling division: 25 lessons make 2 full pages plus a remainder, so there are 3 pages
        // and the highest index is 2.
        int totalPage = count / PAGE_SIZE;
        if (count % PAGE_SIZE > 0) {
            totalPage++;
        }
        if (page >= totalPage) {
            page = totalPage - 1;
        }
    }

    @Override
    public void shareApp(View view) {
        new ShareDialog(this).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped during creation, where initData has already run; later resumes pick up a level
        // unlocked inside a game.
        if (adapter != null) {
            initData();
        }
    }

    @Override
    public void onBegin() {
        // Download callbacks are posted to the main thread before they touch the dialog or the
        // grid.
        runOnUiThread(() -> showDialog(getString(R.string.info_loading)));
    }

    @Override
    public void onCompleted(File file) {
        runOnUiThread(() -> {
            closeDialog();
            // After new lessons arrive, jumps back to the page that holds the current level.
            page = (getCurLevelId() - 1) / PAGE_SIZE;
            initData();
        });
    }

    @Override
    public void onError(String msg) {
        runOnUiThread(() -> {
            closeDialog();
            ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_download_error);
        });
    }

    @Override
    public void onProgress(long max, int v) {
        // Integer percent: v = 512 with max = 2048 shows 25%.
        runOnUiThread(() -> setDialog(getString(R.string.info_loading) + v * 100 / max + "%"));
    }
}
