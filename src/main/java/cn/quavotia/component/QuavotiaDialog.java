/*
 * A modal dialog built from a DialogConfig. The static helpers fill a config and show a new
 * dialog; onCreate inflates the shared layout, and initViews reveals only the parts the config
 * supplies. Those parts are the gold line, title, checkbox, hint, plain or HTML text, bitmap,
 * remote background, and up to two buttons. Each button dismisses the dialog, calls submit or
 * cancel on the listener, and then calls check with the checkbox state if a check label was set.
 * Back presses do not close it, and a supplied bitmap is recycled on dismiss.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class QuavotiaDialog extends Dialog {
	private Activity activity;
	/**
	 * When this is null, initViews returns at once and the layout stays as inflated.
	 */
	private DialogConfig config;
	private DialogListener listener;

	/**
	 * Fields left null, empty or 0 keep their view hidden: strings are tested with
	 * StringUtils.isEmpty, and gold and height count only above 0. height is in dp. bitmap passes
	 * to the dialog, which recycles it on dismiss.
	 */
	public static class DialogConfig {
	    public String title = null;
	    public String content = null;
	    public String background = null;
	    public String contentType = null;
	    public String action = null;
	    public String cancel = null;
	    public String check = null;
	    public String hint = null;
	    public int gold = 0;
	    public Bitmap bitmap;
	    public int height = 0;
    }

	/**
	 * Only HTML changes rendering. Any other contentType, including null, shows the content as
	 * plain text.
	 */
	public interface ContentType {
		String TEXT = "TEXT";
		String HTML = "HTML";
	}

    /**
     * Only submit must be implemented. check runs after submit or cancel, and only when
     * DialogConfig.check has a label.
     */
    public interface DialogListener {
	    void submit();
	    default void check(boolean checked) {}
	    default void cancel() {}
    }

    /**
     * The activity must be non-null, since its OK string is read before any check. The dialog
     * shows one OK button and has no listener.
     */
    public static void showTipDialog(Activity activity, String title, String content) {
        showDialog(activity, title, content, activity.getString(R.string.system_ok), null, null, null);
    }

    /**
     * With the HTML content type, initViews parses the content with Html.fromHtml. Tapping OK only
     * closes the dialog.
     */
    public static void showHtmlTipDialog(Activity activity, String title, String content) {
        if (activity == null) {
            return;
        }
	    DialogConfig config = new DialogConfig();
	    config.title = title;
	    config.contentType = ContentType.HTML;
	    config.content = content;
        config.action = activity.getString(R.string.system_ok);
        config.cancel = null;
        config.hint = null;
        new QuavotiaDialog(activity, config, null).show();
    }

    /**
     * This variant shows the bitmap in place of text content. A gold value above 0 also shows a "
     * +gold" line.
     */
    public static void showDialog(Activity activity, String title, int gold, Bitmap bitmap,
                                  String action, String cancel, String hint, final DialogListener listener) {
        DialogConfig config = new DialogConfig();
        config.title = title;
        config.bitmap = bitmap;
        config.action = action;
        config.cancel = cancel;
        config.hint = hint;
        config.gold = gold;
        new QuavotiaDialog(activity, config, listener).show();
    }

    public static void showDialog(Activity activity, String title, int gold, String content,
                                  String action, String cancel, String hint, final DialogListener listener) {
	    DialogConfig config = new DialogConfig();
	    config.title = title;
	    config.content = content;
        config.action = action;
        config.cancel = cancel;
        config.hint = hint;
        config.gold = gold;
        new QuavotiaDialog(activity, config, listener).show();
    }

	public static void showDialog(Activity activity, String title, String content, String action,
			String cancel, String hint, final DialogListener listener) {
	    DialogConfig config = new DialogConfig();
	    config.title = title;
	    config.content = content;
        config.action = action;
        config.cancel = cancel;
        config.hint = hint;
        new QuavotiaDialog(activity, config, listener).show();
	}

    /**
     * The check label makes the checkbox row visible. Its checked state is reported through
     * listener.check after either button is tapped.
     */
    public static void showCheckableDialog(Activity activity, String title, String content, String action,
                                  String cancel, String check, final String hint, final DialogListener listener) {
        DialogConfig config = new DialogConfig();
        config.title = title;
        config.content = content;
        config.action = action;
        config.cancel = cancel;
        config.check = check;
        config.hint = hint;
        new QuavotiaDialog(activity, config, listener).show();
    }

    /**
     * This only stores the arguments. The views are built in onCreate, which runs when the dialog
     * is first shown.
     */
    public QuavotiaDialog(Activity activity, DialogConfig config, final DialogListener listener) {
		super(activity, R.style.dialogNoBg);
		this.activity = activity;
		this.config = config;
		this.listener = listener;
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		initViews();
        setCancelable(false);
        final QuavotiaDialog dialog = this;
        // 关闭时回收图片
        setOnDismissListener(dialogInterface -> {
                if (dialog.config != null && dialog.config.bitmap != null) {
                    dialog.config.bitmap.recycle();
                    // The reference is cleared so that a later dismiss skips the already recycled
                    // bitmap.
                    dialog.config.bitmap = null;
                }
            });
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		if (config == null) {
		    return;
        }
		LinearLayout ll_dialog_gold = this.findViewById(R.id.ll_dialog_gold);
        // For example, gold 5 shows " +5", while 0 or a negative value hides the whole row.
        if (config.gold > 0) {
            ll_dialog_gold.setVisibility(View.VISIBLE);
            TextView tv_dialog_gold = this.findViewById(R.id.tv_dialog_gold);
            tv_dialog_gold.setText(" +" + config.gold);
        } else {
            ll_dialog_gold.setVisibility(View.GONE);
        }
		// 设置标题
		if (!StringUtils.isEmpty(config.title)) {
            TextView tv_dialog_title = this.findViewById(R.id.tv_dialog_title);
            tv_dialog_title.setText(config.title);
            tv_dialog_title.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(config.check)) {
            LinearLayout ll_dialog_check = this.findViewById(R.id.ll_dialog_check);
            ll_dialog_check.setVisibility(View.VISIBLE);
            CheckBox cb_dialog_check = this.findViewById(R.id.cb_dialog_check);
            cb_dialog_check.setText(config.check);
        }
		if (!StringUtils.isEmpty(config.hint)) {
            TextView tv_dialog_hint = this.findViewById(R.id.tv_dialog_hint);
            tv_dialog_hint.setText(config.hint);
            tv_dialog_hint.setVisibility(View.VISIBLE);
		}
		// 设置内容
        final TextView tvContent = this.findViewById(R.id.tv_main_content);
		if (!StringUtils.isEmpty(config.content)) {
			tvContent.setVisibility(View.VISIBLE);
			if (ContentType.HTML.equals(config.contentType)) {
                tvContent.setText(Html.fromHtml(config.content));
            } else {
                tvContent.setText(config.content);
            }
            // The scrolling movement method lets long text scroll inside the content view instead
            // of stretching the dialog.
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		if (config.bitmap != null) {
			ImageView iv_main_image = this.findViewById(R.id.iv_main_image);
			iv_main_image.setVisibility(View.VISIBLE);
			iv_main_image.setImageBitmap(config.bitmap);
		}
        if (!StringUtils.isEmpty(config.background)) {
		    // The image loads in the background and is set as the content view's background only
		    // when Glide delivers it, after initViews has returned.
		    Glide.with(activity).load(config.background).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    tvContent.setBackground(resource);
                }
            });
        }
        // The height is given in dp and converted to pixels. The cast requires the content view's
        // parent in the layout to be a LinearLayout.
        if (config.height > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvContent.getLayoutParams();
            layoutParams.height = QuavotiaUtils.dip2px(activity, config.height);
            tvContent.setLayoutParams(layoutParams);
        }
		// 提交 退出
		if (!StringUtils.isEmpty(config.action)) {
			Button btn_ad_action = this.findViewById(R.id.btn_ad_action);
			btn_ad_action.setText(config.action);
			btn_ad_action.setVisibility(View.VISIBLE);
			btn_ad_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // The dialog closes first. submit then runs before check, so a listener sees
				    // the action before the checkbox state.
				    dismiss();
					if (listener != null) {
					    listener.submit();
                    }
                    if (!StringUtils.isEmpty(config.check)) {
                        CheckBox cb_dialog_check = findViewById(R.id.cb_dialog_check);
                        if (listener != null) {
                            listener.check(cb_dialog_check.isChecked());
                        }
                    }
				}
			});
		}
		// This mirrors the action button, calling cancel instead of submit and then check in the
		// same way.
		if (!StringUtils.isEmpty(config.cancel)) {
			Button btn_eixt = this.findViewById(R.id.btn_eixt);
			btn_eixt.setText(config.cancel);
			btn_eixt.setVisibility(View.VISIBLE);
			btn_eixt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    dismiss();
					if (listener != null) {
					    listener.cancel();
                    }
                    if (!StringUtils.isEmpty(config.check)) {
                        CheckBox cb_dialog_check = findViewById(R.id.cb_dialog_check);
                        if (listener != null) {
                            listener.check(cb_dialog_check.isChecked());
                        }
                    }
				}
			});
		}
	}

}
