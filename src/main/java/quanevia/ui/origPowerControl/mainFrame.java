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
import javax.swing.JScrollPane;

  // Main power control window: each button opens a power client for one device group
public class mainFrame extends JFrame implements ActionListener {

    public JPanel firstPanel   = new JPanel();
    public JPanel secondPanel  = new JPanel();
    public JPanel thirdPanel  = new JPanel();
 
    public JButton ovroant, ovrouvax, bimaant, szaant;  
    public JButton wb, sl, misc;  
    
    /**
     * Default-constructed placeholders let isAlive be called before any button press. Each is
     * replaced by a started client on its button press once the previous one is no longer alive.
     */
    public static PowerClient sw1 = new PowerClient();  
    public static PowerClient sw2 = new PowerClient();
    public static PowerClient sw3 = new PowerClient();
    public static PowerClient sw4 = new PowerClient();
    public static PowerClient sw5 = new PowerClient();
    public static PowerClient sw6 = new PowerClient();
    public static PowerClient sw7 = new PowerClient();
    public PowerTextArea     users;  
    public PowerTextArea     log; 

/** -----------------------------------------------------------------------
 *--Method: main
 *--"   ._____________________________________________________."
 *--"   |                                                     |"
 *--"   | method: instantiate mainFrame class(invokes:        |   "
 *--"   |            constructor()                            |   "
 *--"   |            items added separately                   |   "
 *--"   |____________________________________________________ |   "
 * =====================================================================*/
   public static void main(String argv[]) {
      
       mainFrame mainFrame = new mainFrame();          
       mainFrame.addWindowListener(new WindowAdapter()
           {
              public void windowClosing(WindowEvent e)
              {
                 // Runs before exit so that open client frames are disposed first.
                 cleanup();
                 System.out.println("now exit...");
                 // System.exit does not return, so the next line is never printed.
                 System.exit(0);
                 System.out.println("should not get here");
              }
           });
       // Window size is 450 by 500 pixels.
       mainFrame.setSize(450, 500);
       mainFrame.setVisible(true);
   } // end main
   
  /** -----------------------------------------------------------------------
 *--Method: cleanup()
 *--"   ._____________________________________________________."
 *--"   | called when the main window closes,                  |   "
 *--"   |              disposes the client windows             |   "
 *--"   |                                                     | "
 *--"   |_____________________________________________________| "
 * =====================================================================*/
    private static void cleanup() {
      if (sw1.isAlive())  sw1.frame.dispose();
      if (sw2.isAlive())  sw2.frame.dispose();
      if (sw3.isAlive())  sw3.frame.dispose();
      if (sw4.isAlive())  sw4.frame.dispose();
      if (sw5.isAlive())  sw5.frame.dispose();           
      if (sw6.isAlive())  sw6.frame.dispose();
      if (sw7.isAlive())  sw7.frame.dispose();
   System.out.println("cleaned client windows"); 
    }
    
/** -----------------------------------------------------------------------
 *--Method: Constructor: mainFrame()
 *--"   ._____________________________________________________."
 *--"   | called by main, creates the Frame, adds three panels   |   "
 *--"   |                                                     | "
 *--"   |                                                     | "
 *--"   |_____________________________________________________| "
 * =====================================================================*/    
    public mainFrame() {
        // Column 0 holds every row: title 0, button panels 1 to 3, spacer 4, users label and area
        // 5 and 6, spacer 7, log label and area 8 and 9.
        super( "Power Control");
        Container c = getContentPane();
        GridBagLayout g = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        c.setLayout(g);
        
        JLabel Title=new JLabel(" Power Control ");
        Title.setFont( new Font("Helvetica", Font.BOLD, 16) );
        // One constraints object is reused for every add. Anchor and fill carry over until reset,
        // while add overwrites position, span and weights each time.
        gc.anchor= GridBagConstraints.CENTER;    
        gc.fill = GridBagConstraints.NONE;
       //   add to frame with following parameters:.. see method defined below      
        add(Title, gc, 0, 0, 1, 1, 1, 1);
        
 // create the panels     
        firstPanel = new JPanel();
        secondPanel = new JPanel();
        thirdPanel = new JPanel();
  // add buttons      
      // ant control buttons
        ovroant = new JButton( "OVRO ant");
        ovroant.addActionListener(this);
        firstPanel.add( ovroant);
        bimaant = new JButton( "BIMA ant");
        bimaant.addActionListener(this);
        firstPanel.add( bimaant);
        szaant = new JButton( "SZA ant");
        szaant.addActionListener(this);
        firstPanel.add( szaant);
      // control buttons for uvax
        ovrouvax = new JButton( "OVRO uvax");
        ovrouvax.addActionListener(this);
        secondPanel.add( ovrouvax);
        misc = new JButton( "DCs & ENV");
        misc.addActionListener(this);
        secondPanel.add( misc); 
      // control buttons for wb & sl 
        wb = new JButton( "Wideband");
        wb.addActionListener(this);
        thirdPanel.add( wb);    
        sl = new JButton( "Spctrl Ln");
        sl.addActionListener(this);
        thirdPanel.add( sl);    
     // add color to the ant and uvax panels
        firstPanel.setBackground(Color.white);
        gc.anchor= GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;	
    //   add panel to frame with following parameters:.. see method defined below      
        add(firstPanel, gc, 0, 1, 1, 1, 1, 1);
        secondPanel.setBackground(Color.white);
        gc.anchor= GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        add(secondPanel, gc, 0, 2, 1, 1, 1, 1);
        thirdPanel.setBackground(Color.white);
        gc.anchor= GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        add(thirdPanel, gc, 0, 3, 1, 1, 1, 1); 
        // Empty label used as a blank spacer row.
        add(new JLabel(), gc, 0, 4, 1, 1, 1, 1); 
        
        JLabel lab=new JLabel("Current Power Control Users");
        lab.setFont( new Font("Helvetica", Font.BOLD, 12) );
        gc.anchor= GridBagConstraints.WEST;
        gc.fill= GridBagConstraints.NONE;
     //   add to frame following parameters:.. see method defined below        
        add(lab, gc, 0, 5, 1, 1, 1, 1);
    
        // 10 rows by 30 columns. The area is not editable, so it shows only this text.
        users= new PowerTextArea("not yet functional", 10, 30);
        gc.anchor= GridBagConstraints.WEST;  
        gc.fill = GridBagConstraints.NONE;               
 //  add to frame following parameters:.. see method defined below
        add( new JScrollPane(users), gc, 0, 6, 1, 1, 1, 1);
        add(new JLabel(), gc, 0, 7, 1, 1, 1, 1); 
   
        JLabel ll=new JLabel("Power Control Log:");
        ll.setFont( new Font("Helvetica", Font.BOLD, 12) );
        gc.anchor= GridBagConstraints.WEST; 
//     add to frame following parameters:.. see method defined below--        
        add(ll, gc, 0, 8, 1, 1, 1, 1);
 
        log= new PowerTextArea("not yet functional", 10, 30);
        gc.anchor= GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;           
  //     add to frame following parameters:.. see method defined below 
        add( new JScrollPane(log), gc, 0, 9, 1, 1, 1, 1);
        
 // some codes for improving the layout         
        c.setBackground(Color.white);
    
   } // end mainFrame()
     
/** -----------------------------------------------------------------------
 *--Method: actionPerformed()
 *--"   ._____________________________________________________."
 *--"   | called on a button press, starts the power client   |   "
 *--"   |              for that device if none is running      |   "
 *--"   |                                                       | "
 *--"   |_______________________________________________________| "
 * =====================================================================*/   
public void actionPerformed(ActionEvent e) {
   Object o = e.getSource();
   
      if (o == ovroant) {
        // At most one client runs per button: presses while the current client is alive do
        // nothing.
        if (!sw1.isAlive()){
           // Device takes a hardware name and then a computer type. Type "cor" makes theFrame show
           // only the Reboot button for all devices.
           sw1 = new PowerClient(new PowerControlProtocol(new Device("ovro","")));
	    sw1.start();}
      }
      
      if (o == bimaant) {
         if (!sw2.isAlive()){
          sw2 = new PowerClient(new PowerControlProtocol(new Device("bima","")));
	   sw2.start();}
      }
      
      if (o == szaant) {
         if (!sw3.isAlive()){
            sw3 = new PowerClient(new PowerControlProtocol(new Device("sza","")));
	     sw3.start();}
      }
      if (o == ovrouvax) {
         if (!sw4.isAlive()){
           sw4 = new PowerClient(new PowerControlProtocol(new Device("ovro","uvax")));
              sw4.start();}
       }
       if (o == wb) {
           if (!sw5.isAlive()){
              sw5 = new PowerClient(new PowerControlProtocol(new Device("wb","cor")));
                 sw5.start();}
       } 
       if (o == sl) {
           if (!sw6.isAlive()){
             sw6 = new PowerClient(new PowerControlProtocol(new Device("sl","cor")));
                 sw6.start();}
       } 
       if (o == misc) {
           if (!sw7.isAlive()){
             sw7 = new PowerClient(new PowerControlProtocol(new Device("misc","")));
                    sw7.start();}
       } 
        repaint();
     }

 
/** -----------------------------------------------------------------------
 *--Method: add()
 *--"   ._____________________________________________________."
 *--"   | called by Constructor mainFrame, @param is added to Frame|   "
 *--"   |    with gridx & gridy defining location, width & height,    "
 *--"   |         weightx & weighty defining resistance to change...  "
 *--"   |            |"
 *--"   |______________________________________________________ | "
 * =====================================================================*/   
    public void add(Component comp, GridBagConstraints gc, 
                        int x, int y, int w, int h, int wx, int wy) { 
        // The int weights are widened to double; equal weights share extra space evenly.
        gc.gridx = x; gc.gridy = y;		//  location
        gc.gridwidth = w; gc.gridheight = h;	//  width and height
        gc.weightx = wx; gc.weighty = wy;	//  weights for resisting change
        getContentPane().add(comp, gc);    //  add to frame
    }   
  

} // end mainFrame
