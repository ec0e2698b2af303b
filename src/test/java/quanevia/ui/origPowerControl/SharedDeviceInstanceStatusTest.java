/*
 * Checks the state machine of SharedDeviceInstanceStatus by passing explicit times to its ping and
 * mark methods, all relative to a fixed now. Each test moves one instance through a sequence of
 * pings and requests and checks getState() after each step. refused() also checks that a rejected
 * call leaves the state as it was.
 */
package quanevia.ui.origPowerControl;

import static org.junit.jupiter.api.Assertions.*;
import static quanevia.ui.origPowerControl.SharedDeviceInstanceStatus.*;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** The state rules of one device instance; times are given, so nothing sleeps. */
class SharedDeviceInstanceStatusTest {

    /**
     * Fixed once per test instance, so at(ms) gives repeatable offsets.
     */
    long now = System.currentTimeMillis();
    SharedDeviceInstanceStatus s = new SharedDeviceInstanceStatus(new Device("ovro", ""), 2);

    Date at(long ms) {
        return new Date(now + ms);
    }

    void ping(boolean up, long ms) throws Exception {
        // Each ping stays fresh for 60 s after its own time.
        s.updatePingStatus(up, at(ms), at(ms + 60000));
    }

    void refused(String message, Executable call) {
        int before = s.getState();
        // Both the exception's message and the unchanged state are checked.
        assertEquals(message, assertThrows(Exception.class, call).getMessage());
        assertEquals(before, s.getState());
    }

    @Test
    void pingSetsUpOrDownAndBadTimesChangeNothing() throws Exception {
        ping(true, 0);
        assertEquals(STATE_UP, s.getState());
        ping(false, 1);
        assertEquals(STATE_DOWN, s.getState());
        // A stale time equal to the ping time is rejected. It must be strictly later.
        refused("New ping status stale time is not after new ping status time",
                () -> s.updatePingStatus(true, at(5), at(5)));
        // A second ping at the same time as the last one is rejected.
        refused("New ping status time is not after last ping status time", () -> ping(true, 1));
        assertEquals(STATE_DOWN, s.getState());
    }

    @Test
    void bootRequestThenBootingThenUp() throws Exception {
        s.markAsRequestingBoot(at(0), at(60000));
        assertEquals(STATE_REQUESTING_BOOT, s.getState());
        s.markAsBooting(at(0), at(60000));
        assertEquals(STATE_BOOTING, s.getState());
        ping(true, 1);
        assertEquals(STATE_UP, s.getState());
    }

    @Test
    void pingAtOrAfterTheDeadlineTimesARequestOut() throws Exception {
        s.markAsRequestingBoot(at(0), at(1000));
        ping(false, 999);
        assertEquals(STATE_REQUESTING_BOOT, s.getState());
        // The deadline is inclusive: a ping at 999 leaves the request pending, while a ping at
        // exactly 1000 times it out.
        ping(false, 1000);
        assertEquals(STATE_REQUESTING_BOOT_TIMED_OUT, s.getState());
        // An up ping after a timed-out boot request clears it to STATE_UP.
        ping(true, 1001);
        assertEquals(STATE_UP, s.getState());
        s.markAsRequestingOff(at(0), at(2000));
        ping(true, 2000);
        assertEquals(STATE_REQUESTING_OFF_TIMED_OUT, s.getState());
    }

    @Test
    void offRequestThenDownPing() throws Exception {
        ping(true, 0);
        s.markAsRequestingOff(at(0), at(60000));
        // While off is requested, an up ping keeps the request pending. Only a down ping completes
        // it.
        ping(true, 1);
        assertEquals(STATE_REQUESTING_OFF, s.getState());
        ping(false, 2);
        assertEquals(STATE_DOWN, s.getState());
    }

    @Test
    void rebootRequestRebootingDownThenUp() throws Exception {
        s.markAsRequestingReBoot(at(0), at(60000));
        assertEquals(STATE_REQUESTING_REBOOT, s.getState());
        s.markAsReBooting(at(0), at(60000));
        assertEquals(STATE_REBOOTING, s.getState());
        // During a reboot, the down ping moves the state to booting, and the next up ping moves it
        // to up.
        ping(false, 1);
        assertEquals(STATE_BOOTING, s.getState());
        ping(true, 2);
        assertEquals(STATE_UP, s.getState());
    }

    @Test
    void requestsOutOfTurnAreRefused() throws Exception {
        s.markAsRequestingOff(at(0), at(60000));
        refused("Not in the requesting boot state", () -> s.markAsBooting(at(0), at(60000)));
        refused("Not in the requesting reboot state", () -> s.markAsReBooting(at(0), at(60000)));
        ping(false, 1);
        s.markAsRequestingBoot(at(0), at(60000));
        refused("Already have an outstanding boot operation", () -> s.markAsRequestingBoot(at(0), at(60000)));
        refused("Not in the requesting reboot state", () -> s.markAsReBooting(at(0), at(60000)));
    }

    @Test
    void getStateTurnsStatesStaleOrTimedOutOnceTheirTimeHasPassed() throws Exception {
        // Both times are in the past, so getState() reports the ping as stale without any new
        // call.
        s.updatePingStatus(true, at(-2000), at(-1000));
        assertEquals(STATE_UP_STALE, s.getState());
        // Ping time -1500 is after the last ping at -2000, so it is accepted.
        s.updatePingStatus(false, at(-1500), at(-1000));
        assertEquals(STATE_DOWN_STALE, s.getState());
        s.markAsRequestingBoot(at(-2000), at(-1000));
        assertEquals(STATE_REQUESTING_BOOT_TIMED_OUT, s.getState());

        // A fresh instance, so the reboot request starts from the initial state.
        s = new SharedDeviceInstanceStatus(new Device("ovro", ""), 2);
        s.markAsRequestingReBoot(at(-2000), at(-1000));
        assertEquals(STATE_REQUESTING_REBOOT_TIMED_OUT, s.getState());
        // markAsReBooting needs the requesting-reboot state, so a current request comes first.
        s.markAsRequestingReBoot(at(0), at(60000));
        s.markAsReBooting(at(-2000), at(-1000));
        assertEquals(STATE_REBOOTING_TIMED_OUT, s.getState());
        s.markAsRequestingOff(at(-2000), at(-1000));
        assertEquals(STATE_REQUESTING_OFF_TIMED_OUT, s.getState());
    }
}
