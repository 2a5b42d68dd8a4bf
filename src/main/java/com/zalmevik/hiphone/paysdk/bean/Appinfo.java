package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * Plain data holder for one entry of ExitRecommendReply.objectlists. Setters do no checks, so
 * unset strings stay null and unset numbers stay zero.
 */
public class Appinfo implements Serializable {

    /**
     * Fixed id keeps earlier serialized instances readable after field edits. Changing it makes
     * reading those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -7231401038811942895L;

    private long objectid;

    private int objecttype;

    private String objectname;

    private String pictureurl;

    /**
     * Kept as long so sizes above Integer.MAX_VALUE (2147483647) still fit.
     */
    private long objectsize;

    /**
     * Stored as a double, so compare scores with a tolerance rather than ==.
     */
    private double objectscore;

    private String objectdesc;

    /**
     * Kept as long so counts above Integer.MAX_VALUE do not overflow.
     */
    private long downloadtimes;

    private String downloadurl;

    private String packagename;

    private long versioncode;

    private int connerflag;

    private String objectsign;

    /**
     * Stored exactly as given. Nothing in this class checks its length or format or compares it
     * with anything.
     */
    private String objectmd5;

    private String recommedpic;

    /**
     * @return the objectid
     */
    public long getObjectid() {
        return objectid;
    }

    /**
     * @return the objecttype
     */
    public int getObjecttype() {
        return objecttype;
    }

    /**
     * @return the objectname
     */
    public String getObjectname() {
        return objectname;
    }

    /**
     * @return the pictureurl
     */
    public String getPictureurl() {
        return pictureurl;
    }

    /**
     * @return the objectsize
     */
    public long getObjectsize() {
        return objectsize;
    }

    /**
     * @return the objectscore
     */
    public double getObjectscore() {
        return objectscore;
    }

    /**
     * @return the objectdesc
     */
    public String getObjectdesc() {
        return objectdesc;
    }

    /**
     * @return the downloadtimes
     */
    public long getDownloadtimes() {
        return downloadtimes;
    }

    /**
     * @return the downloadurl
     */
    public String getDownloadurl() {
        return downloadurl;
    }

    /**
     * @return the packagename
     */
    public String getPackagename() {
        return packagename;
    }

    /**
     * @return the versioncode
     */
    public long getVersioncode() {
        return versioncode;
    }

    /**
     * @return the connerflag
     */
    public int getConnerflag() {
        return connerflag;
    }

    /**
     * @return the objectsign
     */
    public String getObjectsign() {
        return objectsign;
    }

    /**
     * @return the objectmd5
     */
    public String getObjectmd5() {
        return objectmd5;
    }

    /**
     * @return the recommedpic
     */
    public String getRecommedpic() {
        return recommedpic;
    }

    /**
     * @param objectid the objectid to set
     */
    public void setObjectid(long objectid) {
        this.objectid = objectid;
    }

    /**
     * @param objecttype the objecttype to set
     */
    public void setObjecttype(int objecttype) {
        this.objecttype = objecttype;
    }

    /**
     * @param objectname the objectname to set
     */
    public void setObjectname(String objectname) {
        this.objectname = objectname;
    }

    /**
     * @param pictureurl the pictureurl to set
     */
    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    /**
     * @param objectsize the objectsize to set
     */
    public void setObjectsize(long objectsize) {
        this.objectsize = objectsize;
    }

    /**
     * @param objectscore the objectscore to set
     */
    public void setObjectscore(double objectscore) {
        this.objectscore = objectscore;
    }

    /**
     * @param objectdesc the objectdesc to set
     */
    public void setObjectdesc(String objectdesc) {
        this.objectdesc = objectdesc;
    }

    /**
     * @param downloadtimes the downloadtimes to set
     */
    public void setDownloadtimes(long downloadtimes) {
        this.downloadtimes = downloadtimes;
    }

    /**
     * @param downloadurl the downloadurl to set
     */
    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    /**
     * @param packagename the packagename to set
     */
    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    /**
     * @param versioncode the versioncode to set
     */
    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    /**
     * @param connerflag the connerflag to set
     */
    public void setConnerflag(int connerflag) {
        this.connerflag = connerflag;
    }

    /**
     * @param objectsign the objectsign to set
     */
    public void setObjectsign(String objectsign) {
        this.objectsign = objectsign;
    }

    /**
     * @param objectmd5 the objectmd5 to set
     */
    public void setObjectmd5(String objectmd5) {
        this.objectmd5 = objectmd5;
    }

    /**
     * @param recommedpic the recommedpic to set
     */
    public void setRecommedpic(String recommedpic) {
        this.recommedpic = recommedpic;
    }
}
