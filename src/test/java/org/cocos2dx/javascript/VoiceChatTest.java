/*
 * Records a message of one's own and checks the scripts sent to the game in order: the send
 * callback carrying a file id, then the own-playback start, then the stop. It then asks for an
 * unknown id and the real one, and expects exactly two more scripts, both for the real id.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    private static final String PREFIX = "VoiceChatManager.getInstance().";

    @Test
    public void ownMessageIsSentAndPlayedThenPlayedAgainByItsFileId() throws Exception {
        GameHost.launch();
        AppActivity.startTalk();
        // Stopping with an empty string is the case in which the recording is sent and played back
        // locally.
        AppActivity.stopTalk("");
        GameHost.idleUntil(() -> GameHost.scripts().contains(PREFIX + "IMStopPlayCallBack()"));
        String sent = GameHost.scripts().get(0);
        assertEquals(PREFIX + "IMSendCallBack(\"", sent.substring(0, sent.indexOf('"') + 1));
        // Takes the text between the first and last quote; for IMSendCallBack("abc") this gives
        // abc.
        String fileId = sent.substring(sent.indexOf('"') + 1, sent.lastIndexOf('"'));
        assertEquals(Arrays.asList(sent, PREFIX + "IMMeStartPlayCallBack()", PREFIX + "IMStopPlayCallBack()"),
                GameHost.scripts());

        // The unknown id comes first and must add no script. Only the two entries for the real id
        // may follow index 3.
        AppActivity.playerTalkWithFileID("unknown-file-id");
        AppActivity.playerTalkWithFileID(fileId);
        GameHost.idleUntil(() -> GameHost.scripts().size() == 5);
        // Waits past the point where a late callback for either id would arrive, so that an extra
        // script fails the list comparison.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> played = GameHost.scripts().subList(3, GameHost.scripts().size());
        assertEquals(Arrays.asList(PREFIX + "IMOtherStartPlayCallBack(\"" + fileId + "\")",
                PREFIX + "IMStopPlayCallBack()"), played);
    }
}
