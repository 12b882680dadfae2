/*
 * Receives the WeChat SDK's response after the app returns from a login or share request, reports
 * it to AppActivity's callbacks, and closes itself. Both onCreate and onNewIntent hand the intent
 * to api.handleIntent, which calls back onReq or onResp on this activity. In onResp, a successful
 * login passes its authorization code on, and a successful share shows a toast and fires the share
 * callback. Every other result code shows a toast and goes through callFailureCallback, and each
 * path ends with finish().
 */
package com.evvofen.kxddz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.AppActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    /**
     * Holds the last non-null response from onResp. Callers can read it through getResp, but
     * nothing in this file reads it.
     */
    private BaseResp resp=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate WXEntryActivity");
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        // Decoding happens inside this call, so onReq or onResp runs before onCreate returns.
        api.handleIntent(getIntent(), this);
    }
    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp bresp) {
        String result = null;
        if(bresp != null){
            setResp(bresp);
        }
        // The branch is chosen by result code first and response type second, so one result code
        // can lead to either a login callback or a share callback.
        switch (bresp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if(bresp instanceof SendAuth.Resp)
                {
                    // This code is the value the login callback receives on success; on failure
                    // callFailureCallback passes an empty string instead.
                    String code = ((SendAuth.Resp) bresp).code;
                    AppActivity.callWXLoginCallback(code);
                }else if(bresp instanceof SendMessageToWX.Resp)
                {
                    result = "分享成功";
                    Toast.makeText(this,result,Toast.LENGTH_LONG).show();
                    AppActivity.callWXShareCallback();
                }else
                {
                    Log.d(TAG,"other resp from wx");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "授权取消";
                Toast.makeText(this,result,Toast.LENGTH_LONG).show();
                callFailureCallback(bresp);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "授权失败";
                Toast.makeText(this,result,Toast.LENGTH_LONG).show();
                callFailureCallback(bresp);
                finish();
                break;
            // Any result code other than OK, cancel or denied, such as a send or network failure,
            // lands here with the same toast and failure callback.
            default:
                result = "授权错误";
                Toast.makeText(this,result,Toast.LENGTH_LONG).show();
                callFailureCallback(bresp);
                finish();
                break;
        }

    }

    // 失败时：登录请求通知登录回调（授权码为空），分享请求通知分享回调
    private static void callFailureCallback(BaseResp bresp) {
        // The share callback takes no argument on success or on failure, so the receiver can't
        // tell the two apart from this call alone.
        if(bresp instanceof SendAuth.Resp) {
            AppActivity.callWXLoginCallback("");
        } else {
            AppActivity.callWXShareCallback();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see the newest response and
        // not the one this activity was created with.
        setIntent(intent);
        api.handleIntent(intent,this);
        finish();
    }

    public BaseResp getResp() {
        return resp;
    }

    public void setResp(BaseResp resp) {
        this.resp = resp;
    }
}
