/*
 * A bottom share bar that sends one ShareContent, built in the constructor, to the Weixin, Weixin
 * circle, QQ or Qzone share type. Depending on the constructor, the content is a link (title,
 * target URL, description, with string-resource defaults) or an image (a given bitmap, or a view
 * snapshot with a QR code attached). Each target has an icon button and a text button bound to the
 * same listener. The listener routes by ShareType to WeixinManager or QQManager with
 * shareListener, then dismisses the dialog.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.sns.QQManager;
import cn.quavotia.sns.ShareResultListener;
import cn.quavotia.sns.WeixinManager;
import cn.quavotia.sns.model.ShareContent;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import java.util.Date;

public class ShareDialog extends Dialog {

    /**
     * Used for string resources and passed to the share managers.
     */
    protected Activity activity = null;

    protected ShareContent content;

    /**
     * Each listener shares with a fixed type.
     */
    protected View.OnClickListener onWechat = view -> share(ShareType.WEIXIN);
    protected View.OnClickListener  onWxfriend = view -> share(ShareType.WEIXIN_CIRCLE);
    protected View.OnClickListener  onQq = view -> share(ShareType.QQ);
    protected View.OnClickListener  onQzone = view -> share(ShareType.QZONE);

    /**
     * Default result handler. On success it stores the current time in milliseconds, as a string,
     * under "key_score_task_share". It shows a toast for each outcome and appends the error
     * message on failure.
     */
    protected ShareResultListener shareListener = new ShareResultListener() {
        @Override
        public void onSuccess() {
            SettingDao.getInstance(ShareDialog.this.getContext()).saveSetting("key_score_task_share",String.valueOf(new Date().getTime()));
            ToastUtils.showSystemLongToast(ShareDialog.this.getContext(), "分享成功");
        }

        @Override
        public void onError(String message) {
            ToastUtils.showSystemLongToast(ShareDialog.this.getContext(), "分享失败：" + message);
        }

        @Override
        public void onCancel() {
            ToastUtils.showSystemLongToast(ShareDialog.this.getContext(), "分享取消");
        }
    };

    /**
     * Link share whose title, target and description all come from string resources.
     */
    public ShareDialog(Activity activity) {
        super(activity);
        this.content = new ShareContent();
        this.activity = activity;
        content.setTitle(this.activity.getString(R.string.share_qr_title));
        content.setTarget(this.activity.getString(R.string.app_url));
        content.setDescription(this.activity.getString(R.string.share_qr_description));
    }

    /**
     * Image-only share; no title, target or description is set.
     */
    public ShareDialog(Activity activity, Bitmap qrImage) {
        super(activity);
        this.content = new ShareContent();
        this.activity = activity;
        content.setImage(qrImage);
    }

    public ShareDialog(Activity activity, View qrView) {
        this(activity, qrView, activity.getString(R.string.share_qr_title));
    }

    public ShareDialog(Activity activity, View qrView, String title) {
        super(activity);
        this.content = new ShareContent();
        this.activity = activity;
        // Snapshots the view and passes it, with the title, to attachQrCode to produce the shared
        // image.
        Bitmap qrImage = QuavotiaUtils.attachQrCode(activity, QuavotiaUtils.loadBitmapFromView(qrView, -1), title);
        content.setImage(qrImage);
    }

    public ShareDialog(Activity activity, String target, String title, String description) {
        super(activity);
        this.content = new ShareContent();
        this.activity = activity;
        // Each empty argument falls back to its string-resource default on its own.
        content.setTitle(StringUtils.isEmpty(title)?this.activity.getString(R.string.share_qr_title):title);
        content.setTarget(StringUtils.isEmpty(target)?this.activity.getString(R.string.app_url):target);
        content.setDescription(StringUtils.isEmpty(description)?this.activity.getString(R.string.share_qr_description):description);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * A subclass may supply another layout, but it must contain all eight button ids that initView
     * casts.
     */
    protected int getLayoutId() {
        return R.layout.dialog_share_bar;
    }

    protected void initView() {
        ((ImageButton)findViewById(R.id.btn_share_wechat)).setOnClickListener(onWechat);
        ((ImageButton)findViewById(R.id.btn_share_wxfriend)).setOnClickListener(onWxfriend);
        ((ImageButton)findViewById(R.id.btn_share_qq)).setOnClickListener(onQq);
        ((ImageButton)findViewById(R.id.btn_share_qzone)).setOnClickListener(onQzone);

        ((Button)findViewById(R.id.btn_text_wechat)).setOnClickListener(onWechat);
        ((Button)findViewById(R.id.btn_text_wxfriend)).setOnClickListener(onWxfriend);
        ((Button)findViewById(R.id.btn_text_qq)).setOnClickListener(onQq);
        ((Button)findViewById(R.id.btn_text_qzone)).setOnClickListener(onQzone);
    }

    /**
     * Types other than the four handled ones share nothing but still dismiss. Any result arrives
     * later through shareListener.
     */
    protected void share(ShareType type) {
        if(type == ShareType.WEIXIN || type == ShareType.WEIXIN_CIRCLE) {
            WeixinManager.share(activity, content, type, shareListener);
        } else if(type == ShareType.QQ || type == ShareType.QZONE) {
            QQManager.share(activity, content, type, shareListener);
        }
        this.dismiss();
    }

    /**
     * Replacing the default listener also drops its success timestamp unless the new listener
     * stores one.
     */
    public void setShareListener(ShareResultListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Hands the image and icon to GameView.recycleBitmap, then dismisses through super.dismiss.
     */
    public void destroy(){
        GameView.recycleBitmap(content.getImage());
        GameView.recycleBitmap(content.getIcon());
        super.dismiss();
    }

}
