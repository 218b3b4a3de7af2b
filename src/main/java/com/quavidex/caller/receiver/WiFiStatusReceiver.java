/*
 * Turns the system Wi-Fi network state broadcast into the app's own ACTION_WIFI_CHANGE broadcast,
 * which carries a connected flag.
 */
package com.quavidex.caller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.quavidex.caller.utils.Constants;

public class WiFiStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            Intent infoIntent = new Intent(Constants.ACTION_WIFI_CHANGE);
            // DISCONNECTED sets the flag to false and CONNECTED sets it to true. Any other state,
            // such as CONNECTING, is still rebroadcast but without the extra, so receivers must
            // supply a default.
            if (NetworkInfo.State.DISCONNECTED.equals(info.getState())) {
                infoIntent.putExtra(Constants.INTENT_WIFI_CHANGE, false);
            } else if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                infoIntent.putExtra(Constants.INTENT_WIFI_CHANGE, true);
            }
            context.sendBroadcast(infoIntent);
        }
    }
}
