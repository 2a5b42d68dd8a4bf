// Stand-in for the HiCloud account client's ErrorInfo (com.zalmevik.hitv.hicloud): the error a
// failed call carries. Codes are those ErrorcodeMap knows.
package com.zalmevik.hitv.hicloud.bean.global;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
    private final String errorCode;
    private final String errorName;

    public ErrorInfo(String errorCode, String errorName) {
        this.errorCode = errorCode;
        this.errorName = errorName;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorName() {
        return errorName;
    }
}
