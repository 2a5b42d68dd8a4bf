/*
 * Parses a notice-list reply into a TransportNoticeReply: the status code, the notice entries from
 * objectlists, and error details when the code is not "0".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameNoticeReplyParser extends ChcaJsonParser{
    
    @Override
    public void parse() {
        JSONObject jsonobject = null;
        TransportNoticeReply mTransportNoticeReply = null;
        ErrorInfo error = null;

        String resultCodeTag = "resultcode";
        String errorCodeTag = "errorcode";
        String errorNameTag = "errordesc";
        
        if (TextUtils.isEmpty(data)) {
            return;
        }
        
        try {
            jsonobject = new JSONObject(data);
            if (jsonobject != null) {
                mTransportNoticeReply = new TransportNoticeReply();
                mTransportNoticeReply.setStatus(jsonobject
                        .optString(resultCodeTag));

                JSONArray array = jsonobject.optJSONArray("objectlists");
                // The list setter runs only for a non-empty array; a missing or empty objectlists
                // leaves it uncalled.
                if (array != null && array.length() > 0) {
                    List<TransportNoticeInfo> list = new ArrayList<TransportNoticeInfo>();
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws for an entry that is not an object; the catch then
                        // skips the rest, so result is the reply with its status set but no list
                        // and no ErrorInfo, since the error check comes later.
                        JSONObject object = array.getJSONObject(i);
                        TransportNoticeInfo info = new TransportNoticeInfo();
                        info.setNoticename(object.optString("noticename"));
                        info.setNoticebrief(object.optString("noticebrief"));
                        info.setNoticecontent(object.optString("noticecontent"));
                        info.setPictureurl(object.optString("pictureurl"));
                        // Start and end dates are read as longs, 0 when absent.
                        info.setStartdate(object.optLong("startdate")); 
                        info.setEnddate(object.optLong("enddate")); 
                        list.add(info);
                    }
                    mTransportNoticeReply.setmTransportNoticeList(list);
                }

                // Error details are added after the list, so a reply with a bad code can still
                // carry notices.
                if (!"0".equals(mTransportNoticeReply.getStatus())) {
                    error = new ErrorInfo();
                    error.setErrorCode(jsonobject.optString(errorCodeTag));
                    error.setErrorName(jsonobject.optString(errorNameTag));
                    mTransportNoticeReply.setErrorInfo(error);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result = mTransportNoticeReply;
    }
}
