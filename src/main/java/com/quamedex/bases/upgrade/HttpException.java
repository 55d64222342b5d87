/*
 * An unchecked exception that carries an integer code and an error message. Both are set only by
 * the constructor and are exposed through getters and through toString.
 */
package com.quamedex.bases.upgrade;

public class HttpException extends RuntimeException {
    private int code;
    private String errorMsg;


    public HttpException(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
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
