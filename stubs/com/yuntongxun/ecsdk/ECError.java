// Stand-in for the Yuntongxun (ECSDK) error object handed to every SDK callback.
package com.yuntongxun.ecsdk;

public class ECError {
    public int errorCode;
    public String errorMsg;

    public ECError() {
    }
}
