// Stand-in for the Yuntongxun (ECSDK) VoIP call manager; the program only passes it around.
package com.yuntongxun.ecsdk;

public class ECVoIPCallManager {
    ECVoIPCallManager() {
    }
}
