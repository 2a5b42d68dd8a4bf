// Stand-in for the HiCloud account client's HiSDKInfo (com.zalmevik.hitv.hicloud): what the client
// is told about its caller. The stand-in contacts no domain; it reads only the token.
package com.zalmevik.hitv.hicloud.bean.global;

public class HiSDKInfo {
    private String domainName;
    private String languageId;
    private String token;

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
