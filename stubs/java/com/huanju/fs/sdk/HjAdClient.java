// Stand-in for the Huanju ad SDK's HjAdClient (com.huanju.fs.sdk): nothing to set up or release.
package com.huanju.fs.sdk;

import android.content.Context;

public class HjAdClient {

    public static void init(Context context, String appId) {
    }

    public static void onDestroy() {
    }
}
