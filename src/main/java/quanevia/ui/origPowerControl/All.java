package quanevia.ui.origPowerControl;

import java.util.concurrent.LinkedBlockingQueue;

  /**
   * Runs the All row's commands for one row, so that all rows switch side by side. A daemon
   * thread, so it never keeps the program from exiting.
   */
  public class All extends Thread {

  private AJPanel panel;
  private LinkedBlockingQueue<String> commands = new LinkedBlockingQueue<String>();

/** -----------------------------------------------------------------------
 *--Method: Constructor
 * =====================================================================*/
   public All(AJPanel p) {
      panel = p;
      setDaemon(true);
   }

/** -----------------------------------------------------------------------
 *--Method: sendCommand()
 *--"   |  called by: theFrame; hands cmd to the thread and returns |"
 * =====================================================================*/
   public void sendCommand(String cmd) {
      commands.add(cmd);
   }

   public void run() {
      try {
         while (true) panel.command(commands.take());
      } catch (InterruptedException e) {
         System.err.println("All thread interrupted");
      }
   }
}
