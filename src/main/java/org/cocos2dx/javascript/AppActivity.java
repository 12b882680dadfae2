/*
 * Hosts the game's Cocos2d-x activity and a set of static entry points that the script layer calls
 * through the bridge; results go back as script strings run on the GL thread with
 * Cocos2dxJavascriptJavaBridge.evalString. onCreate must run first: it stores the activity in
 * acti, builds the avatar store and HttpService, registers the WeChat API, sets up GCloud voice
 * with a 500 ms poll timer and the AMap location client, and reads the clipboard and any table
 * link. Avatar changes flow from showPhotoMenu through camera, gallery and crop activities into
 * onActivityResult, which saves scaled JPEGs and uploads one. Voice chat flows from startTalk,
 * stopTalk or playerTalkWithFileID through GVoiceNotify callbacks into a queue that plays one file
 * at a time.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.evvofen.kxddz.R;
import com.evvofen.kxddz.WXUtil;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tmgp.net.HttpService;
import com.tencent.tmgp.net.IHttpServiceCallback;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper.Cocos2dxHelperListener;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IHttpServiceCallback so HttpService can report avatar uploads through
 * onUploadFinished and image downloads through onRetrieveTaskFinished; both pass the outcome on to
 * script on the GL thread.
 */
public class AppActivity extends Cocos2dxActivity implements IHttpServiceCallback {

    /**
     * Log tag shared by the static helpers in this class; GVoiceNotify logs under its own tag.
     */
    private static String TAG = "AppActivity";
    private long pauseTime = 0;

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: camera
     * capture, gallery pick with crop, and the crop that startPhotoZoom launches after a camera
     * shot.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_PICK_PICTURE = 2;
    public static final int REQUEST_CODE_SAVE_PICTURE = 3;

    /**
     * Menu types for showPhotoMenu: the All type puts a gallery entry at index 1; any other value
     * shows only camera and cancel.
     */
    public static final int ShowPhotoMenuTypeAll = 0; // 显示所有的头像选项
    public static final int ShowPhotoMenuTypeCamera = 1; // 显示相机自拍选项

    /**
     * One shared spinner dialog; hideProgressDialog sets it back to null so the next
     * showProgressDialog builds a fresh one.
     */
    private static ProgressDialog mProgressDialog = null;

    /**
     * Set by showPhotoMenu and read in onActivityResult to choose file names: 1 adds "beauty_", 2
     * writes only an "auth" file and skips the small copy, and any other value uses plain size
     * suffixes.
     */
    public static int avatarType;

    private static final String appkey = "YOUR_APP_KEY";

    public static ProgressDialog mAutoLoginWaitingDlg;
    public static GridView mModuleListView;
    public static LinearLayout mModuleView;
    public static LinearLayout mResultView;
    // 玩家ID 用于文件命名
    public static String playerId = "";
    // 引擎ID
    public static String fullSession = "";
    // 图片存储路径
    public static String storeImgPath = "";

    /**
     * Milliseconds taken when a menu item is tapped; every file of one avatar attempt carries it
     * in its name, so the temp, camera, HD and normal files of that attempt share it.
     */
    public static long timeStamp = 0;

    /**
     * Crop output written by the gallery-crop or camera-crop activity and decoded in
     * onActivityResult; deleted after the saves or when the result is not OK.
     */
    private static File sdcardTempFile;
    /**
     * Full-size camera capture target; it only feeds startPhotoZoom and is deleted once the crop
     * result has been handled.
     */
    private static File sdcardNormalFile;
    private static AlertDialog dialog;
    /**
     * Created in initCustomAvatar during onCreate; avatar upload, avatar download and crash-log
     * upload all go through it, so none of them can run before onCreate.
     */
    private static HttpService imgServer = null;

    /**
     * Pixel sides of the square HD and normal avatar copies; setAvatarImgServerUrl replaces them
     * only with non-zero values.
     */
    private static int hdAvatarCrop = 300;
    private static int nmAvatarCrop = 120;

    /**
     * Set to true by getDeviceUUID, together with the matching flag on the script side.
     */
    public static boolean useFileNameMd5 = false;

    /**
     * The running activity, assigned first in onCreate; static helpers use it to start intents and
     * to build views, dialogs and toasts.
     */
    private static Activity acti = null;

    static Button backButton = null;

    public static String sOrderID = "";
    public static String title = "";
    public static String callAPI = "";
    public static String desripton = "";

    private static String sNickName = "";
    private static String sGender = "";
    private static String sOpenID = "";
    private static String sAuthCode = "";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static boolean isSharingToTimeLine = false;
    /**
     * Created and registered in initMSDK; login, share and mini-program calls all send their
     * requests through it, so they need onCreate to have run.
     */
    private static IWXAPI api;
    /**
     * True only after a timeline image share asked for with shareToBuzu; callWXShareCallback
     * forwards the share result to script only while it is true, and it keeps its value until the
     * next shareImgWithWeiXin.
     */
    private static boolean isSharingToBuzu = false;

    /**
     * Assigned only in osInfoBoardStatic and getDeviceUUID; isConnected and getIMEI read it, so
     * one of those two must have been called first.
     */
    private static Context mContext;

    /**
     * Overlay container added above the GL view in onCreate; openAndroidView puts the web page
     * layout and back button into it and removeWebView takes them out again.
     */
    static FrameLayout m_webLayout = null;

    /**
     * Built and started in onCreate and stopped in onDestroy; getBatteryWifiState reads its
     * levels.
     */
    static BatteryWifi batteryWifi = null;

    static LinearLayout topLayout = null;

    /**
     * Path of the latest recording started by startTalk; stopTalk uploads this same file.
     */
    static String storeUploadPath = "";

    /**
     * Clipboard text captured once in onCreate; getClipBoardContent returns this snapshot, not the
     * live clipboard.
     */
    private static String sClipBoardContent = "";
    public static String jsVersionName = "1.0.81";

    /**
     * Cleared by startLocation and filled by the location listener; they stay empty when the fix
     * fails.
     */
    static String myLocation = "";
    static String myLatitude = "";
    static String myLongitude = "";

    public BroadcastReceiver mReceiver;

    /**
     * Receives GCloud voice events, which the engine dispatches while gVoiceEngine.Poll runs from
     * gVoicehandler every 500 ms. Upload and download completions feed chatVoiceMessages, and the
     * end of playback moves the queue on.
     */
    class GVoiceNotify implements IGCloudVoiceNotify {
        public final String tag = "GCloudVoiceNotify";

        //进入频道回调
        public void OnJoinRoom(int code, String RoomName, int memberid) {
            Log.i(tag, "OnJoinRoom CallBack code=" + code + " roomname:" + RoomName + " memberID:" + memberid);
        }

        ;

        //状态改变
        public void OnStatusUpdate(int status, String RoomName, int memberid) {
            Log.i(tag, "OnStatusUpdate CallBack code=" + status + " roomname:" + RoomName + " memberID:" + memberid);
        }

        ;

        //退出房间回调
        public void OnQuitRoom(int status, String RoomName) {
            Log.i(tag, "OnQuitRoom CallBack code=" + status + " roomname:" + RoomName);
        }

        ;

        //有人正在说话
        public void OnMemberVoice(int[] member, int count) {
            Log.i(tag, "OnMemberVoice CallBack count:" + count);
        }

        ;

        //上传文件完成 fileID
        public void OnUploadFile(int status, String filePath, String fileID) {
            // Status 11 marks a finished upload of our own recording: script gets the server
            // fileID so it can send it, and the local file is queued for playback under a "my_"
            // key so playChatVoice can tell own messages from others.
            Log.i(tag, "OnUploadFile CallBack code=" + status + " filePath:" + filePath + " fileID:" + fileID);
            // 11：上传录音完成
            if (status == 11) {
                ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // fileID is wrapped in double quotes inside the script text, so
                        // IMSendCallBack receives it as a string literal.
                        String callbackString = "VoiceChatManager.getInstance().IMSendCallBack(\"" + fileID + "\")";
                        Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                    }
                });
                // The key is "my_" plus getRandomNo, e.g. "my_0312143005-1234", mapped to the
                // local recording path; the path must be in dictChatInfos before playChatVoice
                // looks it up.
                String myFileID = "my_" + getRandomNo();
                dictChatInfos.put(myFileID, filePath);
                chatVoiceMessages.add(myFileID);
                playChatVoice();
            }
        }

        ;

        //下载录音文件回调 filepath fileID
        public void OnDownloadFile(int status, String filePath, String fileID) {
            Log.i(tag, "OnDownloadFile CallBack code=" + status + " filePath:" + filePath + " fileID:" + fileID);
            // 13：下载录音完成
            if (status == 13) {
                // Status 13 marks a finished download; playerTalkWithFileID already stored the
                // download path under this fileID, so only the id is queued.
                chatVoiceMessages.add(fileID);
                playChatVoice();
            }
        }

        ;

        //语音播放结束
        public void OnPlayRecordedFile(int status, String filePath) {
            Log.i(tag, "OnPlayRecordedFile CallBack code=" + status + " filePath:" + filePath);
            // The playing flag is cleared before playChatVoice runs so the next queued message can
            // start; script hears that playback stopped first.
            playVoiceMessageStatus = 0;
            ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    String callbackString = "VoiceChatManager.getInstance().IMStopPlayCallBack()";
                    Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                }
            });
            playChatVoice();
        }

        ;

        public void OnApplyMessageKey(int code) {
            Log.i(tag, "OnApplyMessageKey CallBack code=" + code);
        }

        ;

        //语音转换成文本回调
        public void OnSpeechToText(int status, String fileID, String result) {
            Log.i(tag, "OnSpeechToText CallBack code=" + status + " fileID:" + fileID + " result:" + result);
        }

        ;

        //录音回调
        public void OnRecording(char[] pAudioData, int nDataLength) {
            Log.i(tag, "OnRecording CallBack  nDataLength:" + nDataLength);
        }

        ;

        //实时翻译返回结果
        public void OnStreamSpeechToText(int errCode, int serial, String text) {
            Log.i(tag, "OnStreamSpeechToText CallBack  result:" + text);
        }
    }

    //Gvoice
    private static final String gvoiceAppID = "YOUR_GVOICE_APP_ID";
    private static final String gvoiceAppKey = "YOUR_GVOICE_APP_KEY";
    /**
     * Engine singleton set up in onCreate; all recording, upload, download and playback calls go
     * through it.
     */
    static GCloudVoiceEngine gVoiceEngine = null;


    /**
     * First-in, first-out list of message keys waiting to play; the head is removed when it
     * starts. dictChatInfos maps each key to its file path and is a synchronized map.
     */
    private static ArrayList<String> chatVoiceMessages = new ArrayList<String>();
    private static Map<String, String> dictChatInfos = Collections.synchronizedMap(new HashMap<String, String>());

    private static int chatSDKStatus = 0;
    private static int chatRoomID = 0;
    private static String chatAccountId = "";
    private static String beStopTalk = "";
    /**
     * 0 when idle, 1 while a recorded file plays; playChatVoice sets 1 and OnPlayRecordedFile sets
     * 0 again.
     */
    private static int playVoiceMessageStatus = 0;

    private static Timer talkTimer = null;
    /**
     * True between startTalk and stopTalk; it blocks a second recording and also holds back
     * playback of queued messages.
     */
    private static boolean isTalking = false;

    /**
     * Messages with what 0x1 come from the onCreate timer every 500 ms; each one calls Poll so
     * pending voice callbacks get dispatched.
     */
    static final Handler gVoicehandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x1:
                    gVoiceEngine.Poll();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Upload target for avatars; stays null until setAvatarImgServerUrl receives a non-empty url.
     */
    private static String imgServerUrl = null;


    // 声明AMapLocationClient类对象
    private static AMapLocationClient mLocationClient = null;
    // 声明AMapLocationClientOption对象
    private static AMapLocationClientOption mLocationOption = null;

    private static ProgressDialog progressDialog = null;

    // 轮询GVoice回调的定时器，onDestroy时取消
    private Timer timer = null;

    /**
     * Order matters here: acti must be set before the helpers that use it, initCustomAvatar must
     * set storeImgPath before any avatar or recording path is built, and the voice engine and
     * location client must exist before script calls into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.acti = this;
        CrashHandler.getInstance().init(this);

        Log.d(TAG, "doudizhu onCreate");
        initCustomAvatar();

        initMSDK();
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_webLayout = new FrameLayout(this.acti);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        // m_webLayout fills the window above the Cocos view and stays empty until openAndroidView
        // adds to it.
        addContentView(m_webLayout, lParams);

        // Only the text of the first clip item is read, and only this once.
        ClipboardManager cm = (ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = cm.getPrimaryClip();
        if (cd != null && cd.getItemAt(0) != null && cd.getItemAt(0).getText() != null) {
            sClipBoardContent = cd.getItemAt(0).getText().toString();
        }
        gVoiceEngine = GCloudVoiceEngine.getInstance();
        // Setup runs in a fixed order: context and activity, app credentials with getRandomNo as
        // the player id, Init, mode, then the message key request; the notify object is attached
        // last.
        gVoiceEngine.init(getApplicationContext(), this);
        //设置接入的帐号信息
        gVoiceEngine.SetAppInfo(gvoiceAppID, gvoiceAppKey, getRandomNo());
        gVoiceEngine.Init();
        // 1：离线语音消息模式
        gVoiceEngine.SetMode(1);
        gVoiceEngine.ApplyMessageKey(10000);

        GVoiceNotify notify = new GVoiceNotify();
        gVoiceEngine.SetNotify(notify);

        // 定时轮询GVoice回调
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 0x1;
                gVoicehandler.sendMessage(message);
            }
        };
        // Daemon timer whose first run is after 500 ms and which repeats every 500 ms; it only
        // posts messages, so Poll itself runs on gVoicehandler's thread. It is cancelled in
        // onDestroy.
        timer = new Timer(true);
        timer.schedule(task, 500, 500);

        // 高德地图
        //初始化定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        // Location is configured here but not started; startLocation starts it and the listener
        // stops it after the first result. The HTTP timeout is 10000 ms.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setHttpTimeOut(10000);
        mLocationClient.setLocationOption(mLocationOption);

        // A launch link whose path is a slash plus six digits, e.g. "/123456", opens that table;
        // any other path is ignored, and the else branch only logs when the intent carries no
        // data.
        Intent intent = getIntent();
        if (intent != null) {
            Uri link = intent.getData();
            if (link != null) {
                final String path = link.getPath();
                if ( !path.isEmpty() && path.length() == 7 && TextUtils.isDigitsOnly(path.substring(1))) {
                    final String tableID = path.substring(1);
                    Log.e(TAG, "tableID1111 : " + tableID);

                    // After a 3000 ms delay the script call is posted to the GL thread, as every
                    // other script callback in this class is.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            //execute the task
                            ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    // tableID is parsed as an int, so leading zeros drop out, e.g.
                                    // "/001234" sends 1234.
                                    String callbackString = "sg.application.GoToRoomFromMagicWindowCallBack(" + Integer.parseInt(tableID) + ")";
                                    Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                                }
                            });
                        }
                    }, 3000);


                }
            } else {
                Log.e(TAG, "can't handle this intent");
            }
        }

        batteryWifi  = new BatteryWifi(this);
        batteryWifi.onCreate();
    }

    //定位回调接口
    private static AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation) {
                mLocationClient.stopLocation();
                int errorCode = amapLocation.getErrorCode();
                if (errorCode == 0) {
                    Log.e(TAG, "onLocationChanged : " + amapLocation.getLocationDetail());
                    Log.e(TAG, "onLocationChanged : " + amapLocation.getCity());
                    Log.e(TAG, "onLocationChanged : " + amapLocation.getDistrict());
                    Log.e(TAG, "onLocationChanged : " + amapLocation.getPoiName());

                    // 解析定位结果
                    myLocation = amapLocation.getCity() + amapLocation.getStreet();
                    // Coordinates are kept as Double.toString text, the same form
                    // getPlayerDistance later parses back.
                    myLatitude = Double.toString(amapLocation.getLatitude());
                    myLongitude = Double.toString(amapLocation.getLongitude());
                    ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String callbackString = "sg.application.getLocationCallBack()";
                            Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                        }
                    });

                }
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Forces landscape each time the activity resumes if the requested orientation has changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    /**
     * Stops the battery and wifi watcher, the voice poll timer and the location client; bridge
     * methods that rely on them cannot work after this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        batteryWifi.onDestroy();
        timer.cancel();
        mLocationClient.onDestroy();
    }

    /**
     * Only replaces the stored intent; table-link parsing runs in onCreate alone, so a link
     * delivered to a running activity is not acted on here.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG,"onNewIntent");
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Packs the BatteryWifi levels into JSON with keys signal, wifi, wifiState and battery, e.g.
     * {"signal":3,"wifi":2,"wifiState":1,"battery":80}; returns null if building the JSON throws.
     * batteryWifi must exist, so onCreate must have run.
     */
    public static String getBatteryWifiState(){
        int signal = batteryWifi.getSignalStrengthLevel();
        int wifi = batteryWifi.getWifiLevel();
        int battery = batteryWifi.getBatteryLevel();
        int wifiState = batteryWifi.getWifiState();
        String stateJson = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signal", signal)
                    .put("wifi", wifi)
                    .put("wifiState", wifiState)
                    .put("battery", battery);
            stateJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stateJson;
    }


    /**
     * Creates the WeChat API handle for acti and registers WX_APP_ID with it; called from onCreate
     * before any login or share can run.
     */
    private void initMSDK() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        this.api = WXAPIFactory.createWXAPI(this.acti, WX_APP_ID, false);
        // 将应用的appId注册到微信
        api.registerApp(WX_APP_ID);
    }

    public static final void initMidasSDK(){
    }

    public static final void setJsVersionName(String versionName){
        jsVersionName = versionName;
    }

    /**
     * 判断是否已添加桌面快捷方式
     */
    public boolean isAddShortCut() {
        // Queries the launcher's favorites provider for a row titled with the app name; the
        // authority is launcher2 from FROYO on and the older launcher before. Returns false when
        // the provider gives no cursor or no rows.
        boolean isInstallShortcut = false;
        ContentResolver cr = getContentResolver();
        String AUTHORITY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            AUTHORITY = "com.android.launcher2.settings";
        } else {
            AUTHORITY = "com.android.launcher.settings";
        }
        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=false");
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" },
                "title=?", new String[] { getString(R.string.app_name) }, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /**
     * 创建桌面快捷方式
     */
    private void createShortcut() {
        // Broadcasts an install-shortcut request whose launch intent targets this activity, with
        // the app icon and duplicates disabled.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
        // 快捷方式是否允许重复创建
        shortcut.putExtra("duplicate", false);
        // 快捷方式的点击响应
        Intent intent2 = new Intent(Intent.ACTION_MAIN);
        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
        intent2.setClass(this, AppActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes =
                Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        sendBroadcast(shortcut);
    }

    // int形式的IP转为点分格式
    private static String formatIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                + "." + ((ip >> 24) & 0xFF);
    }

    // Get NetworkInfo object
    public static NetworkInfo getNetworkInfo(Context context) {
        // Returns the active network, or null when there is none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    // Check if there is any connectivity
    public static boolean isConnected() {
        NetworkInfo info = getNetworkInfo(mContext);
        return (info != null && info.isConnected());
    }

    /**
     * Returns "Wifi|level|speed" only when the active network is connected wifi, e.g. "Wifi|7|72",
     * where level maps the RSSI onto 0 to 9 and speed is the link speed in Mbps; otherwise the
     * literal "".
     */
    public static String getWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        boolean isWifiConnect = info != null
                && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
        if(isWifiConnect) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return "Wifi" + "|"
                    + WifiManager.calculateSignalLevel( wifiInfo.getRssi(),10) + "|"
                    + wifiInfo.getLinkSpeed();
        }
        else
            return "";
    }

    /**
     * Returns "Mobile|" plus a subtype name, e.g. "Mobile|LTE", only when the active network is
     * connected mobile; otherwise the literal "".
     */
    public static String getMobile(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        boolean isMbConnect = info != null
                && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
        if(isMbConnect) {
            String networkType = getMobileType(info.getSubtype());
            return "Mobile" + "|"
                    + networkType;
        }
        else
            return "";
    }

    /**
     * Maps a TelephonyManager network subtype to its name; any subtype not listed here gives
     * "UNKNOWN".
     */
    public static String getMobileType(int net){
        switch(net){
            case TelephonyManager.NETWORK_TYPE_EDGE: 		  return "EDGE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:		  return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: 	 	  return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: 	 	  return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: 	 	  return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_GPRS: 		  return "GPRS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:		  return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: 		  return "HSPA";
            case TelephonyManager.NETWORK_TYPE_HSPAP:		  return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_HSUPA: 		  return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_IDEN:		  return "IDEN";
            case TelephonyManager.NETWORK_TYPE_LTE:			  return "LTE";
            case TelephonyManager.NETWORK_TYPE_CDMA:		  return "CDMA";
            case TelephonyManager.NETWORK_TYPE_UMTS: 		  return "UMTS";
            case TelephonyManager.NETWORK_TYPE_1xRTT: 	 	  return "1xRTT";
            default:
                return "UNKNOWN";
        }
    }


    // 获取运营商信息
    public static String getProvidersName(Context context) {
        // Maps the SIM operator code by prefix to "cm", "cu" or "ct"; other or empty codes give
        // "unknown", and "error" is kept if reading the telephony service throws.
        String ProvidersName = "error";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            if (simOperator != null && !simOperator.equals("")) {
                if (simOperator.startsWith("46000") || simOperator.startsWith("46002")) {
                    // 中国移动
                    ProvidersName = "cm";
                } else if (simOperator.startsWith("46001")) {
                    // 中国联通
                    ProvidersName = "cu";
                } else if (simOperator.startsWith("46003")) {
                    // 中国电信
                    ProvidersName = "ct";
                } else {
                    ProvidersName = "unknown";
                }
            } else {
                ProvidersName = "unknown";
            }
        } catch (Exception e) {
        }
        return ProvidersName;
    }

    // Model|Android|Release|Provider|Network
    public static String osInfoBoardStatic() {
        // Builds "model|Android|release|provider|network", e.g. "M1|Android|11|cm|Wifi|7|72"; the
        // tail is "Disconnected" with no connection and "Unknown" when neither wifi nor mobile
        // matched. It also sets mContext, which isConnected needs.
        String os;

        mContext = getContext();

        os = Build.MODEL + "|Android|" + android.os.Build.VERSION.RELEASE + "|" + getProvidersName(mContext) + "|";
        if (!isConnected()) return os + "Disconnected";

        String strGws = getWifi(mContext);
        // The != test compares references and relies on getWifi and getMobile returning the
        // literal "" when their network type is not connected.
        if (strGws != "")
            return os + strGws;

        strGws = getMobile(mContext);
        if (strGws != "")
            return os + strGws;

        return os + "Unknown";
    }

    public static final String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Each call first runs a script that sets four flags on the script side and sets
     * useFileNameMd5 here. The id is a UUID whose high 64 bits come from the Android ID hash and
     * whose low bits join the device id hash, shifted up 32 bits, with the fixed serial string's
     * hash by OR.
     */
    public static final String getDeviceUUID() {

        String useOldMethod = "sg.common.utils.useFileNameMd5 = true; sg.application.hasGetClipBoardContent = true; " +
                "sg.application.shareImgWithWx = true; sg.application.canJumpToWxMiniProgram = true;";
        int retNum = Cocos2dxJavascriptJavaBridge.evalString(useOldMethod);
        useFileNameMd5 = true;
        Log.e(TAG, "start getDeviceUUID useFileNameMd5 true" + " retNum: " + retNum);

        Log.e(TAG, "start getDeviceUUID");
        String uniqueId = "";

        mContext = getContext();

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // String concatenation turns a null id into "null", so hashCode always has a string to
        // work on.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "19850428";
        androidId = "" + Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        uniqueId = deviceUuid.toString();
        Log.e(TAG,"getDeviceUUID5 "+uniqueId);

        return uniqueId;
    }

    /**
     * Needs mContext set by osInfoBoardStatic or getDeviceUUID; a null device id comes back as "".
     */
    public static String getIMEI() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();

        if ( deviceId == null )
            deviceId = "";

        return deviceId;
    }

    //生成随机编号
    private static String getRandomNo() {
        // Ten characters of month-to-second time followed by the decimal text of a random int, cut
        // to 15 characters; e.g. "0312143005" plus "-123456789" gives "0312143005-1234". Used as
        // the voice player id, recording file names and own-message keys.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);

        return key;
    }

    /**
     * Same check as isConnected, but with the live Cocos context instead of mContext.
     */
    public static final boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Runs the system ping three times against a fixed host and returns true only when the process
     * exits with status 0. All output is read before waitFor so the child is not left waiting on a
     * full output pipe; the calling thread blocks meanwhile.
     */
    public static final boolean pingQQ(){
        String ip = "www.qq.com";// pingIpAddr;
        String result = null;
        try {
            Process p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);//ping3次
            // 读取ping的内容，可以不加
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.d("------ping-----", "result content : " + stringBuffer.toString());
            // PING的状态
            int status = p.waitFor();
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
        }
        return false;
    }

    /**
     * Checks only the wifi network's connection state, whichever network is active.
     */
    public static final boolean isConnectedWithWifi(){
        ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * Called from onCreate; builds the HttpService and sets storeImgPath to a directory named
     * after the package on external storage, which avatars, recordings and voice downloads all
     * share.
     */
    private void initCustomAvatar() {
        imgServer = new HttpService(this);

        storeImgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getContext().getPackageName();
        ensureImgPathExists();
    }

    /**
     * Creates the directory and an empty .nomedia file in it so the media scanner keeps these
     * images out of galleries; a failed create is only logged.
     */
    private void ensureImgPathExists() {
        File file = new File(storeImgPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String noMediaDirPath = file.getAbsolutePath();
        if (!noMediaDirPath.endsWith("/")) {
            noMediaDirPath += "/";
        }
        File noMediaFile = new File(noMediaDirPath + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "create .nomedia file failed");
            }
        }
    }

    public static final void QQLogin() {
    }

    /**
     * Sends an auth request with the userinfo scope through api; nothing is returned here.
     */
    public static final void WXLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";

        api.sendReq(req);
    }

    /**
     * Per-request id made of the type followed by the current milliseconds, e.g. "img" plus the
     * time, or the time alone for null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    public static final String getLoginOpenID() {
        return sOpenID;
    }

    public static final void setLoginOpenID(String openID) {
        sOpenID = openID;
    }

    public static final String getAuthCode() {
        return sAuthCode;
    }

    public static final void setAuthCode(String authCode) {
        sAuthCode = authCode;
    }

    /**
     * A null or empty url and zero sizes keep the current values; e.g. ("", 0, 100) keeps the url
     * and the HD size 300 but sets the normal size to 100.
     */
    public static final void setAvatarImgServerUrl(String url, int cropHd, int cropNm) {
        Log.d(TAG, "setAvatarImgServerUrl url : " + url);
        Log.d(TAG, "setAvatarImgServerUrl cropHd : " + cropHd);
        Log.d(TAG, "setAvatarImgServerUrl cropNm : " + cropNm);

        imgServerUrl = (url != null && url.length() > 0) ? url : imgServerUrl;
        hdAvatarCrop = (cropHd != 0) ? cropHd : hdAvatarCrop;
        nmAvatarCrop = (cropNm != 0) ? cropNm : nmAvatarCrop;
    }

    /**
     * Stores player, session and avatar type for onActivityResult, then shows the menu on the UI
     * thread; if external storage is not mounted, script gets uploadAvatarCallBack(30000) right
     * away instead.
     */
    public static final void showPhotoMenu(String playerIdParams, String fullSessionParams, int avatarTypeParams, final int menuType) {
        Log.d(TAG, "setAvatarImgServerUrl playerIdParams : " + playerIdParams);
        Log.d(TAG, "setAvatarImgServerUrl avatarTypeParams : " + avatarTypeParams);
        Log.d(TAG, "setAvatarImgServerUrl menuType : " + menuType);
        playerId = playerIdParams;
        avatarType = avatarTypeParams;
        fullSession = fullSessionParams;

        boolean sdExists = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdExists) {
            final Runnable showMenu = new Runnable() {
                public void run() {
                    File file = new File(storeImgPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String[] menus;
                    if ( menuType == ShowPhotoMenuTypeAll ) {
                        menus = new String[] {
                                "相机自拍", "本地相册", "取消"
                        };
                    }
                    else {
                        menus = new String[] {
                                "相机自拍", "取消"
                        };
                    }
                    dialog = new AlertDialog.Builder(AppActivity.getContext())
                            .setItems(menus, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int i) {
                                    timeStamp = System.currentTimeMillis();
                                    // Index 0 is always the camera; index 1 opens the gallery only
                                    // in the All menu, while in the camera-only menu index 1 is
                                    // cancel and falls through to the final dismiss.
                                    if (i == 0) {
                                        try {
                                            dialog.dismiss();
                                            // The camera writes the full photo to this file via
                                            // EXTRA_OUTPUT; onActivityResult then hands it to
                                            // startPhotoZoom for cropping.
                                            sdcardNormalFile = new File(storeImgPath, playerId + "_"
                                                    + timeStamp + "_normal.jpg");
                                            Intent intent = new Intent(
                                                    MediaStore.ACTION_IMAGE_CAPTURE);
                                            // 直接指定存储路径, 最后保存头像
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(sdcardNormalFile));
                                            ((Cocos2dxActivity) (AppActivity.getContext())).getGLSurfaceView().setVisibility(View.INVISIBLE);
                                            // The GL view is hidden before leaving, and
                                            // onActivityResult makes it visible again for every
                                            // result.
                                            acti.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else if ( menuType == ShowPhotoMenuTypeAll && i == 1 ) {
                                        try {
                                            dialog.dismiss();
                                            // The gallery picker is asked to crop to a
                                            // hdAvatarCrop square and write it here, e.g.
                                            // "42_123_300_1.jpg" for player 42 at time 123;
                                            // onActivityResult decodes this file.
                                            sdcardTempFile = new File(storeImgPath, playerId + "_"
                                                    + timeStamp + "_" + hdAvatarCrop + "_1.jpg");
                                            Intent intent = new Intent(
                                                    Intent.ACTION_PICK);
                                            intent.setDataAndType(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                    "image/*");//相片类型
                                            intent.putExtra("return-data", false);
                                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(sdcardTempFile));
                                            intent.putExtra("crop", "true");
                                            intent.putExtra("aspectX", 1);// 输出是X方向的比例
                                            intent.putExtra("aspectY", 1);
                                            intent.putExtra("outputX", hdAvatarCrop);// 输出X方向的像素
                                            intent.putExtra("outputY", hdAvatarCrop);
                                            ((Cocos2dxActivity) (AppActivity.getContext())).getGLSurfaceView().setVisibility(View.INVISIBLE);
                                            acti.startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else{
                                        dialog.dismiss();
                                    }
                                }
                            }).setTitle("请选择一个头像:").create();
                    if (!dialog.isShowing()){
                        dialog.show();
                    }
                }
            };
            ((Cocos2dxActivity) (AppActivity.getContext())).runOnUiThread(showMenu);
        }
        else {
            onSetCustomAvatarResult(30000);
        }
    }

    /**
     * Always restores the GL view hidden before the camera, gallery or crop activity was started.
     * On success a camera result only starts cropping, while a pick or crop result decodes
     * sdcardTempFile, saves scaled copies and uploads the HD one; any other result code reports
     * 20000 and deletes the temp files.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((Cocos2dxActivity) (AppActivity.getContext())).getGLSurfaceView().setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            Bitmap bmp = null;
            switch (requestCode) {
                // A camera result does not end the flow: it launches the crop, which comes back as
                // REQUEST_CODE_SAVE_PICTURE.
                case REQUEST_CODE_CAMERA:
                    // 相机
                    startPhotoZoom(Uri.fromFile(sdcardNormalFile), hdAvatarCrop);
                    break;
                case REQUEST_CODE_PICK_PICTURE:
                case REQUEST_CODE_SAVE_PICTURE:
                    // 裁剪
                    if (data != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        bmp = BitmapFactory.decodeFile(sdcardTempFile.getAbsolutePath(), options);

                        Bitmap newBitmap = zoomBitmap(bmp, hdAvatarCrop, hdAvatarCrop);
                        String hdFileName;
                        // File names for player 42, time 123 and sizes 300 and 120: type 1 gives
                        // "42_123_beauty_300.jpg" and "42_123_beauty_120.jpg", type 2 only
                        // "42_123_auth.jpg", other types "42_123_300.jpg" and "42_123_120.jpg".
                        if (avatarType == 1) {
                            hdFileName = playerId + "_" + timeStamp + "_"
                                    + "beauty_" + hdAvatarCrop + ".jpg";
                        }
                        else if ( avatarType == 2 ) {
                            hdFileName = playerId + "_" + timeStamp + "_"
                                    + "auth.jpg";
                        }
                        else {
                            hdFileName = playerId + "_" + timeStamp + "_"
                                    + hdAvatarCrop + ".jpg";
                        }
                        savePhotoToSDCard(storeImgPath, hdFileName, newBitmap
                        );

                        if ( avatarType != 2 ) {
                            String nmFileName;
                            if (avatarType == 1) {
                                nmFileName = playerId + "_" + timeStamp + "_"
                                        + "beauty_" + nmAvatarCrop + ".jpg";
                            }
                            else {
                                nmFileName = playerId + "_" + timeStamp + "_"
                                        + nmAvatarCrop + ".jpg";
                            }
                            // The normal copy is scaled from the decoded source, not from the HD
                            // copy.
                            newBitmap = zoomBitmap(bmp, nmAvatarCrop, nmAvatarCrop);
                            savePhotoToSDCard(storeImgPath, nmFileName, newBitmap
                            );
                        }

                        // The source and the last scaled bitmap are recycled only after the saves;
                        // for type 2 newBitmap is the HD copy.
                        bmp.recycle();
                        newBitmap.recycle();
                        if (sdcardTempFile.exists()) {
                            sdcardTempFile.delete();
                        }
                        if (sdcardNormalFile != null && sdcardNormalFile.exists()) {
                            sdcardNormalFile.delete();
                        }
                        // Only the HD file is uploaded; the normal copy stays in storeImgPath. The
                        // outcome comes back through onUploadFinished.
                        uploadImgToServer(imgServerUrl, storeImgPath + "/" + hdFileName,
                                playerId, fullSession, avatarType);
                    }
                    break;
                default:
                    break;
            }
        } else {
            Log.d(TAG, "onActivityResult=" + resultCode);

            // Cancelling or failing any of the three activities is reported with the same code as
            // a failed upload.
            onSetCustomAvatarResult(20000);

            // 删除临时文件
            if (sdcardTempFile != null && sdcardTempFile.exists()) {
                sdcardTempFile.delete();
            }
            if (sdcardNormalFile != null && sdcardNormalFile.exists()) {
                sdcardNormalFile.delete();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存图片到sd卡
     *
     * @param filePath
     *            ：保存路径
     * @param photoName
     *            ：保存文件名
     * @param photoBitmap
     */
    public static final void savePhotoToSDCard(String filePath, String photoName,
                                               Bitmap photoBitmap) {
        // Writes only when external storage is mounted, creating the directory if needed, as JPEG
        // at quality 80. On a stream error the partial file is deleted; a null bitmap still leaves
        // an empty file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(filePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File photoFile = new File(filePath, photoName); //在指定路径下创建文件
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                            fileOutputStream)) {
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * // 将bitmap按传入宽高转化为新的
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // Scales each axis on its own, so the output size follows the target exactly; e.g. 640x480
        // to 300x300 uses factors 0.46875 and 0.625, and filtering smooths the result.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // 计算缩放比例
        Matrix matrix = new Matrix();
        float scaleWidth = (float) newWidth / w;
        float scaleHeight = (float) newHeight / h;
        matrix.postScale(scaleWidth, scaleHeight);// 产生缩放后的Bitmap对象
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * 调用系统的裁剪功能
     *
     * @param newUri
     */
    public void startPhotoZoom(Uri newUri, final int size) {
        ((Cocos2dxActivity) (AppActivity.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Crop output goes to a new sdcardTempFile with the same timestamp as the camera
                // file and the HD size in its name whatever size is passed; the result comes back
                // as REQUEST_CODE_SAVE_PICTURE.
                sdcardTempFile = new File(storeImgPath, playerId + "_" + timeStamp + "_" + hdAvatarCrop + "_1.jpg");

                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(newUri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(sdcardTempFile));
                // 裁剪框的比例，1：1
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                // 裁剪后输出图片的尺寸大小
                intent.putExtra("outputX", size);
                intent.putExtra("outputY", size);
                intent.putExtra("return-data", false);
                ((Cocos2dxActivity) (AppActivity.getContext())).getGLSurfaceView().setVisibility(View.INVISIBLE);
                startActivityForResult(intent, REQUEST_CODE_SAVE_PICTURE);
            }
        });
    }

    /**
     * 上传头像
     *
     * @param imgServerUrl 图片服务器地址
     * @param path         图片的存储路径，格式为SD卡路径：/sdcard/app/img 不能为file://sdcard/app/img 这种形式
     * @param playerId     用户id
     * @param fullSession  登录用的引擎句柄
     */
    private void uploadImgToServer(String imgServerUrl, String path, String playerId,
                                   String fullSession, int avatarType) {
        // The spinner is shown before the upload starts; onUploadFinished hides it.
        showProgressDialog("上传头像中");
        imgServer.upload((Cocos2dxActivity) (AppActivity.getContext()), imgServerUrl, path, playerId, fullSession, avatarType);
    }

    /**
     * On the GL thread, hides the spinner and reports 10000 for success or 20000 for failure
     * through uploadAvatarCallBack.
     */
    @Override
    public void onUploadFinished(final int id, final boolean result) {

        Log.d(TAG, "onUploadFinished result : " + result);
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                if (result) {
                    onSetCustomAvatarResult(10000);
                } else {
                    onSetCustomAvatarResult(20000);
                }
            }
        });
    }

    /**
     * Progress updates post an empty task, so script sees no progress.
     */
    @Override
    public void onProgress(int id, String uuid, int current, int total) {
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Starts a download of url into storeImgPath and returns the int from HttpService.retrieve;
     * the outcome reaches script through onRetrieveTaskFinished together with an id.
     */
    public static final int getAvatarOf(String url) {
        Log.e(TAG, "getAvatarOf url : " + url);
        return imgServer.retrieve((Cocos2dxActivity) (AppActivity.getContext()), url, storeImgPath);
    }

    /**
     * Script receives getAvatarCallback(10000, id) on success or getAvatarCallback(20000, id) on
     * failure, on the GL thread.
     */
    @Override
    public void onRetrieveTaskFinished(final int id, final String url,
                                       final boolean result) {
        Log.e(TAG, "onRetrieveTaskFinished id : " + id + ", url : " + url);
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    String callbackString = "UpdateAvatarManager.getInstance().getAvatarCallback(" +
                            10000 +
                            ", " + id + ")";
                    Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                } else {
                    String callbackString = "UpdateAvatarManager.getInstance().getAvatarCallback(" +
                            20000 +
                            ", " + id + ")";
                    Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                }
            }
        });
    }

    /**
     * Reports avatar outcomes to script; callers here pass 10000 after a successful upload, 20000
     * after a failed upload or a cancelled activity, and 30000 when storage is not mounted.
     */
    private static void onSetCustomAvatarResult(final int ret) {
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String callbackString = "sg.application.uploadAvatarCallBack(" + ret + ")";
                Cocos2dxJavascriptJavaBridge.evalString(callbackString);
            }
        });
    }

    private static void onGetCustomAvatarResult(final int ret, String url, final int id) {
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String callbackString = "UpdateAvatarManager.getInstance().getAvatarCallback(" + ret + "," + id + ")";
                Cocos2dxJavascriptJavaBridge.evalString(callbackString);
            }
        });
    }

    /**
     * 显示进度条
     *
     * @param title
     *            进度条的标题
     */
    public static void showProgressDialog(String title) {
        // Title and style are fixed when the dialog is built; a call while the dialog already
        // exists keeps the old title.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(AppActivity.getContext());
            mProgressDialog.setTitle(title);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMax(100);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候...");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏进度条
     */
    public static void hideProgressDialog() {
        // Setting the field to null after dismiss makes the next show build a new dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public static final String getExternalStoragePath() {
        Log.d(TAG, "getExternalStoragePath : " + storeImgPath);
        return storeImgPath;
    }

    /**
     * Looks for a regular file named by the url string itself under storeImgPath; false when
     * external storage is not mounted.
     */
    public static final boolean hasImgInSDCard(String url) {
        Log.d(TAG, "hasImgInSDCard url : " + url);
        String md5Name = Md5Util.md5(url);
        Log.d(TAG, "hasImgInSDCard fileName : " + md5Name);
        boolean sdExists = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (sdExists) {
            File imgfile = new File(storeImgPath, url); //在指定路径下创建文件
            Log.d(TAG, "hasImgInSDCard 2 " + ((imgfile.exists() && imgfile.isFile()) ? "true" : "false"));
            return (imgfile.exists() && imgfile.isFile());
        }
        return false;
    }

    /**
     * 获取外部存储的资源目录路径，路径前面不带file://或content://。
     * 返回路径的最后一个字符为路径分隔符("/')。也就是说，返回的路径结果，
     * 可以被直接用于resPath = resPath + "img/a.jpg"的字符串拼接方式。
     *
     * @return
     */
    public static final String getExternalResPath() {
        // Prefers the app-specific external files directory and falls back to the external storage
        // root; returns "" when neither exists.
        File dir = AppActivity.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = Environment.getExternalStorageDirectory();
        }

        if (dir == null) {
            return "";
        }

        String path = dir.getAbsolutePath();
        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separatorChar;
        }

        // Creates the resource subdirectory under the path, but the returned path is its parent,
        // not the subdirectory.
        File file = new File(path + "resource");
        if (!file.exists()) {
            file.mkdirs();
        }

        return path;
    }

    /**
     * Starts the system installer for the APK at that path through a file Uri; the caller supplies
     * the full path.
     */
    public static void installAPK(String apkFileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkFileName)), "application/vnd.android.package-archive");
        Cocos2dxActivity.getContext().startActivity(intent);
    }

    /**
     * Logs a Base64 SHA-1 hash of each signing certificate of a fixed package name; a missing
     * package or algorithm is ignored silently and nothing is returned.
     */
    public static void getSignature() {
        try {
            PackageInfo info = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(
                    "com.linnsea.blackjack",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

            }
        } catch (PackageManager.NameNotFoundException ex) {
        } catch (NoSuchAlgorithmException ex) {
        }
    }

    /**
     * Returns this package's manifest versionName, or "" when it is empty or lookup throws.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            //获取包管理器
            PackageManager pm = AppActivity.getContext().getPackageManager();
            //获取包信息
            PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
            //返回版本号
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    public static final String getOrderID() {
        return sOrderID;
    }

    public static final void vibrate(){
        Vibrator vib = (Vibrator)AppActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Timings in ms: wait 100, vibrate 400, wait 100, vibrate 400, about one second in all;
        // repeat index -1 plays it once.
        long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启
        vib.vibrate(pattern,-1);           //不重复
    }

    public static final void doLog(String log){
        Log.e(TAG, "doLog : " + log);
    }

    public static final void doExit() {
    }

    public static final String getNickName() {
        return sNickName;
    }

    public static final String getGender() {
        return sGender;
    }

    /**
     * Reads the SANGE_CHANNEL meta-data from the manifest; "0" when the app has no meta-data
     * bundle.
     */
    public static final String getChannelID() {
        return getAppInterMeta(AppActivity.getContext(), "SANGE_CHANNEL");
    }

    public static String getAppInterMeta(Context cxt, String key) {
        String value = "0";
        try {
            ApplicationInfo appInfo = cxt.getPackageManager()
                    .getApplicationInfo(cxt.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                // The value goes through toString, so numeric meta-data comes back as its decimal
                // text.
                value = appInfo.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The code is stored first so script can read it with getAuthCode once WXLoginCallBackAndroid
     * runs.
     */
    public static final void callWXLoginCallback(String authCode) {
        sAuthCode = authCode;
        ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("sg.application.WXLoginCallBackAndroid()");
            }
        });
    }

    /**
     * Passes a share result to script only for shares flagged by shareImgWithWeiXin; other shares
     * end silently here.
     */
    public static final void callWXShareCallback() {
        if ( isSharingToBuzu ) {
            ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("sg.application.shareWeiXinCallBack()");
                }
            });
        }
    }

    /**
     * inSampleSize 1 decodes at full resolution; BitmapFactory returns null for a file it cannot
     * decode.
     */
    public static Bitmap getViewBitmap(final String path) {
        Log.d(TAG, "getViewBitmap fileName: " + path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        return BitmapFactory.decodeFile(path,options);
    }

    // Save the bitmap as PNG to fileName
    public static void saveFile(Bitmap bm, String fileName) {
        // try-with-resources closes the stream; the quality 90 has no effect, since PNG is
        // lossless.
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            if (null != fos) {
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception:FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException:IOException");
            e.printStackTrace();
        }
    }

    // 脚本桥的调用在没有Looper的GL线程上，提示交给UI线程显示
    private static void showToastOnUiThread(final String text) {
        ((Cocos2dxActivity) (AppActivity.getContext())).runOnUiThread(new Runnable() {
            public void run() {
                // The toast is built on the UI thread with acti as its context.
                Toast.makeText(acti, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    // share screen
    public static final void shareScreenWithWeiXin(String fileName) {
        // Shares an image file to a chat session: the image is scaled to 1136x640 and a 320x180
        // thumbnail is made, both before the decoded bitmap is recycled. A missing file only shows
        // a toast.
        Log.e(TAG, "shareScreenWithWeiXin : " + fileName);
        File file = new File(fileName);
        if (!file.exists()) {
            String tip = "图片不存在";
            showToastOnUiThread(tip + " path = " + fileName);
        } else {
            Bitmap bmp = getViewBitmap(fileName);
            WXImageObject imgObj = new WXImageObject(Bitmap.createScaledBitmap(
                    bmp, 1136, 640, true));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 320, 180, true);
            bmp.recycle();
            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Shares a web link to a chat session with the app icon as thumbnail and clears
     * isSharingToTimeLine.
     */
    public static final void shareUrl(String title, String desc, String url) {
        Log.e(TAG, "shareUrl desc : " + desc);
        Log.e(TAG, "shareUrl url : " + url);
        isSharingToTimeLine = false;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        Bitmap thumbBmp = BitmapFactory.decodeResource(acti.getResources(), R.drawable.icon);
        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Timeline variant: desc fills both title and description, and isSharingToTimeLine is set.
     */
    public static final void shareUrlToTimeLine(String title, String desc, String url) {
        Log.e(TAG, "shareUrlToTimeLine desc : " + desc);
        Log.e(TAG, "shareUrlToTimeLine url : " + url);
        isSharingToTimeLine = true;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = desc;
        msg.description = desc;

        Bitmap thumb = BitmapFactory.decodeResource(acti.getResources(), R.drawable.icon);
        msg.thumbData = WXUtil.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /***
     * Share imgage
     *
     * @param fileName
     * @param width
     * @param height
     * @param isSceneSession
     */
    public static final void shareImgWithWeiXin(String fileName, int width, int height, boolean isSceneSession, boolean shareToBuzu) {
        // Shrinks the file's JPEG toward 150 KB with compressImage, scales it to width by height
        // and makes a one-fifth thumbnail, e.g. 1280x720 gives 256x144; isSceneSession picks a
        // chat session, otherwise the timeline.
        Log.e(TAG, "shareScreenWithWeiXin : " + fileName);
        File file = new File(fileName);
        if (!file.exists()) {
            String tip = "图片不存在";
            showToastOnUiThread(tip + " path = " + fileName);
        } else {
            Bitmap bitmap = getViewBitmap(fileName);
            bitmap = compressImage(bitmap, 150, 50);//图片大小,需要做处理
            WXImageObject imgObj = new WXImageObject(Bitmap.createScaledBitmap(
                    bitmap, width, height, true));
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, width / 5, height / 5, true);
            bitmap.recycle();
            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = isSceneSession
                    ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            // shareToBuzu counts only for timeline shares; a session share always clears the flag.
            isSharingToBuzu = isSceneSession ? false : shareToBuzu;
        }
    }

    /**
     * Sends a launch request for the released build of the mini program with the given original
     * id.
     */
    public static final void jumpToWXMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        if ( path != null && "" != path ) {
            req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
            Log.i(TAG, "jumpToWXMiniProgram path: " + path);
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Encodes first at quality 80, and while the result is over size KB re-encodes at options
     * minus 5, minus 10 and so on; e.g. size 150 and options 50 with a 400 KB result retry at 45,
     * then 40, until it fits. Returns a newly decoded bitmap; the input is left as it is.
     */
    public static final Bitmap compressImage(Bitmap image, int size, int options) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩，把压缩后的数据存放到baos中
        while (baos.toByteArray().length / 1024 > size) {    //循环判断如果压缩后图片是否大于size,大于继续压缩
            options -= 5;//每次都减少5
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Clears the previous fix so getLocation and the coordinate getters return "" until the
     * listener delivers a new one.
     */
    public static void startLocation(){
        myLocation = "";
        myLatitude = "";
        myLongitude = "";
        mLocationClient.startLocation();
    }

    public static final String getLocation(){
        return myLocation;
    }
    public static final String getLatitude(){
        return myLatitude;
    }
    public static final String getLongitude(){
        return myLongitude;
    }

    /**
     * Parses all four strings as doubles, so the empty strings left by a failed location throw
     * NumberFormatException. Returns the AMap straight-line distance cut to an int, e.g. 1234.9
     * gives "1234".
     */
    public static final String getPlayerDistance(String srcLatitude, String srcLongitude, String dstLatitude, String dstLongitude){
        Log.e(TAG, "player1Latitude : " + srcLatitude);
        Log.e(TAG, "player1Longitude : " + srcLongitude);

        Log.e(TAG, "player2Latitude : " + dstLatitude);
        Log.e(TAG, "player2Longitude : " + dstLongitude);

        // DPoint takes latitude first, then longitude.
        DPoint player1Point = new DPoint(Double.parseDouble(srcLatitude), Double.parseDouble(srcLongitude));
        DPoint player2Point = new DPoint(Double.parseDouble(dstLatitude), Double.parseDouble(dstLongitude));
        String distance = "" + (int) CoordinateConverter.calculateLineDistance(player1Point, player2Point);
        Log.e(TAG, "getPlayerDistance : " + distance);
        return distance;
    }

    // Chat v1
    public static void rejustChatSDKStatus() {

    }

    /**
     * Starts the head of the queue only when nothing is playing and no recording is running;
     * otherwise the message waits until a later voice callback calls this again.
     */
    public static void playChatVoice() {
        if (playVoiceMessageStatus == 0 && chatVoiceMessages.size() > 0) {
            if (!isTalking) {
                gVoiceEngine.StopPlayFile();
                final String fileID = chatVoiceMessages.get(0);
                // Own messages, keyed "my_...", map to the local recording; others map to the
                // download path set by playerTalkWithFileID.
                String filePath = dictChatInfos.get(fileID);
                gVoiceEngine.PlayRecordedFile(filePath);
                // Script is told which kind started: own messages with no argument, others with
                // their fileID.
                if ( fileID.contains("my_")){
                    ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String callbackString = "VoiceChatManager.getInstance().IMMeStartPlayCallBack()";
                            Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                        }
                    });
                }else {
                    ((Cocos2dxHelperListener) AppActivity.getContext()).runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            String callbackString = "VoiceChatManager.getInstance().IMOtherStartPlayCallBack(\"" + fileID + "\")";
                            Cocos2dxJavascriptJavaBridge.evalString(callbackString);
                        }
                    });
                }
                // Removing the entry and setting status 1 blocks further starts until
                // OnPlayRecordedFile sets it back to 0.
                dictChatInfos.remove(fileID);
                chatVoiceMessages.remove(0);
                playVoiceMessageStatus = 1;
            }

        }
    }

    public static final void loginGotyeWithAccountID(final String accountID) {

    }

    public static final void logoutGoTye(){

    }

    public static final void enterChatRoomWithRoomID(final String roomID) {

    }

    public static final void leaveChatRoomWithRoomID(final String roomID){

    }

    /**
     * Ignored while a recording is already running; records into storeImgPath under a getRandomNo
     * file name and keeps that path in storeUploadPath for stopTalk.
     */
    public static final void startTalk() {
        if (!isTalking) {
            Log.e(TAG, "startTalk");
            isTalking = true;
            String fileName = getRandomNo() + ".dat";
            storeUploadPath = storeImgPath + "/" + fileName;
            gVoiceEngine.StartRecording(storeUploadPath);
        }
    }

    public static final void stopTalk(String stopTalk){
        Log.e(TAG, "stopTalk : " + beStopTalk);
        isTalking = false;
        gVoiceEngine.StopRecording();
        // Uploads the file recorded since startTalk; the server fileID arrives in OnUploadFile
        // with status 11.
        gVoiceEngine.UploadRecordedFile(storeUploadPath, 18000);
    }

    //下载语音，完成后播放
    public static final void playerTalkWithFileID(String fileID) {
        // The download path is mapped to fileID before the download starts, so OnDownloadFile,
        // which only queues the id, lets playChatVoice find the file later.
        String downloadPath = storeImgPath + "/" + fileID + ".dat";
        dictChatInfos.put(fileID, downloadPath);
        gVoiceEngine.DownloadRecordedFile(fileID, downloadPath, 10000);
    }

    public static final void hideGame(){

    }

    public static final void showGame(){

    }

    public static final String getClipBoardContent() {
        return sClipBoardContent;
    }

    /**
     * Opens the URL in whatever external app handles ACTION_VIEW for it.
     */
    public static final void openWebView(String urlPath) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(urlPath);
        intent.setData(content_url);
        acti.startActivity(intent);
    }

    /**
     * Non-null while the in-app page is open; onKeyDown checks it to decide whether back closes
     * the page.
     */
    static WebView m_webView = null;
    /**
     * Builds, on the UI thread, a WebView with JavaScript on inside a vertical topLayout plus a
     * separate back button, and adds both to m_webLayout above the game. Each call creates new
     * views and overwrites m_webView, topLayout and backButton.
     */
    public static final void openAndroidView(final String urlPath) {
        ((Cocos2dxActivity) (AppActivity.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView = new WebView(acti);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setSupportZoom(false);
                m_webView.getSettings().setBuiltInZoomControls(false);
                m_webView.loadUrl(urlPath);
                m_webView.requestFocus();
                // Payment scheme links open the external app and close the in-app page; any other
                // URL gets the default handling.
                m_webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 支付链接交给外部应用处理
                        if (url.startsWith("weixin://wap/pay?")
                                || url.startsWith("alipays://")
                                || url.startsWith("alipay://")) {

                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            acti.startActivity(intent);

                            removeWebView();

                            return true;
                        } else {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                });
                m_webView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));

                //加载topLayout
                topLayout = new LinearLayout(acti);
                topLayout.setOrientation(LinearLayout.VERTICAL);
                backButton =  new Button(acti);
                backButton.setBackgroundResource(R.drawable.backbutton);
                backButton.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                backButton.setOnClickListener(new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        removeWebView();
                    }
                });
                topLayout.addView(m_webView);

                m_webLayout.addView(topLayout);
                m_webLayout.addView(backButton);
            }
        });
    }

    /**
     * Takes out topLayout, the WebView and the back button and destroys the WebView;
     * openAndroidView must have created them first, since nothing here checks for null.
     */
    public static final void removeWebView(){
        m_webLayout.removeView(topLayout);
        topLayout.destroyDrawingCache();
        topLayout.removeView(m_webView);
        m_webView.destroy();
        m_webView = null;
        m_webLayout.removeView(backButton);
        backButton.destroyDrawingCache();
    }

    /**
     * Back closes an open in-app page; for every key the method returns false without calling the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键，关闭WebView
        if (m_webView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            removeWebView();
        }
        return false;
    }

    /**
     * Uploads the crash log through imgServer with type 3 when the CrashHandler file exists;
     * nothing happens otherwise.
     */
    public static final void checkCrashLogFile(final String accountId, final String url){
        File crashFile = new File(CrashHandler.getInstance().getFilePath());
        if ( crashFile.exists() ){
            // 3：日志文件类型
            imgServer.upload((Cocos2dxActivity) (AppActivity.getContext()), url,
                    CrashHandler.getInstance().getFileName(), accountId, fullSession, 3);
        }
    }

    public static final void uploadLogsTest(){
        String test = null;

        ((Cocos2dxActivity) (AppActivity.getContext())).runOnUiThread(new Runnable() {
            public void run() {
                if ( acti != null )
                    Toast.makeText(acti.getApplicationContext(), test, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
