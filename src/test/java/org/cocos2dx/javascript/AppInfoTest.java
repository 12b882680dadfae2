/*
 * Robolectric tests of AppActivity's static helpers after a launch through GameHost. They cover
 * the version, channel and resource-path values, the clipboard text read at launch, the vibration
 * pattern, and the view intents for installing an APK and opening a URL. Every test launches
 * first, so the static values it checks are the ones that launch left behind.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    @Test
    public void manifestValuesVersionAndResourceFolder() {
        GameHost.launch();
        assertEquals("1.0.0", AppActivity.getVersionName());
        assertEquals("10001", AppActivity.getChannelID());

        AppActivity.setJsVersionName("1.0.99");
        // setJsVersionName stores into a static field, and the test reads that field directly.
        assertEquals("1.0.99", AppActivity.jsVersionName);

        String resPath = AppActivity.getExternalResPath();
        assertTrue(resPath.endsWith("/"));
        // After launch, the path ends with a slash and already holds a resource folder.
        assertTrue(new File(resPath, "resource").isDirectory());
    }

    @Test
    public void clipboardTextAtLaunch() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // At the first launch the clip has only a URI and no text; the value checked is the one
        // left by the second launch, which sees plain text.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/1")));
        GameHost.launch();
        clipboard.setPrimaryClip(ClipData.newPlainText("", "join 654321"));
        GameHost.launch();
        assertEquals("join 654321", AppActivity.getClipBoardContent());
    }

    @Test
    public void vibrateRunsThePattern() {
        AppActivity activity = GameHost.launch();
        AppActivity.vibrate();
        // Vibrator patterns alternate off and on durations in milliseconds, so this one waits 100
        // ms, vibrates 400 ms, and then repeats that pair once.
        assertArrayEquals(new long[] {100, 400, 100, 400},
                shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void installApkAndOpenWebViewStartViewIntents() {
        AppActivity activity = GameHost.launch();

        AppActivity.installAPK("/sdcard/update.apk");
        // Each getNextStartedActivity call consumes one intent, so the install check must come
        // before the web-view check.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The plain file path is expected as a file URI in the intent data.
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), install.getData());

        AppActivity.openWebView("https://example.com/notice");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), open.getData());
    }
}
