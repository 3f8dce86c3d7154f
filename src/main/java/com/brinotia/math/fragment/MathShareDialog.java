/*
 * Share dialog that shows a title and text in a card. When the user shares, the card is captured
 * as a bitmap, a QR code is attached and the image is passed to the base ShareDialog. The
 * constructor stores the title and description on the inherited content, and initView copies them
 * into the card's text views. Each of the four platform buttons uses the matching base class
 * handler.
 */
package com.brinotia.math.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavotia.component.ShareDialog;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.QuavotiaUtils;

import com.brinotia.math.R;

public class MathShareDialog extends ShareDialog {

  protected LinearLayout llShareContent;

  protected TextView tvShareTitle;
  protected TextView tvShareContent;

  /**
   * Passed to attachQrCode along with the card bitmap when a share is built.
   */
  private String qrTitle;

  public MathShareDialog(@NonNull Activity activity, String content, String title, String qrTitle) {
    super(activity);
    this.qrTitle = qrTitle;

    this.content.setTitle(title);
    this.content.setDescription(content);
  }

  @Override
  protected void initView() {

    ImageButton btn = (ImageButton) this.findViewById(R.id.btn_share_wechat);
    btn.setOnClickListener(onWechat);

    btn = (ImageButton) this.findViewById(R.id.btn_share_wxfriend);
    btn.setOnClickListener(onWxfriend);

    btn = (ImageButton) this.findViewById(R.id.btn_share_qq);
    btn.setOnClickListener(onQq);

    btn = (ImageButton) this.findViewById(R.id.btn_share_qzone);
    btn.setOnClickListener(onQzone);

    llShareContent = (LinearLayout) findViewById(R.id.ll_share_content);
    tvShareTitle = (TextView) findViewById(R.id.tv_share_title);
    tvShareContent = (TextView) findViewById(R.id.tv_share_content);

    tvShareContent.setText(content.getDescription());
    tvShareTitle.setText(content.getTitle());
  }

  @Override
  protected void share(ShareType type) {

    // The card is captured at share time on a white background, so the image matches the text
    // currently shown.
    Bitmap bmp = QuavotiaUtils.loadBitmapFromView(llShareContent, Color.WHITE);
    bmp = QuavotiaUtils.attachQrCode(activity, bmp, qrTitle);
    // The image is stored on content before handing over to the base share for the chosen
    // ShareType.
    content.setImage(bmp);

    super.share(type);
  }

  @Override
  protected int getLayoutId() {
    // This layout must contain the button, card and text view ids that initView looks up.
    return R.layout.dialog_math_share;
  }
}
