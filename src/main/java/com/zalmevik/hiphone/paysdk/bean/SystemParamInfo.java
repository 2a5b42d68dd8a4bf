/*
 * Serializable holder of one system parameter: its code and its value, both kept as strings as
 * they were sent.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * 系统参数: one code and its value, both as sent.
 */
public class SystemParamInfo implements Serializable {

    /**
     * A fixed serial id keeps serialized instances readable after recompiling as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 7791834530192834566L;

    private String paramcode;

    private String paramvalue;

    public String getParamcode() {
        return paramcode;
    }

    public void setParamcode(String paramcode) {
        this.paramcode = paramcode;
    }

    public String getParamvalue() {
        return paramvalue;
    }

    public void setParamvalue(String paramvalue) {
        this.paramvalue = paramvalue;
    }
}
