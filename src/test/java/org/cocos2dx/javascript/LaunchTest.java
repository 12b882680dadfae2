package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String GO_TO_ROOM = "sg.application.GoToRoomFromMagicWindowCallBack(123456)";

    @Test
    public void launchPreparesAvatarFolderWeChatWebLayoutAndBatteryWatch() {
        AppActivity activity = GameHost.launch();

        assertTrue(new File(AppActivity.getExternalStoragePath(), ".nomedia").isFile());
        ShadowApplication application = shadowOf(activity.getApplication());
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER",
                application.getBroadcastIntents().get(0).getAction());
        assertSame(activity.findViewById(android.R.id.content), AppActivity.m_webLayout.getParent());
        boolean watchesBattery = false;
        for (ShadowApplication.Wrapper wrapper : application.getRegisteredReceivers()) {
            // Any registered receiver whose filter has the battery action counts.
            watchesBattery |= wrapper.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED);
        }
        assertTrue(watchesBattery);
    }

    @Test
    public void roomLinkGoesToTheRoomThreeSecondsLater() {
        GameHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kxddz://room/123456")));

        // At 2.9 s the script has not run yet, and by 3.1 s it has, which brackets a 3-second
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(GameHost.scripts().contains(GO_TO_ROOM));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(GameHost.scripts().contains(GO_TO_ROOM));
    }

    @Test
    public void linkWithAnotherPathLengthGoesNowhere() {
        // Only the five-digit room differs from the working link, and no script at all follows,
        // even after 4 s.
        GameHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("kxddz://room/12345")));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(GameHost.scripts().isEmpty());
    }
}
