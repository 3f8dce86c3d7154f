/*
 * Runs a picture quiz over the downloaded lessons. prepare shuffles the lessons. Each round plays
 * the lesson's voice and shows four images: the current lesson plus random others, in shuffled
 * order. A correct tap marks the option and queues a 3-second delayed handler message that
 * advances index. A wrong tap counts an error. After the last lesson a score decides the win or
 * lose sound, and a dialog offers a restart, which reshuffles and resets the counters, or leaving.
 */
package cn.quavotia.activity.quiz;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.activity.base.BaseDownloadActivity;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ImageWare;
import cn.quavotia.data.Constant;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.ToastUtils;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameCardImageActivity extends BaseDownloadActivity {
	/**
	 * One message code serves both the 3-second pause after a correct answer and the immediate
	 * advance on restart.
	 */
	private final static int WHAT_MESSAGE_SLEEP_3000 = 10001;
	
	protected int index = 0;
	/**
	 * Counts every wrong tap, so it can exceed the number of lessons.
	 */
	private int error = 0;
	
	protected ImageView ibOption1;
	protected ImageView ibOption2;
    protected ImageView ibOption3;
    protected ImageView ibOption4;
    
    private List<Lesson> options;
    private Random random = new Random();
    
    @Override
	protected void buildLayout() {
    	QuavotiaUtils.setStatusBarColor(this, 0xFFFFFFFF);

        ibOption1 = (ImageView)findViewById(R.id.ib_option1);
        ibOption2 = (ImageView)findViewById(R.id.ib_option2);
        ibOption3 = (ImageView)findViewById(R.id.ib_option3);
        ibOption4 = (ImageView)findViewById(R.id.ib_option4);
        
        initAd();
	}

	@Override
	protected void showLesson() {
		lesson = data.get(index);
		
		TextView tvName = (TextView)findViewById(R.id.tv_game_name);
	    tvName.setText(lesson.getName());
	    
	    if(options == null) {
	    	this.options = new ArrayList<>();
	    }else {
	    	options.clear();
	    }
	    
	    options.add(lesson);
	    // Distinct lessons are drawn until four options exist, but once the list is as large as
	    // data, repeats are accepted. Example: with 2 lessons, after A and B any draw is added, so
	    // the row might be A, B, A, B.
	    while(options.size() < 4) {
	    	int posi = random.nextInt(data.size());
	    	if(!options.contains(data.get(posi)) || options.size() >= data.size()) {
	    		options.add(data.get(posi));
	    	}
	    }
	    // Shuffling puts the correct image at a random one of the four slots.
	    Collections.shuffle(options);
	    
        new ImageWare(ibOption1, getApplicationContext(), null, options.get(0).getImage());
        new ImageWare(ibOption2, getApplicationContext(), null, options.get(1).getImage());
        new ImageWare(ibOption3, getApplicationContext(), null, options.get(2).getImage());
        new ImageWare(ibOption4, getApplicationContext(), null, options.get(3).getImage());
        
        // Clears the highlight left by the previous round's correct tap.
        ibOption1.setSelected(false);
        ibOption2.setSelected(false);
        ibOption3.setSelected(false);
        ibOption4.setSelected(false);
        
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getVoice(), 0), null);
	}
		
	public void showVoice(View view) {
		if(lesson == null) return;
		
		player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getVoice(), 0), null);
	}
	
	public void showOption1(View v) {
		checkAnswer(v, 0);
	}

	public void showOption2(View v) {
		checkAnswer(v, 1);
	}
	
	public void showOption3(View v) {
		checkAnswer(v, 2);
	}
	
	public void showOption4(View v) {
		checkAnswer(v, 3);
	}
	
	private void checkAnswer(View v, int no) {
		if(options == null) return;
		
		// The match is by id, so a repeated copy of the current lesson also counts as correct.
		if(options.get(no).getId() == lesson.getId()) {
			// A correct answer is already pending, so further taps must not queue a second advance
			// and skip a lesson.
			if(hd.hasMessages(WHAT_MESSAGE_SLEEP_3000)) return;
			v.setSelected(true);
			playSound(Constant.getRandomRight());
			hd.sendEmptyMessageDelayed(WHAT_MESSAGE_SLEEP_3000, 3000);
		}else {
			// Wrong taps have no such guard and still count during the 3-second wait.
			playSound(Constant.getRandomError());
			error++;
			ToastUtils.showSystemLongToast(getApplicationContext(), "回答错误！");
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_card_game_image;
	}
	
	@Override
	protected void prepare() {
		super.prepare();
		
		// Shuffled after the base preparation so each session asks the lessons in a new order.
		Collections.shuffle(data);
	}
	
	private void playSound(int resource) {
		// Only these effect sounds follow the SDK voice switch; the lesson voice played through
		// player does not.
		if(QuavotiaSDK.getInstance().isVoiceEnable()== false) {
			return;
		}
		
    	MediaUtils.playResource(getApplicationContext(), resource);    	
    }

	@Override
	public void handleMsg(Message msg) {
		if(msg.what == WHAT_MESSAGE_SLEEP_3000) {
			// Advance first, then either show the next lesson or end the game once index reaches
			// data.size().
			index++;
			if(index < data.size()) {
				showLesson();
			}else {
				showGameOver();
			}
		}
	}

	private void restart() {
		Collections.shuffle(data);
		// handleMsg increments before showing, so the first lesson is index 0
		index = -1;
		error = 0;
		
		hd.sendEmptyMessage(WHAT_MESSAGE_SLEEP_3000);
	}
	
    private void showGameOver() {
    	// Integer arithmetic: 10 lessons with 3 errors give 100 - 30 = 70, a win; 3 lessons with 1
    	// error give 100 - 33 = 67. Many errors can push the score below zero.
    	int score = 100 - (error * 100 / data.size());

    	if(score >= 60) {
    		playSound(Constant.getRandomWin());
    	}else {
    		playSound(Constant.getRandomLose());
    	}
    
    	// Submit restarts the quiz in place; cancel closes the screen.
    	QuavotiaDialog.showDialog(this, "测试结束", "本次测试得分：" + score, "重玩", "返回", null, new QuavotiaDialog.DialogListener() {
			@Override
			public void submit() {
				restart();		
			}
			@Override
			public void cancel() {
				finish();
			}    		
    	});
    }
}
