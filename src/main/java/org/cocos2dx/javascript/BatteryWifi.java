/*
 * Keeps the latest battery percentage and cellular signal level, fed by a battery broadcast
 * receiver and a telephony listener, and reads the Wi-Fi level and whether the active network is
 * Wi-Fi on demand. The cached values change only after onCreate has registered both sources.
 * onDestroy removes both registrations, so the two calls must be made as a pair on the same
 * context.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

// 电量、手机信号与WIFI信号
public class BatteryWifi {
    private final Context context;
    /**
     * Both cached levels stay 0 until the first battery broadcast or signal callback arrives.
     */
    private int batteryLevel = 0;
    private int signalStrengthLevel = 0;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the raw level to a percentage; for example, level 45 on scale 50 gives
            // 45*100/50 = 90, and integer division drops any fraction.
            batteryLevel = level * 100 / scale;
        }
    };

    private PhoneStateListener signalListener;

    public BatteryWifi(Context context) {
        this.context = context;
    }

    public void onCreate() {
        // The battery-changed broadcast is sticky, so this registration delivers the current state
        // at once instead of waiting for the next change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // getLevel reports a bar count from 0 to 4.
                signalStrengthLevel = signalStrength.getLevel();
            }
        };
        getTelephonyManager().listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void onDestroy() {
        context.unregisterReceiver(batteryReceiver);
        getTelephonyManager().listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    // 0~4
    public int getSignalStrengthLevel() {
        return signalStrengthLevel;
    }

    // 0~4
    public int getWifiLevel() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Maps the RSSI of the current connection onto 5 buckets, giving 0 to 4.
        return WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
    }

    // 1：当前使用WIFI
    public int getWifiState() {
        NetworkInfo info = AppActivity.getNetworkInfo(context);
        // Reports 0 both when there is no active network and when the active one is not Wi-Fi.
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? 1 : 0;
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
