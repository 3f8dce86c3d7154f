/*
 * Runs the puzzle screen for one lesson. It loads the lesson through CourseDao, hands it to the
 * PuzzleLayout and shows the layout's bitmap as the hint image. When the layout reports
 * completion, it updates stored progress and gold, then shows a dialog that either loads the next
 * lesson or closes the screen.
 */
package cn.quavotia.game.puzzle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;

public class PuzzleActivity extends BaseGameActivity implements PuzzleLayout.PuzzleListener {
		
	protected CourseDao courseDao;
	protected Lesson level;
	private PuzzleLayout puzzleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseDao = CourseDao.getInstance(this);
		// Without this extra, lesson 20001 is loaded.
		int lessonId = getIntent().getIntExtra("param_1_", 20001);
		level = courseDao.getLessonDetail(lessonId);
		initView();
		initAd();
	}
	
	public void initView(){
		puzzleLayout = (PuzzleLayout) findViewById(R.id.puzzleLayout);
		puzzleLayout.setOnPuzzleListener(this);
		puzzleLayout.setLevel(level);
		ImageView ivTip = (ImageView) findViewById(R.id.iv_puzzle_tip);
		ivTip.setImageBitmap(puzzleLayout.getBitmap());
	}

	@Override
	public int getLayoutId() {
		return R.layout.game_activity_puzzle;
	}
		
	public void onNextLevel(Lesson level) {
		// The next lesson is the one whose id is one higher, so lessons in a course need
		// consecutive ids; the hint image is then refreshed from the new layout bitmap.
		this.level = courseDao.getLessonDetail(level.getId()+1);
		puzzleLayout.setLevel(this.level);
		ImageView ivTip = (ImageView) findViewById(R.id.iv_puzzle_tip);
		ivTip.setImageBitmap(puzzleLayout.getBitmap());
	}
		
	@Override
	public void shareApp(View view){
		Bitmap bitmap = QuavotiaUtils.loadBitmapFromView(findViewById(R.id.cl_game_content), getResources().getColor(R.color.theme_color_share_background));
		bitmap= QuavotiaUtils.attachQrCode(getApplicationContext(), bitmap, 1);
		ShareDialog dialog = new ShareDialog(this, bitmap);
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The layout is only assigned in initView, so it can still be null here.
		if(puzzleLayout!=null){
			puzzleLayout.destroy();
		}
	}

	@Override
	public void onLevelCompleted(final Lesson level) {
		int gold = 0;
		// Progress is stored per course type as the number of the next level to play, with lesson
		// names parsed as integers; when nothing is stored, the current level counts as the
		// maximum.
		int maxLevel = settingDao.getIntValue("key_game_level_"+level.getCourseType(), Integer.parseInt(this.level.getName()));
		int currentLevel = Integer.parseInt(level.getName());
		// Gold is paid only for finishing the furthest level reached. With 5 stored and level 5
		// finished, 6 is saved and LEVEL_PASS is paid; replaying level 3 with 6 stored pays
		// nothing, and the dialog shows 0.
		if(maxLevel<=currentLevel){
			settingDao.saveSetting("key_game_level_"+level.getCourseType(), String.valueOf(currentLevel+1));
			changeGold(Constant.GameGold.LEVEL_PASS);
			gold = Constant.GameGold.LEVEL_PASS;
		}
		QuavotiaDialog.showDialog(this, "恭喜过关", gold, "恭喜你成功完成拼图！", "下一关", "返回", null, new QuavotiaDialog.DialogListener() {
			
			@Override
			public void submit() {
				onNextLevel(PuzzleActivity.this.level);
			}
			
			@Override
			public void cancel() {
				PuzzleActivity.this.finish();
			}

			@Override
			public void check(boolean checked) {
				
			}
		});	
	}
	
}
