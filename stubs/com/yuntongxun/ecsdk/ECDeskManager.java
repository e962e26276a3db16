// Stand-in for the Yuntongxun (ECSDK) customer-desk manager; the program only passes it around.
package com.yuntongxun.ecsdk;

public class ECDeskManager {
    ECDeskManager() {
    }
}
