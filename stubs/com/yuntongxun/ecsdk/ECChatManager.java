// Stand-in for the Yuntongxun (ECSDK) IM manager; the program only passes it around.
package com.yuntongxun.ecsdk;

public class ECChatManager {
    ECChatManager() {
    }
}
