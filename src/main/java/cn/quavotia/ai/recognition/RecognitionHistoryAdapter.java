/*
 * Binds each RecognizeResult to a reusable row that shows the poster's avatar, the recognized
 * image, a tagged sentence, the creation time and a delete button. Every tap is passed to the
 * RecognitionListener given by the hosting activity, which does the network work. The list
 * reference is replaced through updateList, which also triggers a redraw.
 */
package cn.quavotia.ai.recognition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.component.tag.TagTextView;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;

import java.util.List;

public class RecognitionHistoryAdapter extends BaseAdapter {

    Context context = null;
    /**
     * Same list object the activity holds; null is read as empty.
     */
    private List<RecognizeResult> results;
    private RecognitionListener listener;

    public RecognitionHistoryAdapter(Context context, List<RecognizeResult> results, RecognitionListener listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the record; getView reads the record from
        // results directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {

        public ImageView ivFace;
        public TagTextView tvDesc;
        public ImageView ivImage;
        public TextView tvTime;
        public Button btnDelete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recognition_history, null);
            holder.ivFace = convertView.findViewById(R.id.iv_user_avatar);
            holder.tvDesc = convertView.findViewById(R.id.tv_rec_description);
            holder.ivImage = convertView.findViewById(R.id.iv_rec_image);
            holder.tvTime = convertView.findViewById(R.id.tv_create_time);
            holder.btnDelete = convertView.findViewById(R.id.btn_rec_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click lambdas below capture this row's record; listeners are set again on
        // every bind because a recycled row would otherwise keep an earlier record.
        final RecognizeResult result = results.get(position);

        //头像
        GlideUtils.setRoundImage(context, holder.ivFace, QuavotiaUtils.getUserAvatarUrl(result.getUserId()), R.drawable.quavotia_icon_default_avatar, QuavotiaUtils.dip2px(context, 5));
        holder.ivFace.setOnClickListener(v -> {
            if(listener != null){
                listener.onUser(result.getUserId());
            }
        });

        //图片
        GlideUtils.setRoundImage(context, holder.ivImage, result.getRecognizeImage(), R.drawable.image_holder, 0);
        holder.ivImage.setOnClickListener(v -> {
            if(listener != null){
                listener.onImage(result);
            }
        });

        //描述
        holder.tvDesc.setTagText(result.getUserName() + " 发现了 #" + result.getName() + "#");
        holder.tvDesc.setTagListener((tagText, position1) -> {
            if(listener != null){
                listener.onTag(tagText);
            }
        });

        holder.tvTime.setText(Constant.VIEW_FORMAT.format(result.getCreateTime()));

        // Delete is shown only when the stored login device id equals the row's userId or the
        // admin flag is set, e.g. id 42 sees it on a row by 42 but not on a row by 7; both
        // branches set visibility because rows are recycled.
        if(SettingDao.getInstance(context).getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0) != result.getUserId() && !QuavotiaSDK.ADMIN){
            holder.btnDelete.setVisibility(View.GONE);
        }else{
            holder.btnDelete.setVisibility(View.VISIBLE);
        }
        // The id travels in the button's tag, and onDelete casts it back to long.
        holder.btnDelete.setTag(result.getId());
        holder.btnDelete.setOnClickListener(v -> {
            if(listener != null){
                listener.onDelete(v);
            }
        });
        return convertView;
    }

    public void updateList(List<RecognizeResult> results) {
        this.results = results;
        notifyDataSetChanged();
    }
}
