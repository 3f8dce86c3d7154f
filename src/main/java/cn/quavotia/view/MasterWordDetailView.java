/*
 * Detail panel for one character, built in the constructor. It pairs a handwriting canvas (clear,
 * save-to-gallery, show-sample buttons, and stroke sounds) with the character's readings, radical
 * and stroke count looked up in the local word database. Each reading is a tappable label that
 * plays its voice asset, and the first reading plays once on open. It finishes by calling
 * listener.select("", 0) only when the database has an entry. The owner must call destroy to
 * release the canvas and the sound pool.
 */
package cn.quavotia.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quavotia.R;
import cn.quavotia.component.HandWritingView;
import cn.quavotia.db.WordDB;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.FileUtils;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class MasterWordDetailView extends BaseMasterWordView {

    protected HandWritingView mPaintView;
    private MySoundPool sound;
    /**
     * Timestamp taken once at construction and passed as the name for every save from this view,
     * so repeated saves of the same panel share one name.
     */
    private String name = String.valueOf(new Date().getTime());

    public MasterWordDetailView(Context context, String text, CallbackListener<String> listener) {
        super(context, text, listener);
        sound = new MySoundPool(context);
        init();
    }

    private void init() {

        LinearLayout word_view_layout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_word_detail, this, true);

        Button clearBtn = (Button) word_view_layout.findViewById(R.id.ib_dialog_clear);
        // mPaintView is assigned further down, but this lambda only reads it when tapped, by which
        // time init has finished.
        clearBtn.setOnClickListener((View v) -> mPaintView.clear());

        Button saveBtn = (Button) word_view_layout.findViewById(R.id.ib_dialog_save);
        saveBtn.setOnClickListener((View v) -> {
            // Saves the current stroke bitmap together with this.name and the word text; the final
            // argument is passed through unchanged.
            StorageUtils.saveBmp2Gallery(
                    this.getContext(),
                    mPaintView.getStrokeBitmap(),
                    this.name,
                    this.text,
                    3);
            Toast.makeText(this.getContext(), R.string.info_draw_saved, Toast.LENGTH_LONG).show();
        });

        Button sampleBtn = (Button) word_view_layout.findViewById(R.id.ib_dialog_sample);
        sampleBtn.setOnClickListener((View v) -> {
            mPaintView.showStroke();
        });

        mPaintView = (HandWritingView) word_view_layout.findViewById(R.id.handwrite);
        // As the canvas reports a stroke, its name is URL-encoded to build an asset key under
        // "bh/" and played, and the title shows the name; an empty name only clears the title.
        mPaintView.setStrokeListener((text, stroke) -> {
            if (!StringUtils.isEmpty(text)) {
                sound.play("bh/" + StringUtils.urlEncode(text));
            }
            ((TextView) word_view_layout.findViewById(R.id.tv_write_title)).setText(text);
        });
        // Any exception from loading the character into the canvas is printed and swallowed, so
        // the readings below are still built.
        try {
            mPaintView.setText(this.text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout codes_layout = (LinearLayout) word_view_layout.findViewById(R.id.ll_word_spell);
        codes_layout.removeAllViews();
        final int spacing = QuavotiaUtils.dip2px(this.getContext(), 2);
        final List<MasterWord> words = WordDB.findWordByWord(getContext(), text);
        // With no database entry the method stops here: no reading labels, radical, stroke count,
        // auto-play or final listener call.
        if (words == null || words.size() <= 0) {
            return;
        }
        // The first entry supplies the radical, stroke count and auto-played reading; the loop
        // below still shows every entry.
        MasterWord word = words.get(0);

        // One shared LayoutParams with a 2dp margin on all sides is reused for every reading
        // label.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(
                spacing,
                spacing,
                spacing,
                spacing
        );
        for (MasterWord single : words) {
            TextView tv_code = new TextView(this.getContext());
            tv_code.setPadding(
                    spacing * 3,
                    spacing,
                    spacing * 3,
                    spacing
            );
            tv_code.setTextColor(getContext().getResources().getColor(R.color.medium_black));
            tv_code.setText(single.getSpell());
            // The tag carries the entry's key, which the click handler reads back to build the
            // voice file name.
            tv_code.setTag(single.getKey());
            tv_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv_code.setOnClickListener((View view) -> {
                String key = (String) view.getTag();
                // The asset check keeps a reading without a recording silent instead of asking the
                // sound pool for a missing file.
                if (FileUtils.isAssetExisted(this.getContext(), "voice", key + ".mp3")) {
                    this.sound.play("voice/" + key + ".mp3");
                }
            });
            codes_layout.addView(tv_code, lp);
        }
        ((TextView) word_view_layout.findViewById(R.id.tv_word_part)).setText(word.getRadical());
        ((TextView) word_view_layout.findViewById(R.id.tv_word_stroke)).setText((word.getStroke()) + " 画");

        // Auto-plays the first reading once on open, with the same existence check as the labels.
        if (FileUtils.isAssetExisted(this.getContext(), "voice", word.getKey() + ".mp3")) {
            sound.play("voice/" + word.getKey() + ".mp3");
        }

        if (listener != null) {
            // Clears the status text, as the network panels do after loading succeeds.
            listener.select("", 0);
        }
    }

    /**
     * Safe to call more than once only as far as the canvas and pool allow; both null checks guard
     * a partly built view.
     */
    public void destroy() {
        if (mPaintView != null) {
            mPaintView.destroy();
        }
        if (sound != null) {
            sound.destroy();
        }
    }
}
