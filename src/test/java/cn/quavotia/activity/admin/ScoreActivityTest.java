/*
 * Runs ScoreActivity against the TestEnv server as one ordered scenario, so the points carry from
 * step to step: 0, then 10, then 60, then 40. First the task list and the three products load, and
 * a redeem with no points is refused. Then the 每日登录 task and the 给个好评 task each add points, the
 * second only after a 10-second wait. Last, the first product is redeemed and shows up as an order
 * in ScoreOrderHistoryActivity. The helpers drive the main looper, read views and search the
 * server's request log.
 */
package cn.quavotia.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Points, tasks and products from the config server; tasks add points, redeeming spends them; the orders. */
@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
    /**
     * Device id of this run; the random part changes it per run, and the score URLs checked below
     * must carry it.
     */
    private long uid;

    @Before
    public void setUp() {
        // The server has to be up before any activity is built, because the activity asks it for
        // tasks and products while it is being set up.
        TestEnv.serverUp();
        // a device id beyond int range: BaseActivity reads it as the long it is stored as
        uid = 5_000_000_000L + new Random().nextInt(1_000_000);
        SettingDao settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        // Stored as a decimal string under the device-id key; the asserts on request URLs expect
        // this same number.
        settings.saveSetting("KEY_LOGIN_USER_DEVICE_ID", String.valueOf(uid));
        // no VIP left by an earlier test: the ad-related tasks are shown
        settings.saveSetting(Constant.Setting.KEY_STATUS_VIP, "false");
        settings.saveSetting(Constant.Setting.KEY_SETTING_SHOW_AD, "1");
        // Removes whatever an earlier run left under key_score_task4, so that value starts out
        // absent.
        settings.deleteSetting("key_score_task4");
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, idling the main looper each
     * time so results posted from background threads get delivered; fails with "timed out" if the
     * condition still does not hold.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row of a list whose view shows the text under id, or null. */
    static View row(AdapterView<?> list, int id, String text) {
        // Matches on a prefix of the text and returns the first row found. Each row is built fresh
        // from the adapter with no recycled view.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text(row, id).startsWith(text)) {
                return row;
            }
        }
        return null;
    }

    private static boolean requested(String text) {
        // A plain substring test against every logged request line, so a fragment such as
        // "/score/pay?" is enough to match.
        return TestEnv.requests().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    public void tasksAddPointsAndRedeemingSpendsThem() throws Exception {
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        View screen = score.getWindow().getDecorView();
        AdapterView<?> tasks = score.findViewById(R.id.list_task);
        AdapterView<?> products = score.findViewById(R.id.grid_product);
        // Both lists fill in asynchronously; the products grid is expected to hold exactly three
        // items.
        await(() -> tasks.getAdapter().getCount() > 0 && products.getAdapter().getCount() == 3);
        assertTrue(requested("GET config.example/score/" + uid));
        assertEquals("0", text(screen, R.id.tv_score));

        // With a balance of 0 the first product is refused with the 积分不足 toast, and no pay request
        // may reach the server.
        products.performItemClick(null, 0, 0);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertFalse(requested("/score/pay?"));

        // Completing the daily task raises the balance from 0 to 10, sends score/add with
        // entity=1, and then removes that task's row from the list.
        row(tasks, R.id.promote_name, "每日登录").findViewById(R.id.btn_action).performClick();
        await(() -> "10".equals(text(screen, R.id.tv_score)));
        assertEquals("获得10积分", ShadowToast.getTextOfLatestToast());
        assertTrue(requested("GET config.example/score/add?user=" + uid + "&entity=1"));
        assertNull(row(tasks, R.id.promote_name, "每日登录"));

        // The review task takes two taps. The first opens the market page and the button reads
        // "start"; after 10 simulated seconds the button reads "take", and the second tap adds 50
        // points, taking 10 to 60.
        View like = row(tasks, R.id.promote_name, "给个好评");
        assertEquals(score.getString(R.string.info_score_start_task), text(like, R.id.btn_action));
        like.findViewById(R.id.btn_action).performClick();
        Intent market = shadowOf(score).getNextStartedActivity();
        assertEquals("market://details?id=com.brinotia.math", market.getDataString());
        shadowOf(score.getMainLooper()).idleFor(Duration.ofSeconds(10));
        like = row(tasks, R.id.promote_name, "给个好评");
        assertEquals(score.getString(R.string.info_score_take), text(like, R.id.btn_action));
        like.findViewById(R.id.btn_action).performClick();
        await(() -> "60".equals(text(screen, R.id.tv_score)));

        // Redeeming the first product needs the confirm button in its dialog; the balance drops
        // from 60 to 40, so it costs the 20 points listed in the order below.
        products.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad_action).performClick();
        await(() -> "40".equals(text(screen, R.id.tv_score)));
        assertEquals("兑换成功，获得100金币", ShadowToast.getTextOfLatestToast());
        assertTrue(requested("GET config.example/score/pay?") && requested("&user=" + uid + "&"));

        // showOrderHistory only starts an intent, so the history activity is built from that
        // intent by hand and then waits for its single order.
        score.showOrderHistory(null);
        Intent intent = shadowOf(score).getNextStartedActivity();
        Activity history = Robolectric.buildActivity(ScoreOrderHistoryActivity.class, intent).setup().get();
        AdapterView<?> orders = history.findViewById(R.id.lv_score_order_history);
        await(() -> orders.getAdapter().getCount() == 1);
        View order = orders.getAdapter().getView(0, null, orders);
        assertEquals("100金币", text(order, R.id.tv_order_title));
        assertEquals("20积分", text(order, R.id.tv_order_price));
        assertEquals(history.getString(R.string.info_order_payment_success), text(order, R.id.tv_order_status));
    }
}
