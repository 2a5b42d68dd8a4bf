/*
 * Plain data holder for a payment response: five string fields, each with a plain getter and
 * setter pair and no checks, so any field stays null until its setter is called.
 */
package com.zalmevik.higame.sdk.bean;

import java.io.Serializable;

/**
 * Heew 支付响应
 */
public class HeewResponse implements Serializable {
    /**
     * Fixed value so that Java serialization uses this ID rather than one computed from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Underscore name kept as is; the accessor pair follows it as getRedirect_url and
     * setRedirect_url.
     */
    private String redirect_url;
    private String hyAuthUid;
    private String agentBillId;
    private String agentId;
    private String hyTokenId;

    public String getRedirect_url() {
        return redirect_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public String getHyAuthUid() {
        return hyAuthUid;
    }

    public void setHyAuthUid(String hyAuthUid) {
        this.hyAuthUid = hyAuthUid;
    }

    public String getAgentBillId() {
        return agentBillId;
    }

    public void setAgentBillId(String agentBillId) {
        this.agentBillId = agentBillId;
    }

    public String getHyTokenId() {
        return hyTokenId;
    }

    public void setHyTokenId(String hyTokenId) {
        this.hyTokenId = hyTokenId;
    }

    public String getAgentId() {
        return agentId;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }
}
