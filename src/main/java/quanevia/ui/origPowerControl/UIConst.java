/*
 * Holds shared Swing constants: sizes in pixels as width by height, and reusable borders. Each
 * ShrtDim size carries its width in its name, and all of them are 25 high.
 */
package quanevia.ui.origPowerControl;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

 /*  Sizes for windows and panels
  */  
  public abstract class UIConst extends QuaneviaConst {
  
    public static final Dimension TextDim= new Dimension(100, 100);
    public static final Dimension MedmDim= new Dimension(200, 25);
    public static final Dimension ShrtDim110= new Dimension(110, 25);
    public static final Dimension ShrtDim80= new Dimension(80, 25);
    public static final Dimension ShrtDim65= new Dimension(65, 25);        
    public static final Dimension SqutDim= new Dimension(200, 5);
    public static final Dimension AllDim= new Dimension(200, 40);
    
    /*  Border Styles  
     */  
    public static final Border raisedbevel = BorderFactory.createRaisedBevelBorder();
    public static final Border loweredbevel = BorderFactory.createLoweredBevelBorder();
    public static final Border black = BorderFactory.createLineBorder(Color.black);
    public static final Border comp = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
    /**
     * From the outside in, finished is a black line, then a raised bevel, then a lowered bevel.
     */
    public static final Border finished = BorderFactory.createCompoundBorder(black, comp);  
 
  }
