package com.zalmevik.hiphone.paysdk.bean;

/**
 * Alipay's result string, such as "resultStatus={9000};memo={};result={...}". Only resultStatus
 * is taken: 9000 paid, 8000 in confirmation, anything else failed.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        for (String item : rawResult.split(";")) {
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
