// Stand-in for the Yuntongxun (ECSDK) group manager; the program only passes it around.
package com.yuntongxun.ecsdk;

public class ECGroupManager {
    ECGroupManager() {
    }
}
