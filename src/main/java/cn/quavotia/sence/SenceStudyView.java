/*
 * A GameView subclass whose doDraw, doInit and doLogic overrides all have empty bodies, so nothing
 * here draws, sets up or updates state, and the sprites list is never assigned within this class.
 */
package cn.quavotia.sence;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.quavotia.game.engine.GameView;

import java.util.List;

public class SenceStudyView extends GameView {

    private List<SenceSprite> sprites;

    public SenceStudyView(Context context) {
        super(context);
    }

    public SenceStudyView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with a defStyleAttr of 0.
        this(context, attrs, 0);
    }

    public SenceStudyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void doDraw(Canvas canvas) {

    }

    @Override
    protected void doInit() {

    }

    @Override
    protected void doLogic() {

    }
}
