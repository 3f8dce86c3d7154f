/*
 * Builds a share card for one character and shares it as an image. initView shows the character in
 * the KaiTi typeface and queries WordDB for entries matching it. It joins the readings of the
 * returned entries, then fills in the radical and stroke count from the word that was passed in.
 * If the query finds nothing, the dialog dismisses itself. On share, it renders the content
 * container to a white-backed bitmap, attaches a QR code under the given title, and hands the
 * image to the parent class's share flow.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.sns.model.ShareType;
import cn.quavotia.utils.QuavotiaUtils;

import java.util.List;

public class WordShareDialog extends ShareDialog {
    protected MasterWord word;
    protected LinearLayout llShareContent;//描述和二维码容器
    protected LinearLayout llShareDesc;//分享描述信息
    protected TextView tvShareWord;//分享大字
    private String qrTitle;//二维码标题

    public WordShareDialog(@NonNull Activity context, MasterWord word, String qrTitle) {
        super(context);
        this.word = word;
        this.qrTitle = qrTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quavotia_dialog_word_card_share;
    }

    @Override
    protected void initView() {
        ImageButton btnWechat = findViewById(R.id.btn_share_wechat);
        btnWechat.setOnClickListener(onWechat);
        ImageButton btnWxFriend = findViewById(R.id.btn_share_wxfriend);
        btnWxFriend.setOnClickListener(onWxfriend);
        ImageButton btnQq = findViewById(R.id.btn_share_qq);
        btnQq.setOnClickListener(onQq);
        ImageButton btnQzone = findViewById(R.id.btn_share_qzone);
        btnQzone.setOnClickListener(onQzone);

        llShareContent = findViewById(R.id.ll_share_content);
        llShareDesc = findViewById(R.id.ll_share_text);
        tvShareWord = findViewById(R.id.tv_share_card_word);
        tvShareWord.setText(word.getContent());
        tvShareWord.setTypeface(Constant.TF_KAITI);
        //查询多音字
        List<MasterWord> words = WordDB.findWordByWord(getContext(), word.getContent());
        // With a null or empty result the dialog closes at once, so the reading, radical and
        // stroke labels are never filled.
        if (words == null || words.size() <= 0) {
            dismiss();
            return;
        } else {
            // Each reading is followed by two spaces, so entries with readings "a" and "b" give "a
            // b  ", including the trailing spaces.
            String spell = "";
            for (MasterWord w : words) {
                spell += (w.getSpell() + "  ");
            }
            ((TextView) findViewById(R.id.tv_word_spell)).setText(spell);
            ((TextView) findViewById(R.id.tv_word_part)).setText(word.getRadical());
            ((TextView) findViewById(R.id.tv_word_stroke)).setText(word.getStroke() + " 画");
        }
    }

    @Override
    protected void share(ShareType shareType) {
        // llShareContent is set in initView, which therefore has to run before share; Color.WHITE
        // fills the bitmap's background.
        Bitmap wordShareBitmap = QuavotiaUtils.loadBitmapFromView(llShareContent, Color.WHITE);
        Bitmap bitmap = QuavotiaUtils.attachQrCode(activity, wordShareBitmap, qrTitle);
        // The composed card is placed on the inherited content before super.share, so the parent
        // shares this image.
        content.setImage(bitmap);
        super.share(shareType);
    }
}
