/*
 * Runs one maze level. It loads the lesson from CourseDao by the intent's lesson id (20001 when
 * absent), builds a MazeView once the container has been laid out, and handles the view's
 * completion and load-error callbacks. On completion it advances the stored per-course progress
 * and may award gold. It then offers either to load the lesson with the next id into the same view
 * or to close the screen.
 */
package cn.quavotia.game.maze;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;

public class MazeActivity extends BaseGameActivity implements MazeView.MazeListener {

	private MazeView mPaintView;
	protected Lesson level;
	protected CourseDao courseDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 全屏设置
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.courseDao = CourseDao.getInstance(this);
		int lessonId = getIntent().getIntExtra("param_1_", 20001);
		this.level = this.courseDao.getLessonDetail(lessonId);

		initView();
		initAd();
	}
	
	/**
	 * 初始化View组件
	 */
	public void initView() {
		((LinearLayout)findViewById(R.id.ll_maze_layout)).post(new Runnable() {
			@Override
			public void run() {
				// Posting defers this until after layout, when getWidth and getHeight return real
				// sizes instead of 0. The view is sized to the container minus 10dp in each
				// dimension.
				LinearLayout layout = (LinearLayout)findViewById(R.id.ll_maze_layout);
				LinearLayout view = (LinearLayout)findViewById(R.id.ll_maze_view);
				int width = layout.getWidth() - QuavotiaUtils.dip2px(getApplicationContext(), 10);
				int height = layout.getHeight() - QuavotiaUtils.dip2px(getApplicationContext(), 10);
				mPaintView = new MazeView(getApplicationContext(), width, height, level, MazeActivity.this);
				view.addView(mPaintView);
				mPaintView.drawPath();
				mPaintView.setOnMazeListener(MazeActivity.this);
			}
		});
	}

	@Override
	public void shareApp(View view) {
		new ShareDialog(this, mPaintView.getQRBitmap()).show();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.game_activity_maze;
	}

	/**
	 * Loads the lesson whose id is one past the given one and hands it to the existing view
	 * instead of building a new one.
	 */
	public void onNextLevel(Lesson lesson) {
		level = courseDao.getLessonDetail(lesson.getId() + 1);
		mPaintView.setLevel(level);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mPaintView != null) {
			mPaintView.destroy();
			mPaintView = null;
		}
	}

	@Override
	public void onLevelCompleted(Lesson lesson, String message) {
		int gold = 0;
		// Progress is kept per course type, defaulting to the current level's name parsed as an
		// int, so lesson names must be numeric. Gold is paid only when the stored value is not
		// ahead of this lesson: stored 3 with lesson 3 saves 4 and pays out, while replaying
		// lesson 2 pays 0.
		int quavotiaGameLevel = this.settingDao.getIntValue("key_game_level_"+lesson.getCourseType(), Integer.parseInt(level.getName()));
		int currentLevel = Integer.parseInt(lesson.getName());
		if(quavotiaGameLevel <= currentLevel) {
			this.settingDao.saveSetting("key_game_level_"+lesson.getCourseType(), String.valueOf(currentLevel + 1));
			gold = Constant.GameGold.LEVEL_PASS;
			changeGold(gold);
		}
		
		QuavotiaDialog.showDialog(MazeActivity.this, message, gold, "恭喜过关!", "下一关", "返回", null, new QuavotiaDialog.DialogListener() {
			@Override
			public void submit() {
				MazeActivity.this.onNextLevel(level);
			}

			@Override
			public void cancel() {
				MazeActivity.this.finish();
			}

			@Override
			public void check(boolean isChecked) {
			}
		});
	}

	@Override
	public void onLoadError() {
		this.finish();
	}
}
