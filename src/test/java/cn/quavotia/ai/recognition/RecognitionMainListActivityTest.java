/*
 * Drives the plant-recognition feed screen against the local test server. The feed loads a first
 * page sorted newest first and appends an older page on load-more. A picked photo leads to one
 * token request, one classify request, an image upload and a post, then a share card. An
 * unrecognised photo gives a toast and no post. The delete button shows only on the logged-in
 * user's rows, and avatar and tag clicks open per-user and per-name lists. Request counts are
 * taken before each action and compared after it.
 */
package cn.quavotia.ai.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.RecognizeResultRequest;
import cn.quavotia.utils.RetrofitUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The community feed (old pages, load-more, new after a post), a picked photo recognised by the code's Baidu calls
 * (answered on the stand-in's https side) or not, by user / by name, delete, explain.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionMainListActivityTest {
    /**
     * The logged-in user: saved as a string under the device-id setting and compared with each
     * result's userId.
     */
    static final long USER = 7;

    /**
     * Idles the main looper up to 250 times with 20 ms sleeps (about 5 s) until done holds. It
     * returns on timeout without failing, so callers assert afterwards. The final idle runs work
     * posted just as the condition became true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static RecognitionMainListActivity startFeed() throws Exception {
        TestEnv.serverUp();
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_DEVICE_ID", String.valueOf(USER));
        RecognitionMainListActivity feed = Robolectric.buildActivity(RecognitionMainListActivity.class).setup().get();
        // results stays null or empty until the first page arrives, so both cases are checked.
        await(() -> feed.results != null && !feed.results.isEmpty());
        assertNotNull(feed.results);
        return feed;
    }

    /**
     * Counts logged requests containing part. Tests read it before and after an action, so only
     * the difference is asserted.
     */
    private static long count(String part) {
        return TestEnv.requests().stream().filter(r -> r.contains(part)).count();
    }

    @Test
    public void feedPagesNewestFirstAndLoadsMore() throws Exception {
        RecognitionMainListActivity feed = startFeed();
        int firstPage = feed.results.size();
        // Newest first: no row's createTime is after the one above it.
        for (int i = 1; i < firstPage; i++) {
            assertFalse(feed.results.get(i).getCreateTime().after(feed.results.get(i - 1).getCreateTime()));
        }
        feed.smartRefreshLayout.autoLoadMore();
        await(() -> feed.results.size() > firstPage);
        assertTrue("older page appended", feed.results.size() > firstPage);
        // The adapter must cover the appended page as well as the list itself.
        assertEquals(feed.results.size(), feed.listView.getAdapter().getCount());
    }

    /** Picks a photo of one colour as the user does: the plant button, then the picker's answer. */
    private static RecognitionMainListActivity pickPlantPhoto(int rgb) throws Exception {
        // Read permission is granted before the plant button is pressed; the button is then
        // expected to start an ACTION_PICK picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecognitionMainListActivity feed = startFeed();
        feed.recognizePlant(null);
        Intent pick = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 64 × 48 picture in a single colour; the two photo tests differ only in this colour.
        BufferedImage picture = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        ImageIO.write(picture, "jpg", photo);
        // Hands the photo's file Uri back as the picker's RESULT_OK data, which starts
        // recognition.
        shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return feed;
    }

    @Test
    public void pickedPhotoIsRecognisedShownUploadedAndPosted() throws Exception {
        String token = "GET https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials";
        long tokens = count(token);
        // Matched as a substring of the logged request, so any access token beginning with the
        // shown text counts.
        String classify = "POST https://aip.baidubce.com/rest/2.0/image-classify/v1/plant?access_token=24.";
        long classified = count(classify);
        long uploads = count("upload/image/plant");
        long posts = count("recognize/create");
        // a sunflower-yellow photo: the stand-in's table of known pictures (recognition.json) answers 向日葵
        RecognitionMainListActivity feed = pickPlantPhoto(0xF2C230);
        // The size before the new post is added, which the wait below watches.
        int shown = feed.results.size();
        await(() -> feed.results.size() > shown);
        // Exactly one token request and one classify request per picked photo.
        assertEquals(tokens + 1, count(token));
        assertEquals(classified + 1, count(classify));
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof CardShareDialog && card.isShowing());
        assertEquals("向日葵", ((TextView) card.findViewById(R.id.tv_share_title)).getText().toString());
        // One upload and one post follow the recognition.
        assertEquals(uploads + 1, count("upload/image/plant"));
        assertEquals(posts + 1, count("recognize/create"));
        // The new post appears at the top of the feed, under the logged-in user.
        assertEquals("向日葵", feed.results.get(0).getName());
        assertEquals(USER, feed.results.get(0).getUserId());
    }

    @Test
    public void unknownPictureIsNoPlant() throws Exception {
        long classified = count("image-classify/v1/plant");
        long posts = count("recognize/create");
        // A grey picture, which the test expects to be classified but not recognised as a plant.
        pickPlantPhoto(0x707070);
        await(() -> "不是植物，暂时无法识别。".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("不是植物，暂时无法识别。", ShadowToast.getTextOfLatestToast());
        assertEquals(classified + 1, count("image-classify/v1/plant"));
        // No post is made, and the latest dialog is not a share card.
        assertEquals(posts, count("recognize/create"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CardShareDialog);
    }

    @Test
    public void ownResultIsDeletedAndAPictureExplained() throws Exception {
        TestEnv.serverUp();
        // Posts a result for USER directly through RecognitionInterface before the feed opens, so
        // the feed is expected to contain a row of USER.
        RecognizeResultRequest request = new RecognizeResultRequest();
        request.setUserId(USER);
        request.setName("含羞草");
        RetrofitUtils.buildConfigServer(RuntimeEnvironment.getApplication()).create(RecognitionInterface.class)
                .postRecognize(request).execute();
        RecognitionMainListActivity feed = startFeed();
        int own = -1;
        // Builds each row's view fresh; its delete button must be visible exactly on USER's rows.
        // own keeps the first such index, which the newest-first order makes the result just
        // posted.
        for (int i = 0; i < feed.results.size(); i++) {
            View delete = feed.listView.getAdapter().getView(i, null, feed.listView).findViewById(R.id.btn_rec_delete);
            boolean mine = feed.results.get(i).getUserId() == USER;
            assertEquals("delete only on own results", mine ? View.VISIBLE : View.GONE, delete.getVisibility());
            if (mine && own < 0) {
                own = i;
            }
        }
        RecognizeResult victim = feed.results.get(own);
        assertEquals("含羞草", victim.getName());
        int before = feed.results.size();
        // A fresh view of that row is built and its delete button clicked; the wait then checks
        // that the row has left results.
        feed.listView.getAdapter().getView(own, null, feed.listView).findViewById(R.id.btn_rec_delete).performClick();
        await(() -> feed.results.size() < before);
        assertFalse(feed.results.contains(victim));

        // After the deletion, row 0 holds another result. Clicking its image shows a dialog and
        // sends one explain request by name.
        String explain = "recognize/explain?name=" + feed.results.get(0).getName();
        long asked = count(explain);
        feed.listView.getAdapter().getView(0, null, feed.listView).findViewById(R.id.iv_rec_image).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> count(explain) > asked);
        assertEquals(asked + 1, count(explain));
    }

    @Test
    public void avatarListsByUserAndTagListsByName() throws Exception {
        RecognitionMainListActivity feed = startFeed();
        // One row view serves both clicks: the avatar, then the first clickable span in the
        // description.
        View row = feed.listView.getAdapter().getView(0, null, feed.listView);
        row.findViewById(R.id.iv_user_avatar).performClick();
        Intent byUser = shadowOf(feed).getNextStartedActivity();
        assertEquals(RecognizeByUserActivity.class.getName(), byUser.getComponent().getClassName());
        // The user id travels as a long in param_1_, with 0 if it is absent. Every result on the
        // per-user screen must carry it.
        long userId = byUser.getLongExtra("param_1_", 0);
        RecognizeByUserActivity user = Robolectric.buildActivity(RecognizeByUserActivity.class, byUser).setup().get();
        await(() -> user.results != null && !user.results.isEmpty());
        for (RecognizeResult r : user.results) {
            assertEquals(userId, r.getUserId());
        }

        TextView tag = row.findViewById(R.id.tv_rec_description);
        ((Spanned) tag.getText()).getSpans(0, tag.length(), ClickableSpan.class)[0].onClick(tag);
        Intent byName = shadowOf(feed).getNextStartedActivity();
        // The name travels as a string in param_1_ and must equal row 0's name. Every result on
        // the per-name screen must share it.
        String name = byName.getStringExtra("param_1_");
        assertEquals(feed.results.get(0).getName(), name);
        RecognizeByNameActivity named = Robolectric.buildActivity(RecognizeByNameActivity.class, byName).setup().get();
        await(() -> named.results != null && !named.results.isEmpty());
        assertFalse(named.results.isEmpty());
        for (RecognizeResult r : named.results) {
            assertEquals(name, r.getName());
        }
    }
}
