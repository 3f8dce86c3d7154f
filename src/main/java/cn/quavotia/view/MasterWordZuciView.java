/*
 * Panel of words formed with one character, shown in a grid and fetched over the network when
 * constructed. Results are sorted and pushed into the adapter. Tapping a cell opens the word
 * detail screen with that word. The listener's status moves from loading to cleared, or to a
 * network error with -1.
 */
package cn.quavotia.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.adapter.MasterWordZuciAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.MasterCiyuBasic;
import cn.quavotia.utils.RetrofitUtils;

import java.util.Collections;
import java.util.List;

public class MasterWordZuciView extends BaseMasterWordView {

    private MasterWordZuciAdapter adapter;
    /**
     * Holds the same value as the base class field, which this declaration hides inside this
     * class.
     */
    private String text;
    /**
     * Stays null until the fetch succeeds; the adapter is created while it is still null.
     */
    private List<MasterCiyuBasic> ciyus = null;

    public MasterWordZuciView(Context context, String text, CallbackListener<String> listener) {
        super(context, text, listener);
        this.text = text;
        initView();
        loadWordZuci();
    }

    private void initView() {
        LinearLayout word_zuci_view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_word_zuci, this, true);
        if (adapter == null) {
            adapter = new MasterWordZuciAdapter(getContext(), ciyus);
        }
        GridView gv_ciyu_list = (GridView) word_zuci_view.findViewById(R.id.gv_ciyu_list);
        gv_ciyu_list.setAdapter(adapter);
        gv_ciyu_list.setOnItemClickListener((parent, view, position, id) -> {
            // Reads the list set by the latest successful fetch, which holds the same items as the
            // adapter after sorting.
            MasterCiyuBasic ciyu = ciyus.get(position);
            Intent intent = new Intent(MasterWordZuciView.this.getContext(), ShowCiyuDetailActivity.class);
            // The detail screen reads the word under the "param_1_" key.
            intent.putExtra("param_1_", ciyu.getCiyu());
            // The context here is not necessarily an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MasterWordZuciView.this.getContext().startActivity(intent);
        });
    }

    private void loadWordZuci() {
        if (listener != null) {
            listener.select("加载中...", 0);
        }

        RetrofitUtils.buildDataServer().create(DataInterface.class).fetchCiyuByWord(text)
                .enqueue(new QuavotiaCallback<List<MasterCiyuBasic>>() {
            @Override
            public void onSuccess(List<MasterCiyuBasic> masterCiyuBasics) {
                // Stored before the size check, so a null or empty result also replaces the list
                // used by the click handler.
                ciyus = masterCiyuBasics;
                // On an empty result neither the adapter nor the loading message is updated, so
                // "加载中..." stays on screen.
                if (ciyus != null && ciyus.size() > 0) {
                    // Sorting relies on MasterCiyuBasic's natural ordering and reorders the
                    // fetched list in place.
                    Collections.sort(ciyus);
                    adapter.update(ciyus);
                    if (listener != null) {
                        listener.select("", 0);
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (listener != null) {
                    listener.select("请检查网络连接。", -1);
                }
            }
        });
    }
}
