// Stand-in for the HiCloud account client's AppCodeReply (com.zalmevik.hitv.hicloud): the app code
// that appAuth gives for signon and registration.
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

public class AppCodeReply extends ReplyInfo {
    private final String code;

    public AppCodeReply(int reply, ErrorInfo error, String code) {
        super(reply, error);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
