/*
 * Carries an account token, four identity strings, an error code and optional account details
 * between processes as an Android Parcelable. Values come in through the constructors or setters,
 * and the identity getters trim them on read. writeToParcel flattens the fields in a fixed order,
 * and CREATOR rebuilds an instance through the Parcel constructor, which reads them back in that
 * same order.
 */
package com.bradalor.account.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

public class TokenInfo implements Parcelable {
    private String token;
    private String userName;
    private String customerId;
    private String subscriberId;
    private String errcode;
    /**
     * Neither constructor nor the parcel code sets this, so it stays 0 unless setTokenTime is
     * called, including on any copy rebuilt from a Parcel.
     */
    private int tokenTime;
    private SignonReplyInfo replyInfo;  //账号详情

    public int getTokenTime() {
        return tokenTime;
    }

    public void setTokenTime(int tokenTime) {
        this.tokenTime = tokenTime;
    }


    public void setReplayInfo(SignonReplyInfo replyInfo){
        this.replyInfo = replyInfo;
    }

    public SignonReplyInfo getReplayInfo(){
        return replyInfo;
    }

    public String getToken() {
        // Trimmed on each read rather than on set, so the field keeps the raw value: " abc " is
        // stored as given and returned as "abc", and null stays null.
        return null == token ? null : token.trim();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return null == userName ? null : userName.trim();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomerId() {
        return null == customerId ? null : customerId.trim();
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSubscriberId() {
        return null == subscriberId ? null : subscriberId.trim();
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getErrcode() {
        // Unlike the identity getters, this returns the value untrimmed; codes are strings such as
        // "0", so compare them with equals.
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    /**
     * Leaves replyInfo null; it is still written and read back as null.
     */
    public TokenInfo(String token, String userName, String customerId, String subscriberId, String errcode) {
        this.token = token;
        this.userName = userName;
        this.customerId = customerId;
        this.subscriberId = subscriberId;
        this.errcode = errcode;
    }

    /**
     * Besides the Parcel constructor, this is the only constructor that sets replyInfo; otherwise
     * use setReplayInfo.
     */
    public TokenInfo(String token, String userName, String customerId, String subscriberId, String errcode, SignonReplyInfo replyInfo) {
        this.token = token;
        this.userName = userName;
        this.customerId = customerId;
        this.subscriberId = subscriberId;
        this.errcode = errcode;
        this.replyInfo = replyInfo;
    }

    /**
     * Reads must follow writeToParcel's exact order: the five strings, then replyInfo. Adding a field
     * means changing both places in step.
     */
    public TokenInfo(Parcel source) {
        this.token = source.readString();
        this.userName = source.readString();
        this.customerId = source.readString();
        this.subscriberId = source.readString();
        this.errcode = source.readString();
        if (null != source) {
            // The typed readSerializable overload, available from API 33, checks that the result
            // is a SignonReplyInfo, and the class loader resolves that class during
            // deserialization.
            this.replyInfo = source.readSerializable(SignonReplyInfo.class.getClassLoader(), SignonReplyInfo.class);
        }
    }

    /**
     * Android looks up this public static field by name to unparcel TokenInfo, including arrays
     * through newArray.
     */
    public static final Parcelable.Creator<TokenInfo> CREATOR = new Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel source) {
            return new TokenInfo(source);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return new TokenInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(userName);
        dest.writeString(customerId);
        dest.writeString(subscriberId);
        dest.writeString(errcode);
        // always written (null included) so the reader, which always reads it, stays aligned
        if (null != dest) {
            dest.writeSerializable(replyInfo);
        }
    }
}
