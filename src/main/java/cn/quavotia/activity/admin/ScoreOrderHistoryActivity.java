/*
 * Shows the logged-in user's order history in a list. onCreate binds an adapter to the activity's
 * own order list and then asks the config server for that user's orders. On a successful reply the
 * same list is refilled in place and the adapter is told to redraw.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.OrderListAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.model.score.OnlineSalesOrder;
import cn.quavotia.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单历史记录
 *
 */
public class ScoreOrderHistoryActivity extends BaseActivity {

    /**
     * The adapter holds this exact list instance, so it must be cleared and refilled, never
     * replaced.
     */
    private List<OnlineSalesOrder> orders = new ArrayList<>();
    private OrderListAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The adapter must exist before loadOrders runs, because the success callback notifies it.
        adapter = new OrderListAdapter(this, orders);
        ListView lv = findViewById(R.id.lv_score_order_history);
        lv.setAdapter(adapter);
        loadOrders();
        setHeaderText(R.string.info_score_order_history);
    }

    private void loadOrders() {
        RetrofitUtils.buildConfigServer(getApplicationContext())
                .create(ConfigInterface.class)
                .getOrderHistory(getLoginUserId())
                .enqueue(new QuavotiaCallback<List<OnlineSalesOrder>>() {
                    @Override
                    public void onSuccess(List<OnlineSalesOrder> data) {
                        // Clearing first means a repeated load replaces the shown orders instead
                        // of appending to them.
                        orders.clear();
                        orders.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_history;
    }
}
