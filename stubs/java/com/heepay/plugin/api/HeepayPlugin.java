// Stand-in for the Heepay payment plugin (com.heepay.plugin.api): billing is not reachable here, so
// every payment comes back unpaid, as the plugin returns it: on the main thread, to the paying
// activity's onActivityResult with result code 4128 and respCode "-1".
package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class HeepayPlugin {

    public static final int RESULT_CODE = 4128;

    /** params: token id, agent id, agent bill id and pay type, joined by commas. */
    public static void pay(final Activity activity, String params) {
        final Intent data = new Intent();
        data.putExtra("respCode", "-1");
        data.putExtra("respMessage", "支付失败");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(activity, RESULT_CODE, RESULT_CODE, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
