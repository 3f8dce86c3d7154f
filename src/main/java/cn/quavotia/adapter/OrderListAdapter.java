package cn.quavotia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.model.score.OnlineSalesOrder;
import cn.quavotia.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	Context context = null;
	private List<OnlineSalesOrder> orders;

	public OrderListAdapter(Context context, List<OnlineSalesOrder> orders) {
		this.context = context;
		this.orders = orders;
	}

	@Override
	public int getCount() {
		return orders.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_history, null);
			viewhloder.tvPaymentId = (TextView) convertView.findViewById(R.id.tv_order_payment_id);
			viewhloder.tvStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			viewhloder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
			viewhloder.tvDescription = (TextView) convertView.findViewById(R.id.tv_order_description);
			viewhloder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			viewhloder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
			viewhloder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
			convertView.setTag(viewhloder);
		} else {
			viewhloder = (ViewHolder) convertView.getTag();
		}
		OnlineSalesOrder item = orders.get(position);
		viewhloder.tvPaymentId.setText(item.getPaymentId());
		viewhloder.tvTitle.setText(item.getTitle());
		String des=item.getDescription();
		if(!StringUtils.isEmpty(item.getFeedback())) {
			des+="\n"+item.getFeedback();
		}
		viewhloder.tvDescription.setText(des);
		
		Glide.with(context).load(item.getIcon()).into(viewhloder.ivIcon);
		if(item.getPayment()==1) {
			viewhloder.tvPrice.setText(item.getScore()+"积分");
		}else {
			viewhloder.tvPrice.setText(item.getPrice()+"元");
		}
		
		if(item.getStatus()==0) {
			viewhloder.tvStatus.setText(R.string.info_order_payment_required);
			viewhloder.tvStatus.setTextColor(Color.RED);
		}else if(item.getStatus()==-1) {
			viewhloder.tvStatus.setText(R.string.info_order_cancel);
			viewhloder.tvStatus.setTextColor(Color.RED);
		}else if(item.getStatus()==1) {
			viewhloder.tvStatus.setText(R.string.info_order_payment_success);
			viewhloder.tvStatus.setTextColor(Color.BLUE);
		}else if(item.getStatus()==2) {
			viewhloder.tvStatus.setText(R.string.info_order_deliver_start);
			viewhloder.tvStatus.setTextColor(Color.BLUE);
		}else if(item.getStatus()==3) {
			viewhloder.tvStatus.setText(R.string.info_order_success);
			viewhloder.tvStatus.setTextColor(context.getResources().getColor(R.color.light_green));
		}
		
		viewhloder.tvCreateTime.setText(Constant.DB_FORMAT.format(item.getCreateTime()));
		return convertView;
	}

	private class ViewHolder {
		TextView tvPaymentId;//tv_order_payment_id
		TextView tvStatus;//tv_order_status
		TextView tvTitle;//tv_order_title
		TextView tvDescription;//tv_order_description
		ImageView ivIcon;//iv_order_icon
		TextView tvPrice;//tv_order_price
		TextView tvCreateTime;//tv_order_create_time
	}
}
