/*
 * Holds the HTTP status code and response body of one request; callers check isOK before reading
 * the body.
 */
package com.rallavo.emim.sdk;

/**
 * Http请求的结果：状态码和返回的内容
 */
public class HttpResult {
    private int status;
    private boolean ok;
    private String result;

    public HttpResult(int status, boolean ok, String result) {
        this.status = status;
        this.ok = ok;
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    /**
     * 请求成功：服务器返回200
     */
    public boolean isOK() {
        // Success depends on the status code alone, so setStatus changes what this returns.
        return status == 200;
    }
}
