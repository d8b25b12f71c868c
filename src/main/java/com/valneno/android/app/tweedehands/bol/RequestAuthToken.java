/*
 * Mutable holder for three strings (a url, a code and a private token), each with a plain getter
 * and setter; every field is null until set, and nothing is validated.
 */
package com.valneno.android.app.tweedehands.bol;

public class RequestAuthToken {

    protected String url;
    protected String code;
    protected String privateToken;

    public String getCode() {
        return code;
    }

    public String getPrivateToken() {
        return privateToken;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrivateToken(String privateToken) {
        this.privateToken = privateToken;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
