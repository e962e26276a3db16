// Stand-in for the Yuntongxun (ECSDK) VoIP account used in speak/listen settings.
package com.yuntongxun.ecsdk;

public class ECVoipAccount {
    public ECVoipAccount() {
    }
}
