/*
 * Grid adapter that draws one cell per LevelDto with its level number. Each cell is styled as
 * locked, current or passed by comparing its number with the current level. Cells are reused
 * through a ViewHolder kept in the view tag, and update swaps in a new list and current level
 * before redrawing.
 */
package cn.quavotia.game.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;

import java.util.List;

/**
 * 关卡基础适配器
 */
public class GameAdapter extends BaseAdapter {

    protected Context context;
    protected List<LevelDto> data;
    private int currentLevel = 1;

    public GameAdapter(Context context, List<LevelDto> data, int currentLevel) {
        this.context = context;
        this.data = data;
        this.currentLevel = currentLevel;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the LevelDto, so callers read the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters are not resolved against
            // the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.game_list_item_level, null);
            viewHolder.tvLevel = convertView.findViewById(R.id.tv_maze_level);
            viewHolder.llLevel = convertView.findViewById(R.id.ll_game_level);
            viewHolder.image = convertView.findViewById(R.id.iv_maze_level_score);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LevelDto level = data.get(position);
        viewHolder.tvLevel.setText(String.valueOf(level.getLevel()));
        // Shrinks the text for four-digit and three-digit level numbers so they fit the cell.
        if (level.getLevel() >= 1000) {
            viewHolder.tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        } else if (level.getLevel() >= 100) {
            viewHolder.tvLevel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        }
        // For example, with current level 5, level 7 is locked, level 5 is highlighted and level 3
        // shows the three-star passed image.
        if (level.getLevel() > currentLevel) {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            viewHolder.image.setImageResource(R.drawable.star_inactive);
        } else if (level.getLevel() == currentLevel) {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
            viewHolder.image.setImageResource(R.drawable.star_bg);
        } else {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
            viewHolder.image.setImageResource(R.drawable.star_3);
        }
        return convertView;
    }

    /**
     * Keeps the given list reference, so later changes to the caller's list show up on the next
     * redraw.
     */
    public void update(List<LevelDto> data, int currentLevel) {
        this.data = data;
        this.currentLevel = currentLevel;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tvLevel;
        public LinearLayout llLevel;
        public ImageView image;
    }
}
