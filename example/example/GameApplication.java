package example;

import android.app.Application;
import android.content.pm.ActivityInfo;

import com.zalmevik.higame.sdk.HiGameSDK;
import com.zalmevik.higame.sdk.bean.HiGameSettings;

/**
 * The example game's Application: it initialises the SDK when the game starts.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        HiGameSDK.getInstance().init(this, new HiGameSettings("exampleAppKey", "exampleAppSecret",
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "exampleAdAppId"));
    }
}
