/*
 * Shows story articles as rows of an optional image, a trimmed title and a summary taken from the
 * article content. Rows are reused through a tagged holder, and the like listener passed in is
 * stored with the adapter.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.model.story.StoryArticle;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

import java.util.List;

public class StoryListAdapter extends BaseAdapter {
    Context context = null;
    private List<StoryArticle> playList;
    private View.OnClickListener onLike;

    public StoryListAdapter(Context context, List<StoryArticle> playList, View.OnClickListener onLike) {
        this.context = context;
        this.playList = playList;
        this.onLike = onLike;
    }

    @Override
    public int getCount() {
        // Returns the size of the list as given; the list must be non-null.
        return playList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_story_list, null);
            vh.ivImage = (ImageView) view.findViewById(R.id.iv_story_image);
            vh.tvTitle = (TextView) view.findViewById(R.id.tv_story_title);
            vh.tvSummary = (TextView) view.findViewById(R.id.tv_story_summary);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        StoryArticle story = playList.get(position);

        // Articles without an image collapse the image view; visibility is set on both branches
        // because a recycled row may carry the other state.
        if (StringUtils.isEmpty(story.getImage())) {
            vh.ivImage.setVisibility(View.GONE);
        } else {
            vh.ivImage.setVisibility(View.VISIBLE);
            GlideUtils.setImage(context, vh.ivImage, story.getImage());
        }

        if (story != null && story.getTitle() != null) {
            vh.tvTitle.setText(story.getTitle().trim());
        }
        if (story != null && story.getContent() != null) {
            vh.tvSummary.setText(story.getContent().replaceAll("\u3000", ""));
        }

        return view;
    }

    private class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvSummary;
    }
}
