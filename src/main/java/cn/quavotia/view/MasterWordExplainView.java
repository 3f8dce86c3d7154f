/*
 * Explanation panel for one character: builds a list bound to an adapter, then fetches the
 * explanation over the network. The listener gets "加载中..." at the start, an empty message on
 * success, and "请检查网络连接。" with -1 on failure. The fetched text is split into lines that replace
 * the adapter's list in place.
 */
package cn.quavotia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.adapter.MasterWordExplainLineAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.MasterWordExplain;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterWordExplainView extends BaseMasterWordView {

    private MasterWordExplainLineAdapter detailAdapter;
    /**
     * The adapter receives this exact list, so the callback edits it and calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    private List<String> explains = new ArrayList<>();

    public MasterWordExplainView(Context context, String text, CallbackListener<String> listener) {
        super(context, text, listener);
        initView();
        loadWordExplain();
    }

    private void initView() {
        LinearLayout word_explain_view = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.quavotia_view_word_explain, this, true);
        ListView lv_word_details = (ListView) word_explain_view.findViewById(R.id.lv_word_content);
        detailAdapter = new MasterWordExplainLineAdapter(getContext(), explains);
        lv_word_details.setAdapter(detailAdapter);
    }

    private void loadWordExplain() {
        if (listener != null) {
            listener.select("加载中...", 0);
        }

        // The request runs asynchronously; the constructor returns before any text is shown.
        RetrofitUtils.buildDataServer().create(DataInterface.class).fetchWordExplain(text)
                .enqueue(new QuavotiaCallback<MasterWordExplain>() {
            @Override
            public void onSuccess(MasterWordExplain oMasterWordExp) {
                if (oMasterWordExp == null) {
                    // A null body ends here without clearing the loading message.
                    return;
                }
                String explain = oMasterWordExp.getExplain();
                if (!StringUtils.isEmpty(explain)) {
                    explains.clear();
                    // Splits on the bullet sign, e.g. "●a●b" gives "", "a" and "b"; the empty
                    // leading piece is skipped, leaving two lines.
                    String[] arr = explain.split("●");
                    if (!StringUtils.isEmpty(explain)) {
                        for (String sig : arr) {
                            if (!StringUtils.isEmpty(sig)) {
                                explains.add(sig);
                            }
                        }
                    }
                }

                // Runs even when the explanation was empty, in which case the list keeps its
                // earlier content.
                detailAdapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.select("", 0);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                if (listener != null) {
                    // The -1 code marks the failure message, unlike the 0 used for the loading and
                    // done states.
                    listener.select("请检查网络连接。", -1);
                }
            }
        });
    }
}
