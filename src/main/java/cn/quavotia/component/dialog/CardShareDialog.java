/*
 * Shows a share card made of an image, an optional title, description and explanation, with four
 * share buttons, and captures that card as a picture when sharing. initView looks up and fills the
 * views, updateDesc and updateExplain can swap the text later, and share snapshots the card, adds
 * a QR code and hands the picture to the inherited share flow.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;

public class CardShareDialog extends ShareDialog {
    /**
     * Chooses how the image location in bitmap is loaded: 3 and 5 each use their own loader, and
     * any other value uses the general one.
     */
    protected int type;
    /**
     * Image location handed to the image loader, not a decoded bitmap.
     */
    protected String bitmap;
    protected LinearLayout llShareContent;
    protected LinearLayout llShareDesc;
    protected ImageView ivShareImage;
    protected TextView tvShareTitle;
    protected TextView tvShareDesc;
    protected TextView tvShareExplain;
    private String title;
    private String explain;
    private String description;
    private String qrTitle;

    public CardShareDialog(@NonNull Activity activity, int type, String bitmap, String title, String description, String explain, String qrTitle) {
        super(activity);
        this.type = type;
        this.bitmap = bitmap;
        this.title = title;
        this.explain = explain;
        this.description = description;
        this.qrTitle = qrTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_share;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_share_wechat).setOnClickListener(onWechat);
        findViewById(R.id.btn_share_wxfriend).setOnClickListener(onWxfriend);
        findViewById(R.id.btn_share_qq).setOnClickListener(onQq);
        findViewById(R.id.btn_share_qzone).setOnClickListener(onQzone);
        llShareContent = (LinearLayout) findViewById(R.id.ll_share_content);
        llShareDesc = (LinearLayout) findViewById(R.id.ll_share_text);
        ivShareImage = (ImageView) findViewById(R.id.siv_share_image);
        tvShareTitle = (TextView) findViewById(R.id.tv_share_title);
        tvShareDesc = (TextView) findViewById(R.id.tv_share_desc);
        tvShareExplain = (TextView) findViewById(R.id.tv_share_explain);
        // Must run after the lookups above, since initData writes into those views.
        initData();
    }

    private void initData() {
        // Each branch loads a rounded image with corner value 5 and uses image_holder as the
        // placeholder.
        if (type == 3) {
            GlideUtils.setRoundStorageImage(activity, ivShareImage, bitmap, R.drawable.image_holder, 5);
        } else if (type == 5) {
            GlideUtils.setRoundFileImage(activity, ivShareImage, bitmap, R.drawable.image_holder, 5);
        } else {
            GlideUtils.setRoundImage(activity, ivShareImage, bitmap, R.drawable.image_holder, 5);
        }
        // With neither a title nor a description, the whole text block is hidden and the method
        // returns early, so the explanation is not applied even when it is set.
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(description)) {
            llShareDesc.setVisibility(View.GONE);
            return;
        }
        if (StringUtils.isEmpty(title)) {
            tvShareTitle.setVisibility(View.GONE);
        } else {
            tvShareTitle.setText(title);
        }
        updateDesc(description);
        updateExplain(explain);
    }

    /**
     * Stores the new description so later calls see it, then shows or hides the description line
     * to match; an empty value still sets the text before the view is hidden.
     */
    public void updateDesc(String description) {
        this.description = description;
        tvShareDesc.setText(this.description);
        if (StringUtils.isEmpty(this.description)) {
            tvShareDesc.setVisibility(View.GONE);
        } else {
            tvShareDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike updateDesc, the text is written only when it is not empty; otherwise the view is
     * hidden and keeps its previous text.
     */
    public void updateExplain(String explain) {
        this.explain = explain;
        if (StringUtils.isEmpty(this.explain)) {
            tvShareExplain.setVisibility(View.GONE);
        } else {
            tvShareExplain.setText(this.explain);
            tvShareExplain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void share(ShareType type) {
        // Renders the card area as it currently looks onto a white background, so text updates
        // made before sharing are part of the picture.
        Bitmap bmp = QuavotiaUtils.loadBitmapFromView(llShareContent, Color.WHITE);
        Bitmap qrBmp = QuavotiaUtils.attachQrCode(activity, bmp, qrTitle);
        // Puts the captured card with its QR code on the inherited content as its image, then
        // defers to the inherited share for the chosen target.
        content.setImage(qrBmp);
        super.share(type);
    }
}
