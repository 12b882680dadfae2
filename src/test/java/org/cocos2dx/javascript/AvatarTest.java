/*
 * Drives AppActivity's avatar features end to end against a local GameHost.ImageServer. It covers
 * downloading an avatar by URL, picking a photo from the album or the camera through the photo
 * menu, cropping, saving and uploading that photo, and the failure codes sent back to the game.
 * Outcomes are observed only through the exact scripts the activity evaluated, which
 * GameHost.scripts reads from the log. The gallery and the camera are played by answering the
 * started intents with a file written to their output location.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {
    /**
     * A new server and activity are made for each test, and the server is stopped after each one.
     */
    private GameHost.ImageServer server;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameHost.ImageServer();
        activity = GameHost.launch();
        // This is reset before each test because getDeviceUUID turns it on, and the first check
        // below expects names taken from the URL rather than its MD5.
        AppActivity.useFileNameMd5 = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String avatarCallback(int code, int id) {
        // Builds the exact script evaluated after an avatar download; in these tests 10000 marks
        // success and 20000 marks failure, followed by the id that getAvatarOf returned.
        return "UpdateAvatarManager.getInstance().getAvatarCallback(" + code + ", " + id + ")";
    }

    /** Picks an item of the photo menu and returns the intent that it started for a result. */
    private ShadowActivity.IntentForResult pick(int item) {
        // Idling first lets the menu dialog appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // As the tests below show, item 0 starts the camera and item 1 starts the album.
        shadowOf(menu).clickOnItem(item);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Plays the gallery or camera: writes a photo to the intent's EXTRA_OUTPUT and answers OK. */
    private void answerWithPhoto(ShadowActivity.IntentForResult request) throws Exception {
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // When the app went through the media provider, the output is the scanned content URI, so
        // the real file path is the argument the provider received; otherwise the output is a file
        // URI and its own path is used.
        String path = GameHost.HostProvider.SCANNED.equals(output) ? GameHost.HostProvider.callArg : output.getPath();
        GameHost.writeImage(path, 400, 400);
        // An empty result intent is enough, because the app reads the photo from the output
        // location.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    /** Uploads an album photo to the server's path and waits until uploadAvatarCallBack(20000) has come failures times. */
    private void uploadAlbumPhotoUntilFailures(String path, long failures) throws Exception {
        // The URL is set before each attempt, so the path alone decides whether the upload gets
        // 200 or 404.
        AppActivity.setAvatarImgServerUrl(server.url(path), 0, 0);
        AppActivity.showPhotoMenu("1003", "session-3", 0, AppActivity.ShowPhotoMenuTypeAll);
        answerWithPhoto(pick(1));
        // The test counts matching scripts instead of checking presence, because earlier failures
        // in the same test left the same script behind.
        GameHost.idleUntil(() -> GameHost.scripts().stream()
                .filter("sg.application.uploadAvatarCallBack(20000)"::equals).count() == failures);
    }

    @Test
    public void avatarIsSavedUnderItsUrlSegmentThenUnderTheUrlMd5() throws Exception {
        String url = server.url("/avatar/42/0");
        // getAvatarOf returns an id at once; the download finishes later and reports that same id
        // in its callback.
        int id = AppActivity.getAvatarOf(url);
        GameHost.awaitScript(avatarCallback(10000, id));
        // With MD5 names off, the file is named 42, taken from /avatar/42/0, and holds the six
        // bytes the server sent.
        assertEquals("avatar", Files.readString(new File(AppActivity.getExternalStoragePath(), "42").toPath()));

        // This call is made only because it switches MD5 file names on.
        AppActivity.getDeviceUUID();
        String md5Url = server.url("/avatar/43/0");
        // The expected name is the MD5 of the whole URL as 32 hex digits, zero-padded the same way
        // Md5Util pads.
        String md5Name = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(md5Url.getBytes(StandardCharsets.UTF_8))));
        int md5Id = AppActivity.getAvatarOf(md5Url);
        GameHost.awaitScript(avatarCallback(10000, md5Id));
        assertTrue(AppActivity.hasImgInSDCard(md5Name));
    }

    @Test
    public void albumPhotoIsCroppedSavedInTwoSizesAndUploaded() throws Exception {
        AppActivity.setAvatarImgServerUrl(server.url("/upload"), 0, 0);
        // The avatarType 1 given here shows up later as a form field in the upload.
        AppActivity.showPhotoMenu("1001", "session-1", 1, AppActivity.ShowPhotoMenuTypeAll);
        ShadowActivity.IntentForResult album = pick(1);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(AppActivity.REQUEST_CODE_PICK_PICTURE, album.requestCode);

        answerWithPhoto(album);
        // A progress dialog shows while the upload runs and is gone once the success callback has
        // been evaluated.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GameHost.awaitScript("sg.application.uploadAvatarCallBack(10000)");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Each name is made of the account id, the activity's timeStamp, _beauty_ and the size, so
        // the 400-pixel photo is saved as ..._beauty_300.jpg at width 300 and as
        // ..._beauty_120.jpg at width 120.
        String prefix = AppActivity.getExternalStoragePath() + "/1001_" + AppActivity.timeStamp + "_beauty_";
        assertEquals(300, BitmapFactory.decodeFile(prefix + "300.jpg").getWidth());
        assertEquals(120, BitmapFactory.decodeFile(prefix + "120.jpg").getWidth());
        // Only the 300-pixel file is uploaded, in a multipart body where each field name is
        // followed by a blank CRLF line and then the value.
        String upload = server.uploads().get(0);
        assertTrue(upload.contains("filename=\"1001_" + AppActivity.timeStamp + "_beauty_300.jpg\""));
        assertTrue(upload.contains("name=\"accountId\"\r\n\r\n1001\r\n"));
        assertTrue(upload.contains("name=\"fullSession\"\r\n\r\nsession-1\r\n"));
        assertTrue(upload.contains("name=\"avatarType\"\r\n\r\n1\r\n"));
    }

    @Test
    public void cameraPhotoGoesThroughCropThenUpload() throws Exception {
        // Registers HostProvider under the media authority, so the camera output goes through its
        // scan call.
        Robolectric.setupContentProvider(GameHost.HostProvider.class, MediaStore.AUTHORITY);
        AppActivity.setAvatarImgServerUrl(server.url("/upload"), 0, 0);
        AppActivity.showPhotoMenu("1002", "session-2", 0, AppActivity.ShowPhotoMenuTypeCamera);
        ShadowActivity.IntentForResult camera = pick(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        answerWithPhoto(camera);
        // The camera result leads to a crop request, which starts only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(AppActivity.REQUEST_CODE_SAVE_PICTURE, crop.requestCode);

        answerWithPhoto(crop);
        GameHost.awaitScript("sg.application.uploadAvatarCallBack(10000)");
        String upload = server.uploads().get(0);
        // With avatarType 0, the file name has no _beauty_ part and no avatarType field is sent.
        assertTrue(upload.contains("filename=\"1002_" + AppActivity.timeStamp + "_300.jpg\""));
        assertFalse(upload.contains("avatarType"));
    }

    @Test
    public void failuresAreReportedWithTheirCodes() throws Exception {
        // A 404 from a missing path ends the download with code 20000 and that download's id.
        int id = AppActivity.getAvatarOf(server.url("/missing/44/0"));
        GameHost.awaitScript(avatarCallback(20000, id));

        AppActivity.showPhotoMenu("1003", "session-3", 0, AppActivity.ShowPhotoMenuTypeAll);
        // A cancelled album pick with no data also reports upload failure 20000.
        shadowOf(activity).receiveResult(pick(1).intent, Activity.RESULT_CANCELED, null);
        GameHost.awaitScript("sg.application.uploadAvatarCallBack(20000)");

        // A 404 on the upload is the second failure; with the server stopped, the refused
        // connection is the third.
        uploadAlbumPhotoUntilFailures("/missing/upload", 2);
        server.stop();
        uploadAlbumPhotoUntilFailures("/upload", 3);

        // Without mounted external storage, opening the menu reports 30000; GameHost.launch mounts
        // it again for later tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        AppActivity.showPhotoMenu("1003", "session-3", 0, AppActivity.ShowPhotoMenuTypeAll);
        GameHost.awaitScript("sg.application.uploadAvatarCallBack(30000)");
    }
}
