/*
 * Lists feedback entries with the question text, an optional reply section and the creation time.
 * Rows are recycled through a ViewHolder kept in the view tag. Each bind sets every field, so a
 * recycled row shows only the current entry.
 */
package cn.quavotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.model.Feedback;
import cn.quavotia.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class FeedbackItemAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * The list is held by reference; getCount reads its size on each call, so it must not be null.
	 */
	private List<Feedback> feedbacks;

	public FeedbackItemAdapter(Context context, List<Feedback> feedbacks) {
		this.context = context;
		this.feedbacks = feedbacks;
	}

	@Override
	public int getCount() {
		return feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
			holder.tvFeedback = (TextView) convertView.findViewById(R.id.tv_feedback_question);
			holder.tvReply = (TextView) convertView.findViewById(R.id.tv_feedback_answer);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			holder.llAnswer = (LinearLayout) convertView.findViewById(R.id.ll_feedback_answer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Feedback feedback = feedbacks.get(position);
		holder.tvFeedback.setText(feedback.getDescription());
		// When StringUtils.isEmpty reports no reply, the reply text is cleared and the whole
		// answer layout is hidden. Otherwise the text is set and the layout is shown again, which
		// undoes a hide left over from a recycled row.
		if(StringUtils.isEmpty(feedback.getReply())) {
			holder.tvReply.setText("");
			holder.llAnswer.setVisibility(View.GONE);
		}else {
			holder.tvReply.setText(feedback.getReply());
			holder.llAnswer.setVisibility(View.VISIBLE);
		}
		// getCreateTime is wrapped in a Date, so it is taken as epoch milliseconds, and it is
		// printed with the shared VIEW_FORMAT.
		holder.tvTime.setText(Constant.VIEW_FORMAT.format(new Date(feedback.getCreateTime())));

		return convertView;
	}

	private class ViewHolder {
		TextView tvFeedback;
		TextView tvReply;
		TextView tvTime;
		LinearLayout llAnswer;
	}
}
