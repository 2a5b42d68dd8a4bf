/*
 * Shows up to three recommended apps from the shared Globle.appinfoList in an exit layout, and
 * opens the picked app's download address in a browser. onCreate reads the list once into
 * appinfoList, fills the name, label and icon of each slot that has an entry, and hides the other
 * slots; it closes at once when there is nothing to show. onClick maps each slot's layout id to
 * the matching list index, and startDownloadByBrowser turns that entry's download URL into an
 * ACTION_VIEW intent. GetRecommendIntentService fills the list when the exit-recommend reply
 * arrives.
 */
package com.zalmevik.higame.sdk.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hiphone.paysdk.bean.Appinfo;
import com.zalmevik.hiphone.paysdk.util.SDKUtil;

import java.util.List;

public class ExitActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mApplayout1, mApplayout2, mApplayout3;
    private ImageView mAppCoin1, mAppCoin2, mAppCoin3;
    private TextView mAppName1, mAppName2, mAppName3;
    private TextView mDownload1, mDownload2, mDownload3;
    private TextView mCancel;

    /**
     * This reference is taken from Globle.appinfoList in onCreate, so if the global is later
     * reassigned, this activity keeps the list it started with.
     */
    private List<Appinfo> appinfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appinfoList = Globle.appinfoList;
        setContentView(ResourceUtil.getLayoutId("hisense_layout_float_exit"));
        mApplayout1 = (RelativeLayout) findViewById(ResourceUtil.getId("app1"));
        mApplayout2 = (RelativeLayout) findViewById(ResourceUtil.getId("app2"));
        mApplayout3 = (RelativeLayout) findViewById(ResourceUtil.getId("app3"));
        mAppCoin1 = (ImageView) findViewById(ResourceUtil.getId("appcoin1"));
        mAppCoin2 = (ImageView) findViewById(ResourceUtil.getId("appcoin2"));
        mAppCoin3 = (ImageView) findViewById(ResourceUtil.getId("appcoin3"));
        mAppName1 = (TextView) findViewById(ResourceUtil.getId("appname1"));
        mAppName2 = (TextView) findViewById(ResourceUtil.getId("appname2"));
        mAppName3 = (TextView) findViewById(ResourceUtil.getId("appname3"));
        mDownload1 = (TextView) findViewById(ResourceUtil.getId("download1"));
        mDownload2 = (TextView) findViewById(ResourceUtil.getId("download2"));
        mDownload3 = (TextView) findViewById(ResourceUtil.getId("download3"));
        mCancel = (Button) findViewById(ResourceUtil.getId("cancel"));

        // All three slots get the listener, even ones hidden below; a GONE view receives no
        // clicks, so onClick only sees slots that have a list entry.
        mApplayout1.setOnClickListener(this);
        mApplayout2.setOnClickListener(this);
        mApplayout3.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // The list size picks how many slots are filled: with five entries only indexes 0 to 2 are
        // shown and the rest are ignored, with two the third slot is hidden, and with one the
        // second and third are hidden.
        if (appinfoList != null && appinfoList.size() >= 3) {
            mAppName1.setText(appinfoList.get(0).getObjectname() == null ? "" : appinfoList.get(0).getObjectname());
            mAppName2.setText(appinfoList.get(1).getObjectname() == null ? "" : appinfoList.get(1).getObjectname());
            mAppName3.setText(appinfoList.get(2).getObjectname() == null ? "" : appinfoList.get(2).getObjectname());
            // Entries with object type 2 have their download label cleared; other types keep the
            // label text from the layout.
            if (appinfoList.get(0).getObjecttype() == 2) {
                mDownload1.setText("");
            }
            if (appinfoList.get(1).getObjecttype() == 2) {
                mDownload2.setText("");
            }
            if (appinfoList.get(2).getObjecttype() == 2) {
                mDownload3.setText("");
            }
            // Icons are loaded from each entry's picture URL through Glide bound to Globle.sdkApp
            // rather than to this activity.
            Glide.with(Globle.sdkApp).load(appinfoList.get(0).getPictureurl()).into(mAppCoin1);
            Glide.with(Globle.sdkApp).load(appinfoList.get(1).getPictureurl()).into(mAppCoin2);
            Glide.with(Globle.sdkApp).load(appinfoList.get(2).getPictureurl()).into(mAppCoin3);
        } else if (appinfoList != null && appinfoList.size() == 2) {
            mApplayout3.setVisibility(View.GONE);
            mAppName1.setText(appinfoList.get(0).getObjectname() == null ? "" : appinfoList.get(0).getObjectname());
            mAppName2.setText(appinfoList.get(1).getObjectname() == null ? "" : appinfoList.get(1).getObjectname());
            if (appinfoList.get(0).getObjecttype() == 2) {
                mDownload1.setText("");
            }
            if (appinfoList.get(1).getObjecttype() == 2) {
                mDownload2.setText("");
            }
            Glide.with(Globle.sdkApp).load(appinfoList.get(0).getPictureurl()).into(mAppCoin1);
            Glide.with(Globle.sdkApp).load(appinfoList.get(1).getPictureurl()).into(mAppCoin2);
        } else if (appinfoList != null && appinfoList.size() == 1) {
            mApplayout3.setVisibility(View.GONE);
            mApplayout2.setVisibility(View.GONE);
            mAppName1.setText(appinfoList.get(0).getObjectname() == null ? "" : appinfoList.get(0).getObjectname());
            if (appinfoList.get(0).getObjecttype() == 2) {
                mDownload1.setText("");
            }
            Glide.with(Globle.sdkApp).load(appinfoList.get(0).getPictureurl()).into(mAppCoin1);
        } else {
            mApplayout3.setVisibility(View.GONE);
            mApplayout2.setVisibility(View.GONE);
            mApplayout1.setVisibility(View.GONE);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved again by the same names used in onCreate, so slot n always reads list
        // index n-1.
        if (v.getId() == ResourceUtil.getId("cancel")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId("app1")) {
            startDownloadByBrowser(appinfoList.get(0).getDownloadurl());
        } else if (v.getId() == ResourceUtil.getId("app2")) {
            startDownloadByBrowser(appinfoList.get(1).getDownloadurl());
        } else if (v.getId() == ResourceUtil.getId("app3")) {
            startDownloadByBrowser(appinfoList.get(2).getDownloadurl());
        }
    }

    private void startDownloadByBrowser(String uriString) {
        // A null or empty URL shows a toast and opens nothing.
        if (SDKUtil.isEmpty(uriString)) {
            Utils.showMyToast(this, "数据异常，无法打开该链接");
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if ("http".equals(uriString.substring(0, 4))) {
                Uri uri = Uri.parse(uriString);
                intent.setData(uri);
                startActivity(intent);
            } else {
                Uri uri = Uri.parse("http://" + uriString);
                intent.setData(uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure here, such as no app able to handle ACTION_VIEW, is only printed, and
            // the user sees nothing.
            e.printStackTrace();
        }
    }
}
