/*
 * Reply holding a list of SystemParamInfo entries on top of ChcaDataReply. The list is null until
 * setParamlist is called.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.util.List;

/**
 * 系统参数列表返回实体
 * 
 * 
 */
public class SystemParamListReply extends ChcaDataReply {

    private static final long serialVersionUID = 160372193812433912L;

    private List<SystemParamInfo> paramlist;

    public List<SystemParamInfo> getParamlist() {
        return paramlist;
    }

    public void setParamlist(List<SystemParamInfo> paramlist) {
        this.paramlist = paramlist;
    }
}
