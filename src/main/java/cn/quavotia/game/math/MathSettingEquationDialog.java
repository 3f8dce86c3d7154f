/*
 * Shows a setup dialog for arithmetic practice. It loads the maximum number, question count,
 * operator switches and continuous toggle from SettingDao, lets the user step or toggle them, and
 * writes everything back when the done button is pressed. The boolean fields hold the operator
 * state between clicks, while the two counts live only in their TextViews and are parsed back from
 * the shown text. onCreate must inflate the layout before initView loads settings and wires
 * listeners, and startPractice saves, notifies the listener with 0 and dismisses.
 */
package cn.quavotia.game.math;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.IntegerListener;

public class MathSettingEquationDialog extends Dialog implements View.OnClickListener{

	/**
	 * These defaults match the fallbacks initView passes to getBooleanValue, and initView
	 * overwrites them before any click.
	 */
	private boolean plus = true;
	private boolean sub = true;
	private boolean mul = false;
	private boolean div = false;
	private boolean continous = false;
	private IntegerListener listener = null;
	
	/**
	 * Package-visible setting keys, so other classes in this package can use the same names for
	 * the values saved here.
	 */
	interface DB_KEY{
		String KEY_MAX = "key_math_max";
		String KEY_AMOUNT = "key_math_amount";
		String KEY_PLUS = "key_math_plus";
		String KEY_SUB = "key_math_sub";
		String KEY_MUL = "key_math_mul";
		String KEY_DIV = "key_math_div";
		String KEY_CONTINOUS = "key_math_continous";
		String KEY_POSITION = "key_math_position";
	}
	
	public MathSettingEquationDialog(Activity context, IntegerListener listener) {
		super(context);
		// Back press and outside touches cannot close the dialog, so startPractice is the path by
		// which this class dismisses it.
		super.setCancelable(false);
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content, or Android
		// throws; initView then needs the inflated views.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_math_equation_setting);
		initView();
	}
	
	private void initView() {
		((TextView)findViewById(R.id.tv_math_max)).setText(String.valueOf(SettingDao.getInstance(getContext())
				.getIntValue(DB_KEY.KEY_MAX, 10)));
		((TextView)findViewById(R.id.tv_math_amount)).setText(String.valueOf(SettingDao.getInstance(getContext())
				.getIntValue(DB_KEY.KEY_AMOUNT, 10)));
		// With nothing stored, plus and minus start enabled, while multiplication, division and
		// continuous mode start off.
		plus = SettingDao.getInstance(getContext()).getBooleanValue(DB_KEY.KEY_PLUS, true);
		sub = SettingDao.getInstance(getContext()).getBooleanValue(DB_KEY.KEY_SUB, true);
		mul = SettingDao.getInstance(getContext()).getBooleanValue(DB_KEY.KEY_MUL, false);
		div = SettingDao.getInstance(getContext()).getBooleanValue(DB_KEY.KEY_DIV, false);
		continous = SettingDao.getInstance(getContext()).getBooleanValue(DB_KEY.KEY_CONTINOUS, false);
		refreshOperator();
		((ImageButton) findViewById(R.id.ib_math_max_add)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_math_max_sub)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_math_amount_add)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_math_amount_sub)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_operator_plus)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_operator_sub)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_operator_mul)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.ib_operator_div)).setOnClickListener(this);
		((ImageView)findViewById(R.id.iv_math_continuous)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_math_setting_done)).setOnClickListener(this);
	}
	
	/**
	 * Repaints the four operator buttons and the continuous image from the boolean fields: an
	 * enabled operator gets its own colour, a disabled one grey. It must run after each successful
	 * toggle, because changing a field alone does not update the views.
	 */
	private void refreshOperator() {
		ImageButton btnPlus = (ImageButton)findViewById(R.id.ib_operator_plus);
		if(plus) {
			btnPlus.setBackgroundResource(R.drawable.quavotia_shape_circle_orange);
		} else {
			btnPlus.setBackgroundResource(R.drawable.quavotia_shape_circle_grey);
		}
		ImageButton btnSub = (ImageButton)findViewById(R.id.ib_operator_sub);
		if(sub) {
			btnSub.setBackgroundResource(R.drawable.quavotia_shape_circle_green);
		} else {
			btnSub.setBackgroundResource(R.drawable.quavotia_shape_circle_grey);
		}
		ImageButton btnMul = (ImageButton)findViewById(R.id.ib_operator_mul);
		if(mul) {
			btnMul.setBackgroundResource(R.drawable.quavotia_shape_circle_red);
		} else {
			btnMul.setBackgroundResource(R.drawable.quavotia_shape_circle_grey);
		}
		ImageButton btnDiv = (ImageButton)findViewById(R.id.ib_operator_div);
		if(div) {
			btnDiv.setBackgroundResource(R.drawable.quavotia_selector_circle_blue);
		} else {
			btnDiv.setBackgroundResource(R.drawable.quavotia_shape_circle_grey);
		}
		ImageView iv = ((ImageView)findViewById(R.id.iv_math_continuous));
		iv.setImageResource(continous?R.drawable.quavotia_toggle_on:R.drawable.quavotia_toggle_off);
	}

	@Override
	public void onClick(View view) {
		// The handlers ignore their View argument, so null is passed; a click from any other view
		// falls through with no effect.
		if(view.getId() == R.id.ib_math_max_add) {
			addMax(null);
		} else if(view.getId() == R.id.ib_math_max_sub) {
			subMax(null);
		} else if(view.getId() == R.id.ib_math_amount_add) {
			addAmount(null);
		} else if(view.getId() == R.id.ib_math_amount_sub) {
			subAmount(null);
		} else if(view.getId() == R.id.ib_operator_plus) {
			switchPlus(null);
		} else if(view.getId() == R.id.ib_operator_sub) {
			switchSub(null);
		} else if(view.getId() == R.id.ib_operator_mul) {
			switchMul(null);
		} else if(view.getId() == R.id.ib_operator_div) {
			switchDiv(null);
		} else if(view.getId() == R.id.iv_math_continuous) {
			switchContinous(null);
		} else if(view.getId() == R.id.btn_math_setting_done) {
			startPractice(null);
		}
	}
	
	public void startPractice(View v) {
		int max = Integer.parseInt(((TextView)findViewById(R.id.tv_math_max)).getText().toString());
		int amount = Integer.parseInt(((TextView)findViewById(R.id.tv_math_amount)).getText().toString());
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_MAX, String.valueOf(max));
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_AMOUNT, String.valueOf(amount));
		// Booleans are stored as text through String.valueOf and read back with getBooleanValue on
		// the next opening.
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_PLUS, String.valueOf(plus));
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_SUB, String.valueOf(sub));
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_MUL, String.valueOf(mul));
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_DIV, String.valueOf(div));
		SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_CONTINOUS, String.valueOf(continous));
		// The checked button maps to a stored code: the number button to 1, the result button to
		// 2, and any other state, including nothing checked, to 0.
		RadioGroup rg = (RadioGroup)findViewById(R.id.rg_math_position);
		if(rg.getCheckedRadioButtonId() == R.id.btn_position_number) {
			SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_POSITION, "1");
		} else if(rg.getCheckedRadioButtonId() == R.id.btn_position_result) {
			SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_POSITION, "2");
		} else {
			SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_POSITION, "0");
		}
		// Saving happens before this call, so anything the listener triggers that reads these keys
		// sees the new values.
		if(listener != null) listener.select(0);
		this.dismiss();
	}

	/**
	 * Adds one with a floor of 1. The clamp fires only when the shown value was negative, for
	 * example -3 becomes -2 and is then reset to 1, or when the increment wraps past
	 * Integer.MAX_VALUE.
	 */
	public void addMax(View v) {
		TextView max = (TextView)findViewById(R.id.tv_math_max);
		int number = Integer.parseInt(max.getText().toString());
		number = number + 1;
		if(number <= 0) number = 1;
		max.setText(String.valueOf(number));
	}
	
	/**
	 * From 1 the result 0 is reset to 1, so these buttons never take the maximum below 1.
	 */
	public void subMax(View v) {
		TextView max = (TextView)findViewById(R.id.tv_math_max);
		int number = Integer.parseInt(max.getText().toString());
		number = number - 1;
		if(number <= 0) number = 1;
		max.setText(String.valueOf(number));
	}
	
	public void addAmount(View v) {
		TextView amount = (TextView)findViewById(R.id.tv_math_amount);
		int number = Integer.parseInt(amount.getText().toString());
		number = number + 1;
		if(number <= 0) number = 1;
		amount.setText(String.valueOf(number));
	}
	
	public void subAmount(View v) {
		TextView amount = (TextView)findViewById(R.id.tv_math_amount);
		int number = Integer.parseInt(amount.getText().toString());
		number = number - 1;
		if(number <= 0) number = 1;
		amount.setText(String.valueOf(number));
	}
	
	/**
	 * Reverts the toggle if it would leave all four operators off, so at least one stays enabled.
	 * When the toggle is reverted, nothing is repainted because the state is unchanged. The other
	 * three switches follow the same rule.
	 */
	public void switchPlus(View v) {
		plus = !plus;
		if(!plus && !sub && !mul && !div) {
			plus = !plus;
		} else {
			refreshOperator();
		}
	}
	
	public void switchSub(View v) {
		sub = !sub;
		if(!plus && !sub && !mul && !div) {
			sub = !sub;
		} else {
			refreshOperator();
		}
	}
	
	public void switchMul(View v) {
		mul = !mul;
		if(!plus && !sub && !mul && !div) {
			mul = !mul;
		} else {
			refreshOperator();
		}
	}
	
	public void switchDiv(View v) {
		div = !div;
		if(!plus && !sub && !mul && !div) {
			div = !div;
		} else {
			refreshOperator();
		}
	}
	
	/**
	 * Continuous mode has no such constraint, so it always flips and repaints.
	 */
	public void switchContinous(View v) {
		continous = !continous;
		refreshOperator();
	}
}
