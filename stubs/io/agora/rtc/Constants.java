// Stand-in for Agora RTC constants: the client roles.
package io.agora.rtc;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;

    private Constants() {
    }
}
