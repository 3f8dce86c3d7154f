/*
 * Shows each promotion as a row with an image, a title, a score line and an action button whose
 * look depends on the task state reported by UserTaskUtils. Every button shares the one click
 * listener passed in and carries its Promote as a tag, so that listener can tell which row was
 * tapped. Because row views are recycled through a tagged holder, getView sets the text,
 * visibility, background and colour again on every bind rather than relying on what the row held
 * before.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.model.Promote;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.UserTaskUtils;

import java.util.List;

public class PromoteListItemAdapter extends BaseAdapter {
    private Context context;
    private List<Promote> data;
    private View.OnClickListener onOpenClick;

    public PromoteListItemAdapter(Context context, List<Promote> promotes, View.OnClickListener onOpenClick) {
        this.context = context;
        this.data = promotes;
        this.onOpenClick = onOpenClick;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_promote_list, null);
            vh.image = (ImageView) view.findViewById(R.id.promote_image);
            vh.name = (TextView) view.findViewById(R.id.promote_name);
            vh.description = (TextView) view.findViewById(R.id.promote_desc);
            vh.action = (Button) view.findViewById(R.id.btn_action);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        Promote promote = data.get(i);
        String title = promote.getName();
        // Promotions with a maximum above 1 show progress after the name; for example name
        // "Share", a task count of 1 and a maximum of 3 give "Share(1/3)". A maximum of 1 or less
        // leaves the bare name.
        if (promote.getMaximum() > 1) {
            title = title + "(" + UserTaskUtils.getTaskCount(promote) + "/" + promote.getMaximum() + ")";
        }
        vh.name.setText(title);
        vh.description.setText(promote.getScore() + context.getString(R.string.info_score));

        // The shared click listener reads this tag to find which promotion the tapped button
        // belongs to.
        vh.action.setTag(promote);
        vh.action.setOnClickListener(onOpenClick);

        // Unavailable tasks hide the button entirely; available ones show a filled theme button
        // with white text when completed, and a bordered button with theme-coloured text
        // otherwise.
        if (UserTaskUtils.checkTaskAvailable(context, promote)) {

            vh.action.setVisibility(View.VISIBLE);
            if (UserTaskUtils.checkTaskCompleted(context, promote)) {
                vh.action.setText(R.string.info_score_take);
                vh.action.setBackgroundResource(R.drawable.quavotia_selector_rect_theme);
                vh.action.setTextColor(Color.WHITE);
            } else {
                vh.action.setText(R.string.info_score_start_task);
                vh.action.setBackgroundResource(R.drawable.quavotia_selector_rect_border_theme);
                vh.action.setTextColor(context.getResources().getColor(R.color.theme_style));
            }
        } else {
            vh.action.setVisibility(View.GONE);
        }

        GlideUtils.setImage(context, vh.image, promote.getImage());

        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView description;
        Button action;
    }
}
