/*
 * Supplies an AdapterView with one row per MathResultDetail, reusing row views through a
 * ViewHolder stored in each view's tag. Each row shows a 1-based index, the two numbers and the
 * user's answer. The answer is green when correct, and red with the correct answer added when
 * wrong.
 */
package cn.quavotia.game.math.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.game.math.model.MathResultDetail;

import java.util.List;

public class MathResultDetailAdapter extends BaseAdapter {
	private List<MathResultDetail> results = null;
	private Context context; 

	public MathResultDetailAdapter(Context context, List<MathResultDetail> results) {
		this.context = context;
		this.results = results;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row and results.get is not
		// reached.
		return results == null ? 0 : results.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MathResultDetail, so callers must index the
		// list to get the data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered; otherwise the holder in the tag
		// spares repeated findViewById calls.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_math_result_detail, null);
			viewHolder.tvNumber1 = (TextView)convertView.findViewById(R.id.tv_math_description_left);
			viewHolder.tvNumber2 = (TextView)convertView.findViewById(R.id.tv_math_description_right);
			viewHolder.tvQuestion = (TextView)convertView.findViewById(R.id.tv_math_description_question);
			viewHolder.tvIndex = (TextView)convertView.findViewById(R.id.tv_math_result_index);
			viewHolder.tvAnswer = (TextView)convertView.findViewById(R.id.tv_math_description_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		MathResultDetail result = results.get(position);
		
		viewHolder.tvIndex.setText(String.valueOf(position + 1));
		viewHolder.tvNumber1.setText(result.getNumber1());
		viewHolder.tvNumber2.setText(result.getNumber2());
		viewHolder.tvQuestion.setText(result.getMine());
		if(result.isResult()) {
			viewHolder.tvQuestion.setTextColor(context.getResources().getColor(R.color.quavotia_dark_green));
			// Clearing is needed because a recycled row may still show the answer text from a
			// wrong result.
			viewHolder.tvAnswer.setText(null);
		} else {
			viewHolder.tvQuestion.setTextColor(context.getResources().getColor(R.color.dark_red));
			viewHolder.tvAnswer.setText("答案："+result.getAnswer());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tvNumber1;
		TextView tvNumber2;
		TextView tvQuestion;
		TextView tvIndex;
		TextView tvAnswer;
	}
}
