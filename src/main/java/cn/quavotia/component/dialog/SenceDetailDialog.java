/*
 * Shows one lesson's detail image, name and spelling, and drives the player shared through
 * BaseActivity.player. Opening the dialog queues two storage clips built from the lesson's voice
 * value. Tapping the name or the spelling plays that field's own clip instead. Dismissing stops
 * the player, so no sound outlives the dialog.
 */
package cn.quavotia.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.List;

public class SenceDetailDialog extends Dialog {

    private Lesson model;

    public SenceDetailDialog(@NonNull Context context,Lesson model) {
        super(context,R.style.dialogNoBg);
        this.model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.quavotia_dialog_sence_detail);

        initViews();
    }

    private void initViews(){
        ImageView image = findViewById(R.id.iv_sence_detail_image);
        GlideUtils.setStorageImage(getContext(),image,model.getDetailImage());

        TextView name1 = findViewById(R.id.tv_sence_detail_name1);
        name1.setText(model.getName());
        // Plays the single clip from the Chinese voice field with a third argument of 0, unlike
        // the 1000 used for the opening queue.
        name1.setOnClickListener(v -> {
            BaseActivity.player.play(new PlayingMusic(MyPlayer.Type.STORAGE,model.getVoiceCn(),0),null);
        });
        TextView name2 = findViewById(R.id.tv_sence_detail_name2);
        name2.setText(model.getSpell());
        name2.setOnClickListener(v -> {
            BaseActivity.player.play(new PlayingMusic(MyPlayer.Type.STORAGE,model.getVoiceEn(),0),null);
        });

        findViewById(R.id.ib_sence_detail_close).setOnClickListener(v -> {
            dismiss();
        });

        // Both clips come from the same voice value and differ only by prefix; for a value of
        // "apple" the queue is "cn_apple", then "en_apple".
        List<PlayingMusic> playingList = new ArrayList<>();
        playingList.add(new PlayingMusic(MyPlayer.Type.STORAGE,"cn_"+model.getVoice(),1000));
        playingList.add(new PlayingMusic(MyPlayer.Type.STORAGE,"en_"+model.getVoice(),1000));
        // The queue starts as soon as the views are built, so it plays each time the dialog is
        // created.
        BaseActivity.player.play(playingList,null);
    }

    @Override
    public void dismiss() {
        // Stopping the shared player here also cuts off the opening queue, or a tapped clip, if
        // the dialog closes before playback ends.
        super.dismiss();
        BaseActivity.player.stop();
    }
}
