package quanevia.ui.origPowerControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

  /**
   * Power window for one device: one AJPanel row per hardware item, plus an All row whose buttons
   * send one command to every item.
   */
  public class theFrame extends JFrame implements ActionListener {
  
  public PowerControlProtocol pcp;
  /**
   * Room for nine hardware items; pnl and a are indexed up to getHardwareSize.
   */
  public AJPanel pnl[] = new AJPanel[9];
  public JButton aon, aff, acl, arb;
  public JPanel  allPanel = new JPanel();
  public All a[]= new All[9];
  private String extra4correlator = "";
  

/** -----------------------------------------------------------------------
 *--Method: theFrame  <Constructor>
 *--"   ._____________________________________________________."
 *--"   |  builds the frame with one panel per device and     |   "
 *--"   |  the buttons acting on all devices                  |   "
 *--"   |_______________________________________________________| "
 * =====================================================================*/   
   public theFrame(PowerControlProtocol PCP) {
       super( "Power Switch");
       pcp = PCP;
       // Correlator devices get a suffix on the All label.
       if(pcp.dev.getComputerType().equals("cor")) extra4correlator = " Corr CPU"; 
       
// define control after closing      
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
         
// 'p' is the components contained in 'this' frame        
        Container p = getContentPane();
 // define grid layout       
        GridBagLayout g = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
        p.setLayout(g);
        gc.fill = GridBagConstraints.NONE;
    
      JLabel lab=new JLabel( pcp.dev.getTitle() + " Power Control");
      lab.setFont( new Font("Helvetica", Font.BOLD, 18) );
      gc.anchor= GridBagConstraints.CENTER;
        add(lab, gc, 0, 0, 1, 1, 40, 50);
//      add a blank line         
         add( new JLabel(" "), gc, 0, 1, 1, 1, 40,  3);
//      title the panels         
         JLabel title=new JLabel(" Device:                 Status:");
         title.setFont( new Font("Helvetica", Font.BOLD, 14) );
         gc.anchor= GridBagConstraints.WEST;
        add(title, gc, 0, 2, 1, 1, 40,  3);
// i goes over the hardware items of the device

        gc.anchor= GridBagConstraints.WEST;
        // Item rows start at grid row 3, after the title, blank line and header; the All panel
        // goes directly below them at getHardwareSize()+3.
        for (int i=0; i< pcp.dev.getHardwareSize(); i++) {
           pnl[i] = new AJPanel( pcp,  i);
    
           add( pnl[i], gc, 0, i+3, 1, 1, 40, 3);
           // "misc" devices get no All threads and no All panel.
           if(!pcp.dev.getHardwareName().equals("misc")) {
              a[i] = new All(pnl[i]);
              a[i].start(); }
         }

      if(!pcp.dev.getHardwareName().equals("misc")) {
         allPanel = new JPanel();
         JLabel ll=new JLabel("All " + pcp.dev.getTitle() + extra4correlator);  
         ll.setHorizontalAlignment(JLabel.LEFT);
         allPanel.add(ll); 
	
// Non-correlator devices get On, Off and CyclPwr. Correlator and empty-type devices also get
// Reboot.
if(!pcp.dev.getComputerType().equals("cor")) {	
//  define On for All buttons:: On, Off, Cycle, ...
        aon = new JButton( "On");
        aon.addActionListener(this);
        aon.setBorder(UIConst.finished);
        aon.setPreferredSize(UIConst.ShrtDim80);
        allPanel.add(aon);

//  define Off for All buttons:: On, Off, Cycle, ...
        aff = new JButton( "Off");
        aff.addActionListener(this);
        aff.setBorder(UIConst.finished);
        aff.setPreferredSize(UIConst.ShrtDim80);
        allPanel.add(aff);

// define Cycle for All buttons:: On, Off, Cycle, ...
        acl = new JButton( "CyclPwr");
        acl.addActionListener(this);
        acl.setBorder(UIConst.finished);
        acl.setPreferredSize(UIConst.ShrtDim80);
        allPanel.add(acl);
} // end if not correlator

  //
  // Now for the Reboot   allow for the Correlator RPC power control
  //
  if(pcp.dev.getComputerType().equals("cor") || pcp.dev.getComputerType().equals("")) {
 	arb = new JButton( "Reboot");
        arb.addActionListener(this);
        arb.setBorder(UIConst.finished);
        arb.setPreferredSize(UIConst.ShrtDim80);
        allPanel.add(arb);
} // end if for reboot
      
 // some codes for improving layout         
         allPanel.setBackground(Color.white);
         gc.anchor= GridBagConstraints.CENTER;
         add(allPanel, gc, 0, pcp.dev.getHardwareSize()+3, 1, 1, 40, 28);
        } // end if
// some codes for improving layout         
   	p.setBackground(Color.white);      
       }  // end theFrame constructor

/** -----------------------------------------------------------------------
 *--Method: ActionPerformed()
 *--"   ._____________________________________________________."
 *--"   |  called by: on listener for internal GUI actions     |   "
 *--"   |  calls: sendCommand of every All thread             |   "
 *--"   |_______________________________________________________| "
 * =====================================================================*/  
     public void actionPerformed(ActionEvent e) {
         Object o = e.getSource();
      	  String cmd = "";
	 
         // Command strings keep their trailing space and reach each All thread's sendCommand
         // unchanged.
         if (o == aon) cmd = "ON ";
	 if (o == aff) cmd = "OFF ";
	 if (o == acl)  cmd = "CYCLE ";
	 if(o == arb) cmd = "REBOOT ";
	 
	 for (int i=0; i<pcp.dev.getHardwareSize(); i++) {
	
         a[i].sendCommand(cmd); }   
         repaint();      
      }
 
/** -----------------------------------------------------------------------
 *--Method: add()
 *--"   ._____________________________________________________."
 *--"   |  called by: the constructor                         |   "
 *--"   |  calls: none, only add to frame with sepcified params |   "
  *--"  |_______________________________________________________| "
 * =====================================================================*/  
      public void add(Component comp, GridBagConstraints gc, 
                         int x, int y, int w, int h, int wx, int wy) { 
         gc.gridx = x; gc.gridy = y;
         gc.gridwidth = w; gc.gridheight = h;
         gc.weightx = wx; gc.weighty = wy;
         getContentPane().add(comp, gc);      
     }


}
