package quanevia.ui.origPowerControl;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

  /**
   * One row of the power window: hardware item i of the device, its status and its own buttons.
   * The row owns the item's SharedDeviceInstanceStatus and shows its state as a word.
   */
  public class AJPanel extends JPanel implements ActionListener {

  public PowerControlProtocol pcp;
  public String name;
  public SharedDeviceInstanceStatus sdis;
  public JLabel status = new JLabel("unknown");
  public JButton on, off, cycle, reboot;
  // A command's message stays until this time before a refresh shows the state again.
  private long messageUntil;
  /**
   * Words for getState(), indexed by the state code, STATE_INITIAL (0) to
   * STATE_REBOOTING_TIMED_OUT (15).
   */
  private static final String words[] = {"unknown", "no status", "requesting boot",
      "boot req timed out", "booting", "boot timed out", "up", "up, stale", "down", "down, stale",
      "requesting off", "off timed out", "requesting reboot", "reboot req timed out", "rebooting",
      "reboot timed out"};

/** -----------------------------------------------------------------------
 *--Method: AJPanel  <Constructor>
 *--"   ._____________________________________________________."
 *--"   |  name, status and the buttons of item i, by the     |   "
 *--"   |  rules of theFrame's All row                        |   "
 *--"   |_______________________________________________________| "
 * =====================================================================*/
   public AJPanel(PowerControlProtocol PCP, int i) {
      pcp = PCP;
      name = pcp.dev.getHardwareName() + pcp.dev.getComputerType() + (i+1);
      sdis = new SharedDeviceInstanceStatus(pcp.dev, i);
      JLabel lab = new JLabel(name);
      lab.setPreferredSize(UIConst.MedmDim);
      add(lab);
      status.setPreferredSize(UIConst.ShrtDim110);
      add(status);
      if (!pcp.dev.getComputerType().equals("cor")) {
         on = button("On");
         off = button("Off");
         cycle = button("CyclPwr");
      }
      if (pcp.dev.getComputerType().equals("cor") || pcp.dev.getComputerType().equals("")) reboot = button("Reboot");
      setBackground(Color.white);
   }

   private JButton button(String text) {
      JButton b = new JButton(text);
      b.addActionListener(this);
      b.setBorder(UIConst.finished);
      b.setPreferredSize(UIConst.ShrtDim65);
      add(b);
      return b;
   }

/** -----------------------------------------------------------------------
 *--Method: actionPerformed()
 *--"   |  called by: the row's own buttons; calls: command()  |   "
 * =====================================================================*/
   public void actionPerformed(ActionEvent e) {
      Object o = e.getSource();
      if (o == on) command("ON ");
      if (o == off) command("OFF ");
      if (o == cycle) command("CYCLE ");
      if (o == reboot) command("REBOOT ");
   }

/** -----------------------------------------------------------------------
 *--Method: command()
 *--"   ._____________________________________________________."
 *--"   |  called by: actionPerformed and the row's All thread |   "
 *--"   |  marks the request, sends it to the switch and, once |   "
 *--"   |  accepted, marks booting or rebooting                |   "
 *--"   |_______________________________________________________| "
 * =====================================================================*/
   public void command(String cmd) {
      synchronized (sdis) {
         try {
            if (cmd.equals("ON ")) sdis.markAsRequestingBoot();
            else if (cmd.equals("OFF ")) sdis.markAsRequestingOff();
            else sdis.markAsRequestingReBoot();
            String answer = pcp.send(cmd + name);
            if (!answer.equals("OK")) throw new Exception(answer);
            if (cmd.equals("ON ")) sdis.markAsBooting();
            else if (!cmd.equals("OFF ")) sdis.markAsReBooting();
            show(words[sdis.getState()], 0);
         } catch (Exception e) {
            show(e.getMessage(), 5000);
         }
      }
   }

/** -----------------------------------------------------------------------
 *--Method: refresh()
 *--"   |  called by: PowerClient; asks the switch for the item's |"
 *--"   |  state, reports it as a ping and shows getState()    |   "
 * =====================================================================*/
   public void refresh() {
      synchronized (sdis) {
         String text;
         try {
            String answer = pcp.send("STATUS " + name);
            if (!answer.equals("on") && !answer.equals("off")) throw new Exception(answer);
            sdis.updatePingStatus(answer.equals("on"));
            text = words[sdis.getState()];
         } catch (Exception e) {
            text = e.getMessage();
         }
         if (System.currentTimeMillis() >= messageUntil) show(text, 0);
      }
   }

   private void show(String text, long hold) {
      status.setText(text);
      status.setToolTipText(text);
      messageUntil = System.currentTimeMillis() + hold;
   }
}
