/*
 * Checks the in-game web page. Opening it adds the page and a back button to the web layout. The
 * button or the back key removes both and clears the static view. An ordinary link stays in the
 * page, while a weixin: link is handed to its app by a VIEW intent and the page closes.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "https://example.com/shop";

    private static void open() {
        AppActivity.openAndroidView(PAGE);
        // The view is put in place by work on the main looper, so idling is needed before the
        // layout is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsWithABackButtonThatOrTheBackKeyCloses() {
        AppActivity activity = GameHost.launch();
        open();
        assertEquals(PAGE, shadowOf(AppActivity.m_webView).getLastLoadedUrl());
        // Two children: the web view and the back button.
        assertEquals(2, AppActivity.m_webLayout.getChildCount());

        AppActivity.backButton.performClick();
        assertEquals(0, AppActivity.m_webLayout.getChildCount());
        // Closing also nulls the static m_webView, so a second open starts from nothing.
        assertNull(AppActivity.m_webView);

        open();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, AppActivity.m_webLayout.getChildCount());
        assertNull(AppActivity.m_webView);
    }

    @Test
    public void paymentLinkGoesToItsAppAndClosesThePage() {
        AppActivity activity = GameHost.launch();
        open();
        WebView view = AppActivity.m_webView;
        WebViewClient client = shadowOf(view).getWebViewClient();

        // False lets the web view load a same-site https link itself, and the page stays open.
        assertFalse(client.shouldOverrideUrlLoading(view, PAGE + "/next"));
        assertEquals(2, AppActivity.m_webLayout.getChildCount());

        // True means the link was taken away from the web view. It must start an ACTION_VIEW
        // intent with that exact URI and empty the layout.
        assertTrue(client.shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(Uri.parse("weixin://wap/pay?prepayid=1"), pay.getData());
        assertEquals(0, AppActivity.m_webLayout.getChildCount());
    }
}
