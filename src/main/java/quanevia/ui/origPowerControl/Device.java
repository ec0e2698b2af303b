package quanevia.ui.origPowerControl;

  /**
   * One device group: a hardware name (ovro, bima, sza, wb, sl, misc) and a computer type ("",
   * "uvax" or "cor"). Item i of the group is named hardwareName + computerType + (i+1), e.g.
   * ovro3, ovrouvax3, wbcor2.
   */
  public class Device {

  private static final String names[]  = {"ovro", "bima", "sza", "wb", "sl", "misc"};
  private static final String titles[] = {"OVRO", "BIMA", "SZA", "Wideband", "Spectral Line", "DCs & ENV"};
  private static final int    sizes[]  = {6, 9, 8, 4, 4, 3};
  private String hardwareName, computerType;
  private int index;

/** -----------------------------------------------------------------------
 *--Method: Constructor
 * =====================================================================*/
   public Device(String hardwareName, String computerType) {
      this.hardwareName = hardwareName;
      this.computerType = computerType;
      for (int i=0; i<names.length; i++)
         if (names[i].equals(hardwareName)) index = i;
   }

   public String getHardwareName() { return hardwareName; }
   public String getComputerType() { return computerType; }
   // at most nine items, the room theFrame has
   public int getHardwareSize() { return sizes[index]; }

/** -----------------------------------------------------------------------
 *--Method: getTitle()
 *--"   |  "uvax" shows in the title; theFrame adds " Corr CPU" for "cor" |"
 * =====================================================================*/
   public String getTitle() {
      if (computerType.equals("uvax")) return titles[index] + " uvax";
      return titles[index];
   }
}
