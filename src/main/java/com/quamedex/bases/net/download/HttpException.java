/*
 * Unchecked exception holding an HTTP status code and response message; the file downloader throws
 * it for statuses outside 200–299, and callers need not declare it.
 */
package com.quamedex.bases.net.download;

public class HttpException extends RuntimeException {
    private int code;
    private String errorMsg;

    public HttpException(int code,String s){
        this.code=code;
        this.errorMsg=s;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "HttpException{" +
                "code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
