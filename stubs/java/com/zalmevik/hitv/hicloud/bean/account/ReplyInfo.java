// Stand-in for the HiCloud account client's ReplyInfo (com.zalmevik.hitv.hicloud): reply 0 is
// success, any other reply carries an ErrorInfo.
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.Serializable;

public class ReplyInfo implements Serializable {
    private final int reply;
    private final ErrorInfo error;

    public ReplyInfo(int reply, ErrorInfo error) {
        this.reply = reply;
        this.error = error;
    }

    public int getReply() {
        return reply;
    }

    public ErrorInfo getError() {
        return error;
    }
}
