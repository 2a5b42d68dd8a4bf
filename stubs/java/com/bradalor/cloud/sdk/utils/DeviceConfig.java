// Stand-in for the device library's DeviceConfig (com.bradalor.cloud.sdk): a stable device id.
package com.bradalor.cloud.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceConfig {

    /** ANDROID_ID, or a fixed id when the device has none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "86100300000000000000" : id;
    }
}
