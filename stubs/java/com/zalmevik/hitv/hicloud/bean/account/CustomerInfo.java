// Stand-in for the HiCloud account client's CustomerInfo (com.zalmevik.hitv.hicloud). The stand-in
// keeps only mobile accounts: register type 1, the mobile number as name and phone, no e-mail.
package com.zalmevik.hitv.hicloud.bean.account;

public class CustomerInfo {
    private final String mobile;

    public CustomerInfo(String mobile) {
        this.mobile = mobile;
    }

    public int getRegisterType() {
        return 1;
    }

    public String getPhoneNumber() {
        return mobile;
    }

    public String getMobilePhone() {
        return mobile;
    }

    public String getEmail() {
        return null;
    }

    public String getLoginName() {
        return mobile;
    }
}
