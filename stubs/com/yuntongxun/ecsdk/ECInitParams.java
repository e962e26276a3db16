// Stand-in for the Yuntongxun (ECSDK) login parameters.
package com.yuntongxun.ecsdk;

import java.util.HashMap;
import java.util.Map;

public class ECInitParams {

    public enum LoginMode {AUTO, FORCE_LOGIN}

    public enum LoginAuthType {NORMAL_AUTH}

    private final HashMap<String, String> params = new HashMap<String, String>();
    private LoginMode mode = LoginMode.AUTO;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;

    private ECInitParams() {
    }

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        params.clear();
        mode = LoginMode.AUTO;
        authType = LoginAuthType.NORMAL_AUTH;
    }

    public void setUserid(String userid) {
        params.put("userid", userid);
    }

    public void setAppKey(String appKey) {
        params.put("appkey", appKey);
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public void setAuthType(LoginAuthType type) {
        this.authType = type;
    }

    /** User id, app key and token must all be given. */
    public boolean validate() {
        return notEmpty(params.get("userid")) && notEmpty(params.get("appkey"))
                && notEmpty(params.get("token")) && mode != null && authType != null;
    }

    public Map<String, String> getInitParams() {
        return params;
    }

    String getUserid() {
        return params.get("userid");
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
