/*
 * Robolectric tests of the baby-care record screens and their DAO. start() saves a new device id
 * so the day begins with no records, opens the main screen and waits for its summary. runCreate
 * builds the create screen from the Intent the main screen started for a result, lets the test act
 * on it, waits for it to finish, and passes its result code and Intent back through receiveResult,
 * as the system would. The DAO test reads stored records by day offset.
 */
package cn.quavotia.tools.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.tools.feed.db.FeedRecordDao;
import cn.quavotia.tools.feed.model.BabyFeedRecord;

import java.util.Calendar;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A day's baby-care records with their summary; add, edit, delete a record; previous and next day. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecordMainActivityTest {
    /**
     * One day in milliseconds, used to compute yesterday's date label.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Same polling loop as SearchActivityTest.await: up to 200 rounds 20 ms apart, then one last
     * idle.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Set by start(); report() and list() read it, so start() must run first.
     */
    private FeedRecordMainActivity main;

    private FeedRecordMainActivity start() throws Exception {
        TestEnv.serverUp();
        // The id comes from nanoTime, so each run begins on a day with no records, which the first
        // summary check requires.
        String user = String.valueOf(50000 + System.nanoTime() % 100000);
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_DEVICE_ID", user);
        main = Robolectric.buildActivity(FeedRecordMainActivity.class).setup().get();
        await(() -> report().length() > 0);
        return main;
    }

    private String report() {
        return ((TextView) main.findViewById(R.id.tv_feed_report_content)).getText().toString();
    }

    private ListView list() {
        return main.findViewById(R.id.lv_feed_record_list);
    }

    /** Runs the create screen the main screen started, lets it act, and hands its result back. */
    private FeedRecordCreateActivity runCreate(Consumer<FeedRecordCreateActivity> act) throws Exception {
        // The main screen must have called startActivityForResult; the Intent it used is reused to
        // build the create screen and later to return its result.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        FeedRecordCreateActivity create = Robolectric.buildActivity(FeedRecordCreateActivity.class, intent).setup().get();
        act.accept(create);
        // Saving or deleting finishes the create screen; waiting for that makes its result code
        // and Intent available before they are passed back.
        await(create::isFinishing);
        assertTrue(create.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        return create;
    }

    @Test
    public void addEditAndDeleteARecordOfTheDay() throws Exception {
        start();
        assertEquals("暂无记录", report());

        main.createFeedRecord(null);
        GridView types = ShadowDialog.getLatestDialog().findViewById(R.id.wcgv_feed_record_types);
        // The first type is 哺乳, measured in minutes, so a value of 20 is summarised as 哺乳20分钟.
        types.performItemClick(null, 0, 0); // 哺乳, minutes
        runCreate(c -> {
            ((EditText) c.findViewById(R.id.et_feed_record_value)).setText("20");
            ((EditText) c.findViewById(R.id.et_feed_record_desc)).setText("left");
            c.saveFeedRecord(null);
        });
        await(() -> list().getAdapter().getCount() == 1);
        assertEquals("哺乳20分钟", report());

        // Clicking the saved row reopens the create screen for editing, filled with the stored 20.
        list().performItemClick(null, 0, 0);
        runCreate(c -> {
            EditText value = c.findViewById(R.id.et_feed_record_value);
            assertEquals("20", value.getText().toString());
            value.setText("35");
            c.saveFeedRecord(null);
        });
        await(() -> report().contains("35"));
        // Editing replaces the record instead of adding one, so the list still holds a single row.
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("哺乳35分钟", report());

        list().performItemClick(null, 0, 0);
        runCreate(c -> {
            View delete = c.findViewById(R.id.btn_record_delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            // Delete asks for confirmation, and the dialog's action button confirms it.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ad_action).performClick();
        });
        await(() -> list().getAdapter().getCount() == 0);
        assertEquals("暂无记录", report());
    }

    @Test
    public void createRefusesAMissingAmount() {
        BabyFeedRecord record = new BabyFeedRecord();
        // A type-2 record with no amount entered: saving must be refused and the screen must stay
        // open.
        record.setType(2);
        Intent intent = new Intent().putExtra("param_1_", record);
        FeedRecordCreateActivity create = Robolectric.buildActivity(FeedRecordCreateActivity.class, intent).setup().get();
        create.saveFeedRecord(null);
        assertTrue(!create.isFinishing());
    }

    @Test
    public void storedRecordsAreReadByDay() {
        FeedRecordDao dao = FeedRecordDao.getInstance(RuntimeEnvironment.getApplication());
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // Stores ids 1, 2 and 3 at noon today, yesterday and the day before. Offset 0 must return
        // only id 1, and offset 1 must start with id 2; noon keeps each record inside its day.
        for (long id = 1; id <= 3; id++) {
            BabyFeedRecord record = new BabyFeedRecord();
            record.setId(id);
            record.setCreateTime(noon.getTime());
            dao.saveBabyFeedRecord(record);
            noon.add(Calendar.DAY_OF_MONTH, -1);
        }
        assertEquals(1, dao.loadRecordByDay(0).size());
        assertEquals(2, dao.loadRecordByDay(1).get(0).getId());
    }

    @Test
    public void previousAndNextDay() throws Exception {
        start();
        TextView date = main.findViewById(R.id.tv_feed_report_date);
        String today = Constant.FORMAT.format(new Date());
        assertEquals(today, date.getText().toString());
        main.showNext(null);
        // Runs the looper once so any change would appear; the label must stay at today, since
        // there is no day after today.
        await(() -> true);
        assertEquals("no day after today", today, date.getText().toString());
        main.showPrevious(null);
        await(() -> !today.equals(date.getText().toString()));
        // showPrevious moves back one DAY, and the label uses the same Constant.FORMAT.
        assertEquals(Constant.FORMAT.format(new Date(System.currentTimeMillis() - DAY)), date.getText().toString());
        main.showNext(null);
        await(() -> today.equals(date.getText().toString()));
        assertEquals(today, date.getText().toString());
    }
}
