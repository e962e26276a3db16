/*
 * Runs YTX_SDKCoreHelper's VoIP meeting calls through the meeting SDK under Robolectric. setUp
 * clears the static singletons of both and initialises the helper with the application. It then
 * drains the main looper, so the connection has finished before any test looks at state. The tests
 * create a meeting or join one by name, draining the looper after each call so its callbacks have
 * run. They then read back the helper's meeting flag, type and number, and end with exitMeeting.
 */
package com.ixlalor.comm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMeetingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** The whiteboard's VoIP meeting through the program's YTX_SDKCoreHelper and the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YTX_SDKCoreHelperTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Both the helper and the SDK are process-wide singletons; other test classes may have used them.
        setStatic(YTX_SDKCoreHelper.class, "sInstance", null);
        // Resetting these two fields makes the SDK look uninitialised and without a logged-in
        // user, as in a fresh process.
        setStatic(ECDevice.class, "initialized", false);
        setStatic(ECDevice.class, "loginUser", null);
        app = RuntimeEnvironment.getApplication();
        YTX_SDKCoreHelper.init(app, "tutor7");
        idle();
    }

    @Test
    public void loginConnectsAndCreatedMeetingGetsANumber() {
        assertEquals(ECDevice.ECConnectState.CONNECT_SUCCESS, YTX_SDKCoreHelper.getConnectState());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, because earlier ones may come from the init. The
        // connect broadcast must carry 200 in its error extra, and the -1 default makes a missing
        // extra fail.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(YTX_SDKCoreHelper.ACTION_SDK_CONNECT, last.getAction());
        assertEquals(200, last.getIntExtra("error", -1));

        // A one-element array lets the lambda, which may only capture effectively final locals,
        // record that it ran.
        final boolean[] called = {false};
        YTX_SDKCoreHelper helper = YTX_SDKCoreHelper.getInstance();
        helper.createMeetingCB("voip", "physics-7", () -> called[0] = true);
        idle();

        assertTrue(called[0]);
        assertTrue(helper.isMeetingOn());
        assertEquals("voip", helper.getMeetingType());
        assertTrue(helper.getMeetingNumber().matches("\\d+"));
        // a second meeting is refused while this one is on, and this one keeps its number
        String number = helper.getMeetingNumber();
        helper.createMeeting("voip", "physics-8");
        idle();
        assertEquals(number, helper.getMeetingNumber());
        helper.exitMeeting();   // the helper is process-wide: later boards must find no meeting on
    }

    @Test
    public void joinByNameEntersTheOrganisersMeeting() {
        // The organiser's device made the room's meeting without joining it.
        final String[] number = {null};
        // With auto-join off, the SDK creates the room without this device entering it, so the
        // helper's join below is what puts it in.
        ECMeetingManager.ECCreateMeetingParams params = new ECMeetingManager.ECCreateMeetingParams.Builder()
                .setMeetingName("chem-3").setIsAutoJoin(false).create();
        ECDevice.getECMeetingManager().createMultiMeetingByType(params,
                ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE,
                (ECError error, String no) -> number[0] = no);
        idle();

        YTX_SDKCoreHelper helper = YTX_SDKCoreHelper.getInstance();
        helper.joinMeetingByName("voip", "chem-3");
        idle();

        assertTrue(helper.isMeetingOn());
        assertEquals(number[0], helper.getMeetingNumber());
        helper.exitMeeting();
        // After exit the helper must no longer report the joined number; any other value passes.
        assertNotEquals(number[0], helper.getMeetingNumber());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a static field of any visibility by reflection; set takes a null receiver because the
     * field is static.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
