/*
 * Lists online sales orders with payment id, title, description, icon, price, status and creation
 * time. Each row is rebound from the order at its position. The icon is loaded with Glide, the
 * price shows either points or money depending on the payment type, and the status code picks both
 * a string resource and a text colour.
 */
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
	/**
	 * The list is held by reference; getCount reads its size on each call, so it must not be null.
	 */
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_history, null);
			holder.tvPaymentId = (TextView) convertView.findViewById(R.id.tv_order_payment_id);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_order_title);
			holder.tvDescription = (TextView) convertView.findViewById(R.id.tv_order_description);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_order_icon);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.tvCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnlineSalesOrder item = orders.get(position);
		holder.tvPaymentId.setText(item.getPaymentId());
		holder.tvTitle.setText(item.getTitle());
		// A non-empty feedback is appended on its own line under the description, e.g. "Item" and
		// "Sent" become "Item\nSent".
		String des=item.getDescription();
		if(!StringUtils.isEmpty(item.getFeedback())) {
			des+="\n"+item.getFeedback();
		}
		holder.tvDescription.setText(des);
		
		// Glide.with(context) ties the icon load to the lifecycle of that context.
		Glide.with(context).load(item.getIcon()).into(holder.ivIcon);
		// Payment type 1 shows the score with a points suffix; any other type shows the price with
		// a yuan suffix.
		if(item.getPayment()==1) {
			holder.tvPrice.setText(item.getScore()+"积分");
		}else {
			holder.tvPrice.setText(item.getPrice()+"元");
		}
		
		// The codes handled are 0 (payment required) and -1 (cancelled) in red, 1 (paid) and 2
		// (delivery started) in blue, and 3 (completed) in light green. Any other code sets
		// neither text nor colour, so the view keeps whatever it last showed.
		if(item.getStatus()==0) {
			holder.tvStatus.setText(R.string.info_order_payment_required);
			holder.tvStatus.setTextColor(Color.RED);
		}else if(item.getStatus()==-1) {
			holder.tvStatus.setText(R.string.info_order_cancel);
			holder.tvStatus.setTextColor(Color.RED);
		}else if(item.getStatus()==1) {
			holder.tvStatus.setText(R.string.info_order_payment_success);
			holder.tvStatus.setTextColor(Color.BLUE);
		}else if(item.getStatus()==2) {
			holder.tvStatus.setText(R.string.info_order_deliver_start);
			holder.tvStatus.setTextColor(Color.BLUE);
		}else if(item.getStatus()==3) {
			holder.tvStatus.setText(R.string.info_order_success);
			// The light green comes from the app's colour resources, unlike the Color constants
			// used above.
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.light_green));
		}
		
		// The time is formatted with DB_FORMAT, not the VIEW_FORMAT used for feedback times.
		holder.tvCreateTime.setText(Constant.DB_FORMAT.format(item.getCreateTime()));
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
