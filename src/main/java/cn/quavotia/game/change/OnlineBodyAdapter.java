/*
 * Feeds the model chooser list, one row per record with a rounded image and its name. Row views
 * are reused, and a holder stored in the view's tag saves looking up the child views again.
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

public class OnlineBodyAdapter extends BaseAdapter {

    private Context mContext;
    private List<ChangePart> mData;
    class ViewHolder{
    	ImageView ivIcon;
        TextView tvName;
    }
    
    public OnlineBodyAdapter(Context context, List<ChangePart> list) {
    	mContext = context;
    	mData = list;
    }
    
    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the record; callers read records from their own list.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_adapter_change_body, null);
            holder.ivIcon = convertView.findViewById(R.id.iv_change_part);
            holder.tvName = convertView.findViewById(R.id.tv_change_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChangePart model = mData.get(position);
        // Falls back to the main image file when the record has no thumbnail.
        if (StringUtils.isEmpty(model.getThumbnail())) {
			GlideUtils.setRoundStorageImage(mContext, holder.ivIcon, model.getFileName(), R.drawable.image_holder, 0);
		} else {
			GlideUtils.setRoundStorageImage(mContext, holder.ivIcon, model.getThumbnail(), R.drawable.image_holder, 0);
		}
        holder.tvName.setText(model.getName());
        return convertView;
    }
}
