/*
 * Opens each share dialog from a MathMainActivity host and checks the hand-off. The app share goes
 * to WeChat; an ERR_OK response delivered through LoginActivityTest gives a success toast and a
 * positive share-task setting. The card, word and math dialogs each make a picture and start QQ's
 * activity for a result with the picture's local file. Each then shows a success toast when QQ
 * answers ret 0.
 */
package cn.quavotia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.quavotia.R;
import cn.quavotia.activity.admin.LoginActivityTest;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.db.WordDB;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.math.MathMainActivity;

import com.brinotia.math.fragment.MathShareDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each share dialog hands its content to WeChat (real OpenSDK) or QQ (stand-in) and reports the answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void shareAppToWeixinCircle() {
        MathMainActivity host = Robolectric.buildActivity(MathMainActivity.class).setup().get();
        // A null view is passed, as a click handler would receive one; the dialog's content
        // targets the app_url string.
        host.shareApp(null);
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.app_url), dialog.content.getTarget());
        dialog.findViewById(R.id.btn_text_wxfriend).performClick();
        // Clicking the WeChat button dismisses the dialog before any answer comes back.
        assertFalse(dialog.isShowing());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        LoginActivityTest.deliverFromWeixin(resp);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The share-task setting must have become positive after the successful answer.
        assertTrue(SettingDao.getInstance(host).getLongValue("key_score_task_share", 0) > 0);
    }

    @Test
    public void cardWordAndMathDialogsShareTheirPictureToQQ() {
        Activity host = Robolectric.buildActivity(MathMainActivity.class).setup().get();
        shareToQQ(host, new CardShareDialog(host, 5, "none.png", "标题", "描述", "解释", "二维码"), R.id.btn_share_qq);
        shareToQQ(host, new WordShareDialog(host, WordDB.findWordByWord(host, "大").get(0), "二维码"), R.id.btn_share_qzone);
        shareToQQ(host, new MathShareDialog(host, "1 + 2 = 3", "口算", "二维码"), R.id.btn_share_qq);
    }

    /**
     * Shared steps for one dialog: show it, idle so posted work runs, click the given button, then
     * check the outgoing intent and answer it.
     */
    private static void shareToQQ(Activity host, ShareDialog dialog, int button) {
        dialog.show();
        ShadowLooper.idleMainLooper();
        dialog.findViewById(button).performClick();
        assertNotNull(dialog.content.getImage());

        ShadowActivity.IntentForResult toQQ = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getComponent().getPackageName());
        Bundle params = toQQ.intent.getExtras();
        // The extras are read as QQ's request parameters. cflag must be 1 only for the Qzone
        // button and 0 for the QQ button.
        assertEquals(5, params.getInt("req_type"));
        // The picture must have been written to a non-empty local file.
        assertTrue(new File(params.getString("imageLocalUrl")).length() > 0);
        assertEquals(button == R.id.btn_share_qzone ? 1 : 0, params.getInt("cflag"));

        // QQ's answer arrives as an activity result with a JSON key_response; ret 0 must give the
        // success toast.
        shadowOf(host).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
