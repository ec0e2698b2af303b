package quanevia.ui.origPowerControl;

  /**
   * Abstract base of UIConst; it holds no constants of its own.
   */
  public abstract class QuaneviaConst {
  }
