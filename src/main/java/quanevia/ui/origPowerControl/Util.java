/*
 * Pauses the calling thread for i tenths of a second; an interruption is only printed.
 */
package quanevia.ui.origPowerControl;

  public class Util{
  
 public static void go2sleep(int i) { try { Thread.sleep(100*i);} catch (InterruptedException e){ System.err.println("awake too early");}}

}
