package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * 用于游戏接机公告信息的json管理
 * 
 * 
 */
public class TransportNoticeInfo implements Serializable {

    /**
     * Fixed id keeps earlier serialized notices readable. Changing it makes reading them fail.
     */
    private static final long serialVersionUID = 4307787016137242858L;

    private String noticename; // 公告名称

    private String noticebrief; // 公告简介

    private String noticecontent; // 公告正文

    /**
     * All URLs share one string. Split on ';' to use them: "a.png;b.png" gives two URLs. An empty
     * or null value means there are no screenshots.
     */
    private String pictureurl; // 游戏截图url串，多个游戏截图的url以分号分割

    /**
     * Plain long with no unit enforced here. It is 0 when unset.
     */
    private long startdate; // 公告发布日期

    /**
     * Nothing here checks that enddate is not before startdate. It is 0 when unset.
     */
    private long enddate; // 失效时间

    /**
     * @return the noticename
     */
    public String getNoticename() {
        return noticename;
    }

    /**
     * @param noticename
     *            the noticename to set
     */
    public void setNoticename(String noticename) {
        this.noticename = noticename;
    }

    /**
     * @return the noticebrief
     */
    public String getNoticebrief() {
        return noticebrief;
    }

    /**
     * @param noticebrief
     *            the noticebrief to set
     */
    public void setNoticebrief(String noticebrief) {
        this.noticebrief = noticebrief;
    }

    /**
     * @return the noticecontent
     */
    public String getNoticecontent() {
        return noticecontent;
    }

    /**
     * @param noticecontent
     *            the noticecontent to set
     */
    public void setNoticecontent(String noticecontent) {
        this.noticecontent = noticecontent;
    }

    /**
     * @return the pictureurl
     */
    public String getPictureurl() {
        return pictureurl;
    }

    /**
     * @param pictureurl
     *            the pictureurl to set
     */
    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    /**
     * @return the startdate
     */
    public long getStartdate() {
        return startdate;
    }

    /**
     * @param startdate
     *            the startdate to set
     */
    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    /**
     * @return the enddate
     */
    public long getEnddate() {
        return enddate;
    }

    /**
     * @param enddate
     *            the enddate to set
     */
    public void setEnddate(long enddate) {
        this.enddate = enddate;
    }
}
