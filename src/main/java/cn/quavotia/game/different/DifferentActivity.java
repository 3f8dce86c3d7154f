/*
 * Hosts the spot-the-difference game. onCreate reads a lesson id from the intent, loads that
 * lesson through CourseDao, and builds a DifferentView inside the layout's display container. The
 * view reports back through DifferentListener, so header text, coin changes, load failures and
 * level completion all arrive here. On completion the saved progress for the course type is
 * advanced, and a dialog offers the next lesson, which is fetched by id plus one and handed to the
 * same view. A finished rewarded video reveals one difference through the view's tip.
 */
package cn.quavotia.game.different;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.UmengEvent;

/**
 * 找不同小游戏
 *
 */
public class DifferentActivity extends BaseGameActivity implements DifferentView.DifferentListener {
	
	/**
	 * Current lesson, replaced on each advance; onLevelCompleted parses its name as an integer
	 * level number.
	 */
	protected Lesson level;
	protected CourseDao courseDao;

	private DifferentView mPaintView;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		changeVisibility(R.id.btn_tip, View.VISIBLE);
		courseDao = CourseDao.getInstance(this);
		Intent intent = this.getIntent();
		// Falls back to lesson id 20001 when the intent carries no such extra.
		int id = intent.getIntExtra("param_1_", 20001);
		// If this yields null, the view's init calls onLoadError during construction, and that
		// finishes the activity.
		level = courseDao.getLessonDetail(id);
		initView();
		initAd();
	}

	@SuppressWarnings("deprecation")
	public void initView() {
		LinearLayout controlLayout = (LinearLayout) this.findViewById(R.id.ll_maze_layout);
		LinearLayout showLayout = (LinearLayout) this.findViewById(R.id.ll_maze_view);

		int width = controlLayout.getWidth() - QuavotiaUtils.dip2px(getApplicationContext(), 10);
		int height = controlLayout.getHeight() - QuavotiaUtils.dip2px(getApplicationContext(), 10);

		mPaintView = new DifferentView(getApplicationContext(),  level, this);
		showLayout.addView(mPaintView);
		mPaintView.setOnDifferentListener(this);
		// Does nothing until the view has been laid out, because onSizeChanged creates the backing
		// bitmap; the view draws itself again at that point.
		mPaintView.drawGame();
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_activity_different;
	}
	
	public void onNextLevel(Lesson lesson) {
		// Takes the lesson whose id is one above the current one; setLevel reloads its images and
		// difference boxes and redraws.
		level = courseDao.getLessonDetail(lesson.getId()+1);
		mPaintView.setLevel(level);
	}

	@Override
	protected void onVideoComplete(int amount) {
		mPaintView.tip();
		UmengEvent.pushEvent(getApplicationContext(), "video", "different");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPaintView != null) {
			mPaintView.destroy();
		}
	}

	@Override
	public void onGameInfo(String info) {
		setHeaderText(info);
	}

	@Override
	public void onLoadError() {
		finish();
	}

	@Override
	public void onChangeCoin(int coin) {
		changeGold(coin);
	}

	@Override
	public void onLevelCompleted(final Lesson level, String text) {
		// Stored progress for this course type, defaulting to the current lesson's number. For
		// example, with 5 stored, passing lesson 5 saves 6 and awards the pass gold, while
		// replaying lesson 3 awards 0.
		int savedLevel = this.settingDao.getIntValue("key_game_level_" + level.getCourseType(), Integer.parseInt(this.level.getName()));
		int pass = Integer.parseInt(level.getName());
		int coin;
		if (savedLevel <= pass) {
			this.settingDao.saveSetting("key_game_level_" + level.getCourseType(), String.valueOf(pass+1));
			coin = Constant.GameGold.LEVEL_PASS;
			changeGold(coin);
		}else{
			coin = 0;
		}
		QuavotiaDialog.showDialog(DifferentActivity.this, text, coin, "恭喜过关！", "下一关", "返回", null,
				new QuavotiaDialog.DialogListener() {

					@Override
					public void submit() {
						// Advances from the activity's current lesson field.
						onNextLevel(DifferentActivity.this.level);
					}

					@Override
					public void cancel() {
						finish();
					}


					@Override
					public void check(boolean checked) {
					}
				});
	}

	@Override
	public void shareApp(View v) {
		// Shares the current rendered board with a QR code attached.
		ShareDialog dialog = new ShareDialog(this, mPaintView.getQRBitmap());
		dialog.show();
	}

}
