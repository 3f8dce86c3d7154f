/*
 * Shows a list of ChangePart records as cells, each with a rounded image and an optional name
 * label. Cell views are reused: the first time a cell is built its child views are looked up once
 * and kept in a ViewHolder stored in the view's tag. The list is held by reference, so later
 * changes to it show up on the next redraw.
 */
package cn.quavotia.game.change;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import java.util.List;

public class OnlinePartAdapter extends BaseAdapter {

    private Context context;
    private List<ChangePart> data;

    public OnlinePartAdapter(Context context, List<ChangePart> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data exists.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the ChangePart, so callers read the part from their own
        // list by index, as OnlinePartDialog does.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to reuse, so the findViewById lookups
        // run once per inflated view rather than once per bind.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.game_adapter_change_part, null);
            holder.ivIcon = view.findViewById(R.id.iv_change_part);
            holder.tvName = view.findViewById(R.id.tv_change_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ChangePart part = data.get(i);
        // The thumbnail is preferred, and the file name is used only when the thumbnail is empty;
        // both paths show the image_holder drawable as the placeholder.
        if (StringUtils.isEmpty(part.getThumbnail())) {
            GlideUtils.setRoundStorageImage(context, holder.ivIcon, part.getFileName(), R.drawable.image_holder, 0);
        } else {
            GlideUtils.setRoundStorageImage(context, holder.ivIcon, part.getThumbnail(), R.drawable.image_holder, 0);
        }

        // Visibility is set in both branches because a reused view may still be GONE from an
        // earlier row that had no name.
        if (StringUtils.isEmpty(part.getName())) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(part.getName());
        }
        return view;
    }

    /**
     * Holds the two child views of one cell; it is kept in the cell's tag while that view is
     * reused.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
