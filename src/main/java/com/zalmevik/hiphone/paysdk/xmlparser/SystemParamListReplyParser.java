/*
 * Turns a system-parameter reply into a SystemParamListReply of code and value pairs and adds
 * error details when the lowercase resultcode is not "0".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.SystemParamInfo;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemParamListReplyParser extends ChcaJsonParser{
    
    @Override
    public void parse() {
        JSONObject jsonobject = null;
        SystemParamListReply mSystemParamListReply = null;
        ErrorInfo error = null;

        // Lowercase tags, unlike the camelCase keys of the payment replies.
        String resultCodeTag = "resultcode";
        String errorCodeTag = "errorcode";
        String errorNameTag = "errordesc";
        
        if (TextUtils.isEmpty(data)) {
            return;
        }
        
        try {
            jsonobject = new JSONObject(data);
            if (jsonobject != null) {
                mSystemParamListReply = new SystemParamListReply();
                mSystemParamListReply.setStatus(jsonobject
                        .optString(resultCodeTag));

                JSONArray array = jsonobject.optJSONArray("objectlists");
                // The list is set only when objectlists exists and has entries; otherwise the
                // setter is never called.
                if (array != null && array.length() > 0) {
                    List<SystemParamInfo> list = new ArrayList<SystemParamInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object entry makes getJSONObject throw; the catch leaves result as
                        // the reply with its status only, because the error check after the loop
                        // is skipped.
                        JSONObject object = array.getJSONObject(i);
                        SystemParamInfo info = new SystemParamInfo();
                        info.setParamcode(object.optString("paramcode"));
                        // Each pair keeps its strings as given, "" for a missing key; duplicate
                        // codes are all kept, in array order.
                        info.setParamvalue(object.optString("paramvalue"));
                        list.add(info);
                    }
                    mSystemParamListReply.setParamlist(list);
                }

                // Error details are added even when a list was read.
                if (!"0".equals(mSystemParamListReply.getStatus())) {
                    error = new ErrorInfo();
                    error.setErrorCode(jsonobject.optString(errorCodeTag));
                    error.setErrorName(jsonobject.optString(errorNameTag));
                    mSystemParamListReply.setErrorInfo(error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = mSystemParamListReply;
    }
}
