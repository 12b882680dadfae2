/*
 * Drives the WeChat login, share and mini-program calls. Each request handed to WeChat is read
 * back from the next started activity's intent extras. WeChat's answers are played by building
 * WXEntryActivity and calling its onResp, and the test then checks toasts and game scripts. Image
 * shares use a 1000 by 600 picture written to a temporary file. Missing files, cancel and denial
 * are checked too.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evvofen.kxddz.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatTest {
    /**
     * Set by each test from GameHost.launch. It must be assigned before sent() runs, because
     * sent() reads the activity's started intents.
     */
    private AppActivity activity;

    /** Reads back the request that the SDK handed to WeChat. */
    private <T extends BaseReq> T sent(T req) {
        // Takes the oldest intent not yet read, so calls to sent() must match the order of the
        // requests.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        req.fromBundle(intent.getExtras());
        return req;
    }

    /** Plays WeChat's answer, which WeChat delivers to WXEntryActivity. */
    private static void answer(BaseResp resp) {
        // Idling afterwards runs whatever onResp posted to the main thread, such as toasts, before
        // the test asserts.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File screenshot() throws Exception {
        File file = File.createTempFile("screen", ".jpg");
        // Writes a 1000 by 600 image, so the expected sizes below are scaled from that.
        GameHost.writeImage(file.getPath(), 1000, 600);
        return file;
    }

    @Test
    public void loginSendsTheAuthRequestAndTakesTheCode() {
        activity = GameHost.launch();
        AppActivity.WXLogin();
        // The login request must ask for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", sent(new SendAuth.Req()).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code-1";
        answer(resp);
        assertEquals("auth-code-1", AppActivity.getAuthCode());
        assertTrue(GameHost.scripts().contains("sg.application.WXLoginCallBackAndroid()"));
    }

    @Test
    public void shareSendsWebpagesImagesAndTheMiniProgramLaunch() throws Exception {
        activity = GameHost.launch();
        AppActivity.shareUrl("Title", "Come and play", "https://example.com/room");
        SendMessageToWX.Req chat = sent(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("Title", chat.message.title);
        assertEquals("Come and play", chat.message.description);
        assertEquals("https://example.com/room", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The webpage share carries a thumbnail that decodes to 48 pixels wide.
        assertEquals(48, BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length).getWidth());

        AppActivity.shareUrlToTimeLine("Title", "Come and play", "https://example.com/room");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent(new SendMessageToWX.Req()).scene);

        // Asks for 500 by 300 from the 1000 by 600 source. The image data is expected 500 wide and
        // the thumbnail 100 by 60, which keeps the 5:3 shape.
        AppActivity.shareImgWithWeiXin(screenshot().getPath(), 500, 300, true, false);
        SendMessageToWX.Req image = sent(new SendMessageToWX.Req());
        byte[] imageData = ((WXImageObject) image.message.mediaObject).imageData;
        assertEquals(500, BitmapFactory.decodeByteArray(imageData, 0, imageData.length).getWidth());
        Bitmap thumb = BitmapFactory.decodeByteArray(image.message.thumbData, 0, image.message.thumbData.length);
        assertEquals(100, thumb.getWidth());
        assertEquals(60, thumb.getHeight());

        AppActivity.shareScreenWithWeiXin(screenshot().getPath());
        assertTrue(sent(new SendMessageToWX.Req()).message.mediaObject instanceof WXImageObject);

        // Registers a host provider under the authority the SDK queries, so the mini-program
        // launch can be seen as a query.
        Robolectric.setupContentProvider(GameHost.HostProvider.class, "com.tencent.mm.sdk.comm.provider");
        AppActivity.jumpToWXMiniProgram("gh_0123456789ab", "pages/room?id=1");
        // The second and third query arguments carry the mini-program's id and its page path, as
        // given.
        assertEquals("gh_0123456789ab", GameHost.HostProvider.queryArgs[1]);
        assertEquals("pages/room?id=1", GameHost.HostProvider.queryArgs[2]);
    }

    @Test
    public void cancelAndDenialShowTheirToasts() {
        activity = GameHost.launch();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancel);
        // A cancelled login still sends the login callback to the game, as well as showing its
        // toast.
        assertEquals("授权取消", ShadowToast.getTextOfLatestToast());
        assertTrue(GameHost.scripts().contains("sg.application.WXLoginCallBackAndroid()"));

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(denied);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingImageSendsNothingAndOnlyATimelineImageShareCallsBack() throws Exception {
        activity = GameHost.launch();
        // Both calls run on a thread other than main. Joining and then idling the main looper lets
        // the toasts they post be shown before the count is checked.
        Thread game = new Thread(() -> {
            AppActivity.shareScreenWithWeiXin("/no/such/screen.png");
            AppActivity.shareImgWithWeiXin("/no/such/screen.png", 500, 300, false, true);
        });
        game.start();
        game.join();
        shadowOf(Looper.getMainLooper()).idle();
        // One toast for each missing file, and no request is started for either.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片不存在"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        AppActivity.shareImgWithWeiXin(screenshot().getPath(), 500, 300, true, true);
        answer(shared);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // With the fourth argument true, a successful answer shows the toast but sends no
        // shareWeiXinCallBack.
        assertFalse(GameHost.scripts().contains("sg.application.shareWeiXinCallBack()"));

        // The same share with the fourth argument false is the one that must send
        // shareWeiXinCallBack after success.
        AppActivity.shareImgWithWeiXin(screenshot().getPath(), 500, 300, false, true);
        answer(shared);
        assertTrue(GameHost.scripts().contains("sg.application.shareWeiXinCallBack()"));
    }
}
