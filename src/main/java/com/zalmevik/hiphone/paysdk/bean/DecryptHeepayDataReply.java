/*
 * Carries the result of decrypting payment data. It holds a pay status and a deal note, both kept
 * as raw strings with no checks, on top of ChcaDataReply's fields.
 */
package com.zalmevik.hiphone.paysdk.bean;

public class DecryptHeepayDataReply extends ChcaDataReply {

    private static final long serialVersionUID = 160372193812433912L;
    private String payStatus;
    private String dealNote;

    public String getDealNote() {
        return dealNote;
    }

    public void setDealNote(String dealNote) {
        this.dealNote = dealNote;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

}
