package com.zalmevik.hiphone.paysdk;

/**
 * What a service needs for its requests: the interface version, the host the URLs are built on,
 * the access token and the language id sent with every call.
 */
public class HiPayInfo {

    private String version;

    private String domainName;

    private String token;

    private String languageId;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }
}
