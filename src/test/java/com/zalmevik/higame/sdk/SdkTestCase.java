package com.zalmevik.higame.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bradalor.account.service.HmctAccountService;
import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the SDK's tests: the stand-in server (started once, reached through the JVM's proxy
 * settings), the SDK initialised as a game does it, and waiting on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** init as a game's Application calls it, with a fresh LoginUtils (it reads the account app's presence once). */
    protected HiGameSDK initSdk() throws Exception {
        resetStatic("com.zalmevik.higame.sdk.login.LoginUtils", "loginUtils");
        HiGameSDK sdk = HiGameSDK.getInstance();
        sdk.init(app(), new HiGameSettings("testAppKey", "testAppSecret", 1));
        return sdk;
    }

    /** Installs the account app and answers its AIDL intent with the stand-in's binder. */
    protected void installAccountApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.bradalor.account";
        shadowOf(app().getPackageManager()).installPackage(info);
        Intent intent = new Intent("com.bradalor.account.AIDL_HMCT_ACCOUNT");
        intent.setPackage("com.bradalor.account");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.bradalor.account", HmctAccountService.class.getName()),
                new HmctAccountService.AccountBinder());
    }

    protected static void resetStatic(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after timeoutMs. */
    protected static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Records what the SDK reports to the game. */
    public static class Result implements HiGameSDKCallback {
        public Bundle bundle;
        public String fail;
        public int code;
        public boolean done;
        public int successes;

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
            done = true;
            successes++;
        }

        @Override
        public void onFailure(String fail, int code) {
            this.fail = fail;
            this.code = code;
            done = true;
        }

        public Callable<Boolean> arrived() {
            return () -> done;
        }
    }
}
