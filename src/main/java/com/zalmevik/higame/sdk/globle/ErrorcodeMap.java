/*
 * Translates error code strings into Android string resource ids. A static block fills one shared
 * map, once, when the class is first used. Each entry maps a code to the id that
 * ResourceUtil.getStringId returns for a resource name. getErrorcode looks codes up in that map
 * and falls back to a generic resource for any code not listed. Several codes point at another
 * code's resource, so they share its message.
 */
package com.zalmevik.higame.sdk.globle;

import android.content.Context;

import com.zalmevik.higame.sdk.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class ErrorcodeMap {

    /**
     * Keys are the exact code strings, so a lookup must match one character for character. The map
     * is public and mutable, so an entry any other class puts here is also returned by
     * getErrorcode.
     */
    public static final Map<String, Integer> errorMap = new HashMap<String, Integer>();
    static {
        // Each resource id is resolved here once per class load rather than on every getErrorcode
        // call.
        errorMap.put("100001", ResourceUtil.getStringId("error_code_100001"));
        errorMap.put("100002", ResourceUtil.getStringId("error_code_100002"));
        errorMap.put("100007", ResourceUtil.getStringId("error_code_100007"));
        errorMap.put("100008", ResourceUtil.getStringId("error_code_100008"));
        // Code 100009 reuses the resource named for 100001. So do 201601, 210000 and 210002 below,
        // so all five codes give the same id.
        errorMap.put("100009", ResourceUtil.getStringId("error_code_100001"));
        errorMap.put("100011", ResourceUtil.getStringId("error_code_100011"));
        errorMap.put("100016", ResourceUtil.getStringId("error_code_100016"));
        // 100026 takes the resource named for 100027, so these two codes share one message.
        errorMap.put("100026", ResourceUtil.getStringId("error_code_100027"));
        errorMap.put("100027", ResourceUtil.getStringId("error_code_100027"));
        errorMap.put("100028", ResourceUtil.getStringId("error_code_100028"));
        errorMap.put("100032", ResourceUtil.getStringId("error_code_100032"));
        errorMap.put("100040", ResourceUtil.getStringId("error_code_100040"));
        errorMap.put("100041", ResourceUtil.getStringId("error_code_100041"));
        errorMap.put("201005", ResourceUtil.getStringId("error_code_201005"));
        errorMap.put("201008", ResourceUtil.getStringId("error_code_201008"));
        errorMap.put("201009", ResourceUtil.getStringId("error_code_201009"));
        errorMap.put("201010", ResourceUtil.getStringId("error_code_201010"));
        errorMap.put("201011", ResourceUtil.getStringId("error_code_201011"));
        errorMap.put("201013", ResourceUtil.getStringId("error_code_201013"));
        errorMap.put("201014", ResourceUtil.getStringId("error_code_201014"));
        errorMap.put("201015", ResourceUtil.getStringId("error_code_201015"));
        errorMap.put("201016", ResourceUtil.getStringId("error_code_201016"));
        errorMap.put("201023", ResourceUtil.getStringId("error_code_201023"));
        errorMap.put("201024", ResourceUtil.getStringId("error_code_201024"));
        errorMap.put("201028", ResourceUtil.getStringId("error_code_201028"));
        errorMap.put("201034", ResourceUtil.getStringId("error_code_201034"));
        errorMap.put("201035", ResourceUtil.getStringId("error_code_201035"));
        errorMap.put("201036", ResourceUtil.getStringId("error_code_201036"));
        errorMap.put("201039", ResourceUtil.getStringId("error_code_201039"));
        errorMap.put("201040", ResourceUtil.getStringId("error_code_201040"));
        errorMap.put("201042", ResourceUtil.getStringId("error_code_201042"));
        // 201056 takes the resource named for 202014, which 202014 itself also maps to further
        // down.
        errorMap.put("201056", ResourceUtil.getStringId("error_code_202014"));
        errorMap.put("201058", ResourceUtil.getStringId("error_code_201058"));
        errorMap.put("201061", ResourceUtil.getStringId("error_code_201061"));
        errorMap.put("201062", ResourceUtil.getStringId("error_code_201062"));
        errorMap.put("201063", ResourceUtil.getStringId("error_code_201063"));
        errorMap.put("201064", ResourceUtil.getStringId("error_code_201064"));
        errorMap.put("201505", ResourceUtil.getStringId("error_code_201505"));
        errorMap.put("201504", ResourceUtil.getStringId("error_code_201504"));
        errorMap.put("201506", ResourceUtil.getStringId("error_code_201506"));
        errorMap.put("201507", ResourceUtil.getStringId("error_code_201507"));
        errorMap.put("201509", ResourceUtil.getStringId("error_code_201509"));
        errorMap.put("201601", ResourceUtil.getStringId("error_code_100001"));
        errorMap.put("201603", ResourceUtil.getStringId("error_code_201603"));
        errorMap.put("201604", ResourceUtil.getStringId("error_code_201604"));
        errorMap.put("201605", ResourceUtil.getStringId("error_code_201605"));
        errorMap.put("201606", ResourceUtil.getStringId("error_code_201606"));
        errorMap.put("201607", ResourceUtil.getStringId("error_code_201607"));
        errorMap.put("202025", ResourceUtil.getStringId("error_code_202025"));
        errorMap.put("202006", ResourceUtil.getStringId("error_code_202006"));
        errorMap.put("202007", ResourceUtil.getStringId("error_code_202007"));
        errorMap.put("202010", ResourceUtil.getStringId("error_code_202010"));
        errorMap.put("202015", ResourceUtil.getStringId("error_code_202015"));
        errorMap.put("202011", ResourceUtil.getStringId("error_code_202011"));
        errorMap.put("202012", ResourceUtil.getStringId("error_code_202012"));
        errorMap.put("202014", ResourceUtil.getStringId("error_code_202014"));
        errorMap.put("210000", ResourceUtil.getStringId("error_code_100001"));
        errorMap.put("210002", ResourceUtil.getStringId("error_code_100001"));
        errorMap.put("210003", ResourceUtil.getStringId("error_code_210003"));
        errorMap.put("210015", ResourceUtil.getStringId("error_code_210015"));
        errorMap.put("210006", ResourceUtil.getStringId("error_code_210006"));
        errorMap.put("201076", ResourceUtil.getStringId("error_code_201076"));
        errorMap.put("201079", ResourceUtil.getStringId("error_code_201079"));
        errorMap.put("201078", ResourceUtil.getStringId("error_code_201078"));
        // 201077 takes the resource named for 201078. Each key is put only once in this block, so
        // no entry overwrites another.
        errorMap.put("201077", ResourceUtil.getStringId("error_code_201078"));
        errorMap.put("900001", ResourceUtil.getStringId("error_code_900001"));
    }

    /**
     * Returns a string resource id and never null: a listed code gives its mapped id, and anything
     * else gives the fallback.
     */
    public static int getErrorcode(Context context, String errorCode) {
        Integer errorId = errorMap.get(errorCode);
        if (errorId == null) {
            // Unlisted codes such as "123456" fall back to the error_code_999 resource. So does a
            // null errorCode, because a HashMap accepts a null key and simply finds no entry for
            // it.
            return ResourceUtil.getStringId("error_code_999");
        } else {
            // Auto-unboxed to int; it cannot be null here because the null case returned above.
            return errorId;
        }
    }

}
