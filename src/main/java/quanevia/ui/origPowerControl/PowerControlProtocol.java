package quanevia.ui.origPowerControl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

  /**
   * Talks to the network power switch for one device group: one command line out, such as
   * "ON ovro3", one answer line back. The switch is found through the system properties
   * powerswitch.host (default localhost) and powerswitch.port (default 7070).
   */
  public class PowerControlProtocol {

  public Device dev;
  private String host = System.getProperty("powerswitch.host", "localhost");
  private int port = Integer.getInteger("powerswitch.port", 7070);

/** -----------------------------------------------------------------------
 *--Method: Constructor
 * =====================================================================*/
   public PowerControlProtocol(Device device) {
      dev = device;
   }

/** -----------------------------------------------------------------------
 *--Method: send()
 *--"   ._____________________________________________________."
 *--"   |  called by: AJPanel, for commands and status requests |"
 *--"   |  returns the switch's answer; an IOException whose   |"
 *--"   |  message the row shows when the switch is not reached |"
 *--"   |_______________________________________________________| "
 * =====================================================================*/
   public String send(String command) throws IOException {
      try (Socket s = new Socket()) {
         s.connect(new InetSocketAddress(host, port), 3000);
         s.setSoTimeout(5000);
         new PrintWriter(s.getOutputStream(), true).println(command);
         String answer = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
         if (answer == null) throw new IOException("no answer from the power switch");
         return answer;
      } catch (IOException e) {
         throw new IOException(e.getMessage() + " at switch " + host + ":" + port);
      }
   }
}
