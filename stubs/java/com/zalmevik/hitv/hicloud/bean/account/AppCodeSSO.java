// Stand-in for the HiCloud account client's AppCodeSSO (com.zalmevik.hitv.hicloud): reply 2 carries
// the device's single sign-on, 0 an app code to sign on with, 1 a failure.
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

public class AppCodeSSO extends AppCodeReply {
    private final SignonReplyInfo signon;

    public AppCodeSSO(int reply, ErrorInfo error, String code, SignonReplyInfo signon) {
        super(reply, error, code);
        this.signon = signon;
    }

    public SignonReplyInfo toSignonReply() {
        return signon;
    }
}
