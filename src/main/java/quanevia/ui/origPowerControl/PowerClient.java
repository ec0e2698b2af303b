package quanevia.ui.origPowerControl;

  /**
   * Client of one device group's power window. PowerClient() is the idle placeholder, never
   * started; PowerClient(pcp) builds the window, and run() shows it and has every row refresh its
   * status about every second until the window is closed.
   */
  public class PowerClient extends Thread {

  public theFrame frame;

/** -----------------------------------------------------------------------
 *--Method: Constructors
 * =====================================================================*/
   public PowerClient() {
   }

   public PowerClient(PowerControlProtocol pcp) {
      frame = new theFrame(pcp);
   }

/** -----------------------------------------------------------------------
 *--Method: run()
 *--"   |  ends when the window is closed, so mainFrame's button |"
 *--"   |  opens a new one                                     |   "
 * =====================================================================*/
   public void run() {
      frame.pack();
      frame.setVisible(true);
      while (frame.isDisplayable()) {
         for (int i=0; i<frame.pcp.dev.getHardwareSize(); i++) frame.pnl[i].refresh();
         Util.go2sleep(10);
      }
   }
}
