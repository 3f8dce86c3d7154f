/*
 * Launches the app as a user would and reports what it shows. main runs the start test through
 * JUnitCore and prints any failure traces. It runs screenshot only if start passed and the native
 * graphics folder is found on the classpath, and it exits 0 or 1 by the result of start alone.
 * Both tests go through launch, which clears the policy flag, accepts the dialog, builds
 * MainActivity from the splash's intent and waits for the category list. start then walks each
 * fragment's views and prints their visible texts.
 */
package com.brinotia.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.SettingDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric as a user would: stand-in server up, SplashActivity launched, the privacy policy
 * accepted, MainActivity reached; prints what the main screen shows, and saves target/main-screen.png where
 * Robolectric's native graphics run on this machine. Run by its main() (README), not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    public static void main(String[] args) {
        // Request.method runs one method under its @RunWith runner, so Robolectric sets up the
        // Android environment even when started from main.
        Result result = new JUnitCore().run(Request.method(StartRunner.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        if (result.wasSuccessful() && nativeGraphicsAvailable()) {
            new JUnitCore().run(Request.method(StartRunner.class, "screenshot"));
        }
        // The screenshot run's result is not kept; only start decides the exit code.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        MainActivity main = launch();
        System.out.println("== " + main.getClass().getName() + " (reached from SplashActivity) shows:");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            List<String> texts = new ArrayList<>();
            collectTexts(fragment.getView(), texts);
            System.out.println(fragment.getClass().getSimpleName() + ": "
                    + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        View root = launch().getWindow().getDecorView();
        // The bitmap takes the decor view's size as laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // folder does not exist.
        File file = new File("target", "main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }

    private static MainActivity launch() {
        TestEnv.serverUp();
        // Removing the flag forces the policy dialog, so every launch goes through the first-run
        // path.
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).deleteSetting("KEY_INFO_PRIVATE_POLICY");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog policy = ShadowDialog.getLatestDialog();
        // The dialog's text and its accept button's label are read as TextViews and printed before
        // the click.
        System.out.println("policy dialog: " + ((TextView) policy.findViewById(R.id.tv_main_content)).getText()
                + " -> " + ((TextView) policy.findViewById(R.id.btn_ad_action)).getText());
        policy.findViewById(R.id.btn_ad_action).performClick();
        Intent next = SplashActivityTest.waitForNextActivity(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // let the Find tab's course categories arrive from the stand-in server
        AdapterView<?> categories = main.findViewById(R.id.course_list);
        // Polls up to 100 times, 50 ms apart (about 5 s), until the list has an adapter with at
        // least one row. It does not fail if none arrives; the run goes on with an empty list.
        for (int i = 0; i < 100 && (categories.getAdapter() == null || categories.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs anything posted after the loop's last check.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void collectTexts(View view, List<String> out) {
        // Views that are not visible are skipped along with their whole subtree; the null check
        // covers fragments without a view.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Checked compound buttons print in brackets; for example, a checked switch labelled
            // Sound prints [Sound].
            out.add(view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Robolectric ships its native graphics runtime for some platforms only (not for Linux on arm64). */
    private static boolean nativeGraphicsAvailable() {
        // Maps os.name to mac, windows or linux, with linux for any other name. os.arch becomes
        // x86_64 for amd64 or x86_64, and aarch64 for anything else. The folder
        // native/platform/arch/ must then be on the classpath.
        String os = System.getProperty("os.name").toLowerCase();
        String platform = os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux";
        String arch = System.getProperty("os.arch").matches("amd64|x86_64") ? "x86_64" : "aarch64";
        return StartRunner.class.getClassLoader().getResource("native/" + platform + "/" + arch + "/") != null;
    }
}
