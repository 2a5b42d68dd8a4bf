/*
 * Parses an exit-recommendation reply into an ExitRecommendReply: status, total count, error
 * details on a non-"0" code, and a list of Appinfo entries built field by field from the
 * objectlists array.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.Appinfo;
import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP智能推荐Json解析类<br>
 */
public class ExitRecommendReplyParser extends ChcaJsonParser {

    @Override
    public void parse() {
        JSONObject jsonobject = null;
        ExitRecommendReply mExitRecommendReply = null;
        ErrorInfo error = null;

        // Lowercase tags such as resultcode, errorcode and errordesc, not the camelCase forms the
        // payment replies use; a key in the wrong case reads as missing.
        String resultCodeTag = "resultcode";
        String errorCodeTag = "errorcode";
        String errorNameTag = "errordesc";
        String objectlistsTag = "objectlists";
        String totalnumTag = "totalnum";
        
        
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            jsonobject = new JSONObject(data);
            if (jsonobject != null) {
                mExitRecommendReply = new ExitRecommendReply();
                mExitRecommendReply.setStatus(jsonobject
                        .optString(resultCodeTag));
                //opt returns a default value when the key is missing
                mExitRecommendReply.setTotalnum(jsonobject.optInt(totalnumTag));

                // The app list below is read even when the code signals an error, so a failing
                // reply can carry both ErrorInfo and entries.
                if (!"0".equals(mExitRecommendReply.getStatus())) {
                    error = new ErrorInfo();
                    error.setErrorCode(jsonobject.optString(errorCodeTag));
                    error.setErrorName(jsonobject.optString(errorNameTag));
                    mExitRecommendReply.setErrorInfo(error);
                }
                
                JSONArray arr = jsonobject.optJSONArray(objectlistsTag);
                // The list is created and set on every parsed reply, so one without objectlists
                // gives an empty list rather than null.
                List<Appinfo> objectlists = new ArrayList<Appinfo>();
                if (arr != null ) {
                    int length = arr.length();
                    for (int i = 0; i < length; i++) {
                        // optJSONObject returns null for entries that are not objects, so those
                        // are skipped: an array of three items with one string in it yields two
                        // Appinfo.
                        JSONObject jo = arr.optJSONObject(i);
                        if (jo != null) {
                            Appinfo appinfo = new Appinfo();
                            appinfo.setConnerflag(jo.optInt("connerflag"));
                            appinfo.setDownloadtimes(jo.optLong("downloadtimes"));
                            appinfo.setDownloadurl(jo.optString("downloadurl"));
                            appinfo.setObjectdesc(jo.optString("objectdesc"));
                            appinfo.setObjectid(jo.optLong("objectid"));
                            appinfo.setObjectmd5(jo.optString("objectmd5"));
                            appinfo.setObjectname(jo.optString("objectname"));
                            // A missing objectscore gives NaN from optDouble, while missing longs
                            // and ints give 0.
                            appinfo.setObjectscore(jo.optDouble("objectscore"));
                            appinfo.setObjectsign(jo.optString("objectsign"));
                            appinfo.setObjectsize(jo.optLong("objectsize"));
                            appinfo.setObjecttype(jo.optInt("objecttype"));
                            appinfo.setPackagename(jo.optString("packagename"));
                            appinfo.setPictureurl(jo.optString("pictureurl"));
                            appinfo.setRecommedpic(jo.optString("recommedpic"));
                            appinfo.setVersioncode(jo.optLong("versioncode"));
                            objectlists.add(appinfo);
                        }
                    }
                }
                mExitRecommendReply.setObjectlists(objectlists);
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor throws here, so this path means unparsable text and
            // a null result.
            e.printStackTrace();
        }
        result = mExitRecommendReply;
    }
}
