/*
 * Runs the power-control program against a local power switch server that is started from
 * stubs/PowerSwitch.java on a free port, and drives it by clicking its buttons on the Swing event
 * thread. Each test opens a group window through open(), checks the rows it builds or the status
 * words its refresh loop shows, and closes it through close(), so the next test can open a fresh
 * client. The main window and the switch process are shared by all tests. The switch's printed
 * lines are collected so tests can check which commands reached it.
 */
package quanevia.ui.origPowerControl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program under a display (xvfb-run), with the power switch stand-in started from
 * stubs/ on a free port, as a user starts it.
 */
class PowerControlTest {

    static Process powerSwitch;
    /**
     * A StringBuffer because the reader thread appends while test threads search it.
     */
    static StringBuffer switchOutput = new StringBuffer();
    static mainFrame mf;

    @BeforeAll
    static void startSwitchAndMainWindow() throws Exception {
        // Only the port number is taken here; the server binds it a moment later.
        int port = freePort();
        powerSwitch = new ProcessBuilder(java(), "stubs/PowerSwitch.java", "" + port)
                .redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(powerSwitch.getInputStream()))) {
                // Each command the server handles is printed as "command -> answer", which later
                // tests search for.
                for (String line; (line = in.readLine()) != null; ) switchOutput.append(line).append('\n');
            } catch (Exception e) { }
        });
        reader.setDaemon(true);
        reader.start();
        // Waiting for the server's listening line keeps the first refresh from failing with a
        // refused connection.
        waitFor(() -> switchOutput.indexOf("listening") >= 0, "the stand-in listens");
        // Must be set before any PowerControlProtocol is built, since it reads the property in its
        // field initializer.
        System.setProperty("powerswitch.port", "" + port);
        SwingUtilities.invokeAndWait(() -> mf = new mainFrame());
    }

    @AfterAll
    static void stopSwitch() {
        powerSwitch.destroy();
    }

    @Test
    void startShowsTheMainWindow() {
        assertEquals("Power Control", mf.getTitle());
        JButton[] buttons = {mf.ovroant, mf.bimaant, mf.szaant, mf.ovrouvax, mf.misc, mf.wb, mf.sl};
        String[] texts = {"OVRO ant", "BIMA ant", "SZA ant", "OVRO uvax", "DCs & ENV", "Wideband", "Spctrl Ln"};
        for (int i = 0; i < texts.length; i++) assertEquals(texts[i], buttons[i].getText());
        assertEquals("not yet functional", mf.users.getText());
        assertEquals("not yet functional", mf.log.getText());
    }

    @Test
    void groupButtonOpensOneWindowUntilItIsClosed() throws Exception {
        // A Supplier because mainFrame.sw1 is expected to be set only by the click, so it is read
        // afterwards.
        PowerClient first = open(mf.ovroant, () -> mainFrame.sw1);
        assertEquals("Power Switch", first.frame.getTitle());
        assertEquals(6, rows(first));
        assertNotNull(first.frame.aon);
        assertNotNull(first.frame.arb);
        // A second click while the window is open should leave the same client in place.
        click(mf.ovroant);
        assertSame(first, mainFrame.sw1);
        // After the window is closed, the button is expected to build a new client.
        close(first);
        PowerClient second = open(mf.ovroant, () -> mainFrame.sw1);
        assertNotSame(first, second);
        close(second);
    }

    @Test
    void allRowFollowsTheFrameRules() throws Exception {
        PowerClient uvax = open(mf.ovrouvax, () -> mainFrame.sw4);
        assertNotNull(uvax.frame.acl);
        assertNull(uvax.frame.arb);
        assertNull(uvax.frame.pnl[0].reboot);
        close(uvax);
        PowerClient misc = open(mf.misc, () -> mainFrame.sw7);
        assertNull(misc.frame.aon);
        assertNull(misc.frame.arb);
        assertNotNull(misc.frame.pnl[0].on);
        close(misc);
        // Separate String objects mean only equals() comparisons, not identity, can match the
        // computer type.
        theFrame[] built = new theFrame[2];   // names built at runtime, not literals
        SwingUtilities.invokeAndWait(() -> {
            // With type "cor", AJPanel builds no On, Off or CyclPwr buttons but does build Reboot.
            built[0] = new theFrame(new PowerControlProtocol(new Device("wb", new String("cor"))));
            built[1] = new theFrame(new PowerControlProtocol(new Device(new String("misc"), "")));
        });
        assertNull(built[0].aon);
        assertNotNull(built[0].arb);
        assertNull(built[0].pnl[0].on);
        assertNull(built[1].aon);
        assertNull(built[1].a[0]);
        SwingUtilities.invokeAndWait(() -> { built[0].dispose(); built[1].dispose(); });
    }

    @Test
    void rowOnSwitchesItsItemAndStatusFollows() throws Exception {
        PowerClient c = open(mf.ovroant, () -> mainFrame.sw1);
        AJPanel row = c.frame.pnl[2];
        // Every item starts off on the server, so the first refresh reads "off", giving
        // STATE_DOWN, which words maps to "down".
        waitFor(() -> row.status.getText().equals("down"), "ovro3 reads down");
        // pnl[2] is item 2, named "ovro" + "" + 3 = ovro3.
        click(row.on);
        // doClick runs command() synchronously, so the ON is already sent when invokeAndWait
        // returns.
        assertEquals("on", c.frame.pcp.send("STATUS ovro3"));
        waitFor(() -> row.status.getText().equals("up"), "ovro3 reads up");
        close(c);
    }

    @Test
    void allOnAndAllOffSwitchEveryItem() throws Exception {
        PowerClient c = open(mf.bimaant, () -> mainFrame.sw2);
        click(c.frame.aon);
        // The status changes only on later refreshes, so the test polls instead of asserting at
        // once.
        waitFor(() -> allRowsRead(c, "up"), "every row reads up");
        click(c.frame.aff);
        waitFor(() -> allRowsRead(c, "down"), "every row reads down");
        for (int i = 0; i < rows(c); i++) assertEquals("off", c.frame.pcp.send("STATUS bima" + (i + 1)));
        close(c);
    }

    @Test
    void widebandHasRebootAloneAndRebootAllRebootsEachItem() throws Exception {
        PowerClient c = open(mf.wb, () -> mainFrame.sw5);
        assertNull(c.frame.aon);
        assertNull(c.frame.pnl[0].on);
        click(c.frame.arb);
        // REBOOT turns the item off and on again three seconds later, so rows pass through
        // rebooting and booting before "up". The 20-second wait covers this.
        waitFor(() -> allRowsRead(c, "up"), "every row is up after its reboot");
        // Wideband has four items, so the lines checked are "REBOOT wbcor1 -> OK" to "REBOOT
        // wbcor4 -> OK".
        for (int i = 1; i <= rows(c); i++) assertTrue(switchOutput.indexOf("REBOOT wbcor" + i + " -> OK") >= 0);
        close(c);
    }

    @Test
    void unreachableSwitchAndRefusedOnShowInTheRow() throws Exception {
        String port = System.getProperty("powerswitch.port");
        // A port from freePort has no listener, so every send fails. The real port is restored in
        // finally so later tests reach the server.
        System.setProperty("powerswitch.port", "" + freePort());
        PowerClient c;
        try {
            c = open(mf.szaant, () -> mainFrame.sw3);
        } finally {
            System.setProperty("powerswitch.port", port);
        }
        AJPanel row = c.frame.pnl[0];
        // send appends " at switch host:port" to the socket's message, so only the start is
        // compared.
        waitFor(() -> row.status.getText().startsWith("Connection refused"), "the row shows the failure");
        click(row.on);
        // The first click leaves the row requesting boot, so the second is refused by
        // markAsRequestingBoot. show holds that message 5000 ms, so a refresh does not overwrite
        // it before the assert.
        click(row.on);
        assertEquals("Already have an outstanding boot operation", row.status.getText());
        close(c);
    }

    @Test
    void closingTheMainWindowDisposesClientWindowsAndExits() throws Exception {
        // A separate JVM, so the exit on closing the main window ends that process and not the
        // test run.
        Process p = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
                "-Dpowerswitch.port=" + freePort(), PowerControlTest.class.getName())
                .redirectErrorStream(true).start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.exitValue(), out);
        // A count of 0 from the shutdown hook means every group window was disposed before exit.
        assertTrue(out.contains("cleaned client windows\nnow exit...\nclient windows open at exit: 0"), out);
    }

    /** The program of the test above: main, every group window, then the main window closes. */
    public static void main(String[] args) throws Exception {
        mainFrame.main(args);
        // mainFrame.main keeps no reference the test can use, so the frame is found among the open
        // AWT frames.
        for (Frame f : Frame.getFrames()) if (f instanceof mainFrame) mf = (mainFrame) f;
        open(mf.ovroant, () -> mainFrame.sw1);
        open(mf.bimaant, () -> mainFrame.sw2);
        open(mf.szaant, () -> mainFrame.sw3);
        open(mf.ovrouvax, () -> mainFrame.sw4);
        open(mf.wb, () -> mainFrame.sw5);
        open(mf.sl, () -> mainFrame.sw6);
        open(mf.misc, () -> mainFrame.sw7);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            int open = 0;
            for (Frame f : Frame.getFrames()) if (f instanceof theFrame && f.isDisplayable()) open++;
            System.out.println("client windows open at exit: " + open);
        }));
        SwingUtilities.invokeAndWait(() -> mf.dispatchEvent(new WindowEvent(mf, WindowEvent.WINDOW_CLOSING)));
    }

    static PowerClient open(JButton button, Supplier<PowerClient> client) throws Exception {
        click(button);
        PowerClient c = client.get();
        waitFor(() -> c.frame.isShowing(), "the power window shows");
        return c;
    }

    static void close(PowerClient c) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.frame.dispatchEvent(new WindowEvent(c.frame, WindowEvent.WINDOW_CLOSING)));
        // PowerClient.run loops while the frame is displayable, so disposing it ends the thread.
        // The join waits up to 10 s for that.
        c.join(10000);
        assertFalse(c.isAlive());
    }

    static void click(JButton button) throws Exception {
        // doClick(0) runs the button's listeners right away, on the event thread.
        SwingUtilities.invokeAndWait(() -> button.doClick(0));
    }

    static int rows(PowerClient c) {
        return c.frame.pcp.dev.getHardwareSize();
    }

    static boolean allRowsRead(PowerClient c, String word) {
        for (int i = 0; i < rows(c); i++) if (!c.frame.pnl[i].status.getText().equals(word)) return false;
        return true;
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls every 100 ms and fails after 20 s.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(100))
            if (System.currentTimeMillis() > end) fail("timed out waiting until " + what);
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port, which is released when the socket
        // closes.
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    static String java() {
        // The JVM running the tests, which can also launch a single .java source file such as the
        // switch server.
        return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    }
}
