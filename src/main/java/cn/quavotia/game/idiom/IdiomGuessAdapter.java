/*
 * Adapts a list of level numbers for a level grid: each cell shows its number and, compared with
 * the highest unlocked level stored in SettingDao for gameId, a locked, current or passed
 * background with a matching star image.
 */
package cn.quavotia.game.idiom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;

import java.util.List;

public class IdiomGuessAdapter extends BaseAdapter {

    protected Context context;

    /**
     * Suffix of the SettingDao key, so it must match the type the game activity uses when saving
     * progress.
     */
    private int gameId;

    private List<Integer> levels;

    public IdiomGuessAdapter(Context context, List<Integer> levels, int gameId) {
        this.context = context;
        this.levels = levels;
        this.gameId = gameId;
    }

    @Override
    public int getCount() {
        return this.levels.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Recycled views keep their child views in a ViewHolder tag, so findViewById runs only
        // when a cell is first inflated.
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.game_list_item_level, null);
            viewHolder.tvLevel = view.findViewById(R.id.tv_maze_level);
            viewHolder.llLevel = view.findViewById(R.id.ll_game_level);
            viewHolder.image = view.findViewById(R.id.iv_maze_level_score);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Read on every getView so cells reflect progress saved after the adapter was built; e.g.
        // with stored level 4, cell 3 shows passed, 4 current and 5 locked.
        int curLevel = SettingDao.getInstance(this.context).getIntValue("key_game_level_" + gameId, 1);
        int level = this.levels.get(position);
        viewHolder.tvLevel.setText(String.valueOf(level));
        if (level > curLevel) {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_lock);
            viewHolder.image.setImageResource(R.drawable.star_inactive);
        } else if (level == curLevel) {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_current);
            viewHolder.image.setImageResource(R.drawable.star_bg);
        } else {
            viewHolder.llLevel.setBackgroundResource(R.drawable.bg_game_level_pass);
            viewHolder.image.setImageResource(R.drawable.star_3);
        }
        return view;
    }

    public class ViewHolder {
        public TextView tvLevel;
        public LinearLayout llLevel;
        public ImageView image;
    }

}
