/*
 * Checks that getBatteryWifiState builds its JSON from the device: the battery percentage from a
 * battery broadcast, the cellular level from the telephony signal, the Wi-Fi level, and whether
 * the active network is Wi-Fi.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class BatteryWifiTest {
    @Test
    public void stateComesFromTheDevice() throws Exception {
        AppActivity activity = GameHost.launch();
        // Right after launch no Wi-Fi network is active, so wifiState is 0.
        assertEquals(0, new org.json.JSONObject(AppActivity.getBatteryWifiState()).getInt("wifiState"));

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())).build());
        // A quarter of the range lands in bucket 1 of 0 to 4, the wifi value expected below.
        ShadowWifiManager.setSignalLevelInPercent(0.25f);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                GameHost.connected(ConnectivityManager.TYPE_WIFI, 0));
        // Idling delivers the broadcast and the signal callback, so the cached values are set
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"signal\":2,\"wifi\":1,\"wifiState\":1,\"battery\":90}", AppActivity.getBatteryWifiState());
    }
}
