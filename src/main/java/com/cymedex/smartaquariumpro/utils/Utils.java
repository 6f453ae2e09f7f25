package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Toast;

public class Utils {
    /**
     * True when the phone is on Wi-Fi; otherwise asks the user to connect and opens the Wi-Fi
     * settings.
     */
    public static boolean wifiTo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        Toast.makeText(context, "请先连接Wi-Fi", Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        return false;
    }
}
