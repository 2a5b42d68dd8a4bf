/*
 * Reply for the exit-recommendation request, holding a total count and a list of Appinfo entries.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.util.List;

/**
 * 获取退出推荐返回实体
 * 
 */
public class ExitRecommendReply extends ChcaDataReply {

    private static final long serialVersionUID = -7598907528854556173L;

    /**
     * Set separately from objectlists, so it need not equal the list's size.
     */
    private int totalnum;

    private List<Appinfo> objectlists;

    public int getTotalnum() {
        return totalnum;
    }

    public List<Appinfo> getObjectlists() {
        return objectlists;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public void setObjectlists(List<Appinfo> objectlists) {
        this.objectlists = objectlists;
    }
}
