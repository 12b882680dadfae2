package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here (not one of the tests): launches AppActivity,
 * with -Dlink=... as the intent's data when given, runs it for 5 s and prints what it told the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        String link = System.getProperty("link");
        Intent intent = link == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        AppActivity activity = GameHost.launch(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        System.out.println("AppActivity started: " + activity.getComponentName().flattenToShortString()
                + ", version " + AppActivity.getVersionName() + ", channel " + AppActivity.getChannelID());
        for (String script : GameHost.scripts()) {
            System.out.println("told the game: " + script);
        }
    }
}
