/*
 * Fills the level-selection page with up to 12 consecutive levels and opens IdiomGuessActivity for
 * a tapped level only if it is unlocked, passing its key and the game type as extras.
 */
package cn.quavotia.game.idiom;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.common.LevelDto;

import java.util.ArrayList;

public class IdiomGuessLevelActivity extends GameLevelActivity {

    @Override
    protected void initData() {
        this.checkPage();
        // 一页 12 关
        int levelCount = Math.min((287 - this.page * 12), 12);
        if (this.levels == null) {
            levels = new ArrayList<LevelDto>();
        }
        this.levels.clear();
        for (int i = 1; i <= levelCount; i++) {
            levels.add(new LevelDto(this.page * 12 + i, this.page * 12 + i));
        }
        if (this.adapter != null) {
            this.adapter.update(this.levels, this.getCurLevelId());
        }
    }

    @Override
    protected boolean isOnlineData() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int curLevelId = this.getCurLevelId();
        LevelDto levelDto = this.levels.get(position);
        // Taps on locked levels, those above the current level id, are ignored.
        if (levelDto.getLevel() <= curLevelId) {
            Intent intent = new Intent(this, IdiomGuessActivity.class);
            intent.putExtra("param_1_", levelDto.getKey());
            intent.putExtra("param_2_", this.type);
            startActivity(intent);
        }
    }

    @Override
    protected void checkPage() {
        // Keeps page within 0..23, the pages that the 287 levels fill.
        if (this.page < 0) { // 不能低于0
            this.page = 0;
        } else if (this.page >= 24) {
            this.page = 23;
        }
    }

}
