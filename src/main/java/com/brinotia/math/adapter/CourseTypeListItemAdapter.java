/*
 * Shows a list of course types as rows. Each row has the type's name and an image loaded through
 * GlideWare. Rows are recycled through a holder kept in the view tag, so the child views are
 * looked up only when a row is inflated. The list is held by reference, so the owner can change it
 * in place and then call notifyDataSetChanged.
 */
package com.brinotia.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.component.GlideWare;
import cn.quavotia.model.data.CourseType;

import com.brinotia.math.R;

import java.util.List;

public class CourseTypeListItemAdapter extends BaseAdapter {

    private Context context;
    private List<CourseType> data;

    public CourseTypeListItemAdapter(Context context, List<CourseType> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the CourseType, so callers read the element from their
        // own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null view means nothing can be reused, so a row is inflated and its holder is stored.
        // Otherwise the recycled row's holder is reused.
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_course_types, null);
            vh = new ViewHolder();
            vh.name = (TextView)view.findViewById(R.id.course_name);
            vh.image = (ImageView)view.findViewById(R.id.course_image);
            view.setTag(vh);
        } else {
            vh = (ViewHolder)view.getTag();
        }

        CourseType ct = data.get(i);
        // A new GlideWare is created on every bind, so a recycled row gets the image for its new
        // position.
        new GlideWare(vh.image, context, ct.getImageUrl(), 1);
        vh.name.setText(ct.getName());
        return view;
    }

    class ViewHolder {
        TextView name;
        ImageView image;
    }
}
