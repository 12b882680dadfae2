/*
 * Checks the crash path. When no crash has been logged, checkCrashLogFile uploads nothing. After a
 * thread dies with an uncaught exception, CrashHandler has written its stack trace, and the next
 * check posts that trace to the server as a multipart form with avatarType 3.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogTest {
    @Test
    public void crashIsLoggedThenUploaded() throws Exception {
        GameHost.ImageServer server = new GameHost.ImageServer();
        try {
            GameHost.launch();
            AppActivity.checkCrashLogFile("1001", server.url("/log"));
            shadowOf(Looper.getMainLooper()).idle();
            // The real-time wait gives any background upload time to reach the server before the
            // test asserts that none did.
            Thread.sleep(300);
            assertTrue(server.uploads().isEmpty());

            Thread game = new Thread(() -> {
                throw new IllegalStateException("card index out of range");
            });
            game.start();
            // Joining waits until the dying thread has run the handler, so the log is fully
            // written before it is read.
            game.join();
            String log = Files.readString(new File(CrashHandler.getInstance().getFilePath()).toPath());
            assertTrue(log.contains("java.lang.IllegalStateException: card index out of range"));

            AppActivity.checkCrashLogFile("1001", server.url("/log"));
            GameHost.idleUntil(() -> !server.uploads().isEmpty());
            String upload = server.uploads().get(0);
            assertTrue(upload.contains("card index out of range"));
            assertTrue(upload.contains("name=\"accountId\"\r\n\r\n1001\r\n"));
            assertTrue(upload.contains("name=\"avatarType\"\r\n\r\n3\r\n"));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }
}
