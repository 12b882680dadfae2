/*
 * Tests AppActivity's device and network reports: the osInfoBoardStatic string for mobile, Wi-Fi
 * and no network, the connectivity checks, how the SIM operator code maps to a carrier name, and
 * the device id and IMEI helpers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void osInfoAndConnectivityFollowTheNetwork() {
        AppActivity activity = GameHost.launch();
        // Operator 46001 maps to cu, which appears in every expected string below.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        ShadowConnectivityManager network =
                shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // A full Wi-Fi signal appears as 9 in the report, and the link speed of 72 follows it.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);
        // Every report shares this prefix of model, platform, release and carrier, and then adds
        // the network part.
        String device = Build.MODEL + "|Android|" + Build.VERSION.RELEASE + "|cu|";

        network.setActiveNetworkInfo(GameHost.connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // A mobile network adds its subtype name, LTE here.
        assertEquals(device + "Mobile|LTE", AppActivity.osInfoBoardStatic());
        assertFalse(AppActivity.isConnectedWithWifi());

        NetworkInfo wifi = GameHost.connected(ConnectivityManager.TYPE_WIFI, 0);
        network.setActiveNetworkInfo(wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals(device + "Wifi|9|72", AppActivity.osInfoBoardStatic());
        assertTrue(AppActivity.isNetworkAvailable());
        assertTrue(AppActivity.isConnectedWithWifi());

        // A null active network gives Disconnected and makes the network unavailable.
        network.setActiveNetworkInfo(null);
        assertEquals(device + "Disconnected", AppActivity.osInfoBoardStatic());
        assertFalse(AppActivity.isNetworkAvailable());
    }

    @Test
    public void providerNameComesFromTheSimOperator() {
        AppActivity activity = GameHost.launch();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // 46000 and 46002 map to cm, 46001 to cu, 46003 to ct, while 46011 and the empty code both
        // give unknown.
        String[][] cases = {{"46000", "cm"}, {"46002", "cm"}, {"46001", "cu"}, {"46003", "ct"}, {"46011", "unknown"}, {"", "unknown"}};
        for (String[] c : cases) {
            telephony.setSimOperator(c[0]);
            // The operator code is the assertion message, so a failure names the case that failed.
            assertEquals(c[0], c[1], AppActivity.getProvidersName(activity));
        }
    }

    @Test
    public void uuidIsStableTurnsMd5NamesOnAndImeiFollowsTheDevice() {
        AppActivity activity = GameHost.launch();
        // It is turned off first so the assertion below shows that getDeviceUUID switches it on.
        AppActivity.useFileNameMd5 = false;
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));

        String uuid = AppActivity.getDeviceUUID();
        // A second call returns the same id.
        assertEquals(uuid, AppActivity.getDeviceUUID());
        assertTrue(AppActivity.useFileNameMd5);
        // The switch is also sent to the game, as the first script evaluated.
        assertTrue(GameHost.scripts().get(0).startsWith("sg.common.utils.useFileNameMd5 = true;"));

        // With no device id set, getIMEI returns an empty string, not null.
        assertEquals("", AppActivity.getIMEI());
        telephony.setDeviceId("861234567890123");
        assertEquals("861234567890123", AppActivity.getIMEI());
    }
}
