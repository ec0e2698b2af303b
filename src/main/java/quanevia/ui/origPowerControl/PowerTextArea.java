package quanevia.ui.origPowerControl;

import java.awt.Color;

import javax.swing.JTextArea;

  /**
   * Read-only, line-wrapping, light gray text area; ts, f1 and f2 pass unchanged to JTextArea as
   * text, rows and columns.
   */
  public class PowerTextArea extends JTextArea {
  
/** -----------------------------------------------------------------------
 *--Method: Constructor
 * =====================================================================*/	  
   public PowerTextArea(String ts, int f1, int f2) {
      super(ts, f1, f2);
      setVisible(true);
      setEditable(false);
      setBackground(Color.lightGray);
      setMinimumSize(UIConst.TextDim);
      setLineWrap(true);
   }
}
