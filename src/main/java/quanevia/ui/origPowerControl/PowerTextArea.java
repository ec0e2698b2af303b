package quanevia.ui.origPowerControl;

import java.awt.Color;

import javax.swing.JTextArea;

  /**
   * Read-only, line-wrapping, light gray text area; text, rows and columns pass unchanged to
   * JTextArea.
   */
  public class PowerTextArea extends JTextArea {
  
/** -----------------------------------------------------------------------
 *--Method: Constructor
 * =====================================================================*/	  
   public PowerTextArea(String text, int rows, int columns) {
      super(text, rows, columns);
      setVisible(true);
      setEditable(false);
      setBackground(Color.lightGray);
      setMinimumSize(UIConst.TextDim);
      setLineWrap(true);
   }
}
