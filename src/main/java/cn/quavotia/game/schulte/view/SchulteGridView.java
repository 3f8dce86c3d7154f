package cn.quavotia.game.schulte.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.game.schulte.listener.SchulteListener;
import cn.quavotia.utils.MySoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a square Schulte table of rowCount × rowCount numbered buttons in shuffled positions,
 * laid out with RelativeLayout rules. The player must tap the numbers in ascending order. Sizes
 * come from getWidth(), so start() must run after the view is measured, and setRowCount must come
 * before start. A correct tap advances index and marks the last correct number green, while a
 * wrong tap flashes orange for 500 ms. When every number is tapped, the listener gets the elapsed
 * milliseconds.
 */
public class SchulteGridView extends RelativeLayout implements View.OnClickListener {
    private int mCellMargin = 5;
    private int mCellSize = 0;

    private int rowCount = 5;
    private List<Button> buttons;
    private MySoundPool mySound;

    public SchulteGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SchulteGridView(@NonNull Context context) {
        this(context, null, 0);
    }

    public SchulteGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRowCount(int count){
        this.rowCount = count;
    }

    private SchulteListener listener;

    /**
     * Stores the listener and rebuilds the whole grid, so calling it again starts a fresh round.
     */
    public void start(SchulteListener listener){
        this.listener = listener;
        init();
    }

    private void init(){
        removeAllViews();
        index = 0;

        mySound = new MySoundPool(getContext(), 2);

        int mWidth = getWidth();

        // The padding is a twentieth of the width, split across the rows. For example, with a
        // width of 1000 and rowCount 5, the margin is 50 / 5 = 10 and the cell is 1000 / 5 − 20 =
        // 180.
        mCellMargin = (mWidth / 20) / rowCount;
        setPadding(mCellMargin, mCellMargin, mCellMargin, mCellMargin);

        mCellSize =  (mWidth / rowCount) - mCellMargin * 2;
        buttons = new ArrayList<>();
        int count = 0;
        while (count < rowCount * rowCount){
            count ++;
            Button button = generateGrid(count);
            buttons.add(button);
        }
        // Shuffling moves only positions. Each button keeps the id and label equal to its number.
        Collections.shuffle(buttons);

        dataToView();

        startTime = System.currentTimeMillis();
    }

    private Button generateGrid(int count) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.game_schulte_grid_view, null);
        // The id equals the number, from 1 to n², which keeps ids positive and unique. Both the
        // layout rules and onClick's comparison with index + 1 depend on this.
        button.setId(count);
        button.setText(String.valueOf(count));
        button.setOnClickListener(this);

        // The text size is half the cell size in raw pixels, so it scales with rowCount.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mCellSize / 2);
        return button;
    }

    private void dataToView() {
        // 数据转换为View（可以用ListAdapter优化）
        for(int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            // List slot 0 sits at the top-left. A slot at the start of a row is anchored below the
            // cell one row up, and any other slot sits right of its predecessor. For example, with
            // rowCount 4, slot 8 goes below slot 4 and slot 9 goes right of slot 8.
            if(i == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCellSize, mCellSize);
                button.setLayoutParams(lp);
                lp.topMargin=0;
                lp.leftMargin=0;
                addView(button);
            } else if(i % rowCount == 0) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCellSize, mCellSize);
                lp.addRule(RelativeLayout.BELOW, buttons.get(i - rowCount).getId());
                lp.addRule(RelativeLayout.ALIGN_LEFT, buttons.get(i - rowCount).getId());
                lp.topMargin=mCellMargin;
                button.setLayoutParams(lp);
                addView(button);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mCellSize, mCellSize);
                lp.addRule(RelativeLayout.RIGHT_OF, buttons.get(i - 1).getId());
                lp.addRule(RelativeLayout.ALIGN_TOP, buttons.get(i - 1).getId());
                lp.leftMargin=mCellMargin;
                button.setLayoutParams(lp);
                addView(button);
            }
        }
    }

    /**
     * Counts correct taps, which also equals the number last tapped correctly. 0 means none yet.
     */
    int index = 0;
    long startTime = 0L;

    @Override
    public void onClick(View v) {
        // A tap is correct only when the button's number is the next one expected. After
        // completion no id equals n² + 1, so any further tap takes the wrong branch.
        if(v.getId() == index + 1){
            index ++;

            // Reached when index hits n², for example the 25th correct tap on a 5×5 grid. The time
            // is measured from the end of init().
            if(index >= rowCount * rowCount){
                listener.onSchulteCompleted(System.currentTimeMillis() - startTime);
            }

            cleanGridBackground();

            mySound.play(R.raw.right1);
        }
        else{
            v.setBackgroundResource(R.drawable.quavotia_shape_rect_orange);

            // After 500 ms the orange flash is cleared, and the green mark for the current index
            // is restored.
            new Handler().postDelayed(() -> {
                cleanGridBackground();
            }, 500);

            mySound.play(R.raw.error1);
        }
    }

    /**
     * Resets every button, then greens the one whose id equals index. With index 0 no button
     * matches, so none is green.
     */
    private void cleanGridBackground(){
        for (Button button : buttons) {
            button.setBackgroundResource(R.drawable.quavotia_selector_rect_light_grey);
            if(button.getId() == index){
                button.setBackgroundResource(R.drawable.quavotia_shape_rect_green);
            }
        }
    }
}
