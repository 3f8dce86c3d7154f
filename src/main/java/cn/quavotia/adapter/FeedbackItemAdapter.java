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
		ViewHolder viewhloder;
		if (convertView == null) {
			viewhloder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_feedback, null);
			viewhloder.tvFeedback = (TextView) convertView.findViewById(R.id.tv_feedback_question);
			viewhloder.tvReply = (TextView) convertView.findViewById(R.id.tv_feedback_answer);
			viewhloder.tvTime = (TextView) convertView.findViewById(R.id.tv_feedback_time);
			viewhloder.llAnswer = (LinearLayout) convertView.findViewById(R.id.ll_feedback_answer);
			convertView.setTag(viewhloder);
		} else {
			viewhloder = (ViewHolder) convertView.getTag();
		}
		Feedback feedback = feedbacks.get(position);
		viewhloder.tvFeedback.setText(feedback.getDescription());
		if(StringUtils.isEmpty(feedback.getReply())) {
			viewhloder.tvReply.setText("");
			viewhloder.llAnswer.setVisibility(View.GONE);
		}else {
			viewhloder.tvReply.setText(feedback.getReply());
			viewhloder.llAnswer.setVisibility(View.VISIBLE);
		}
		viewhloder.tvTime.setText(Constant.VIEW_FORMAT.format(new Date(feedback.getCreateTime())));

		return convertView;
	}

	private class ViewHolder {
		TextView tvFeedback;
		TextView tvReply;
		TextView tvTime;
		LinearLayout llAnswer;
	}
}
