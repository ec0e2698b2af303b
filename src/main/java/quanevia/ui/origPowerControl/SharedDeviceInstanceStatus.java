/*
 * Tracks the power state of one device instance as a small state machine driven by ping results,
 * by requests to boot, reboot or turn off, and by confirmation that booting or rebooting has
 * begun. Each public mutator is synchronized, checks its time arguments, and then picks a
 * transition from the current state. A request that conflicts with one already pending throws.
 * Deadlines are kept as cloned Dates. getState compares them with the wall clock, while
 * updatePingStatus compares them with the ping's own status time. The no-argument overloads use
 * the current time plus fixed windows.
 */
package quanevia.ui.origPowerControl;

import java.util.Date;

public class SharedDeviceInstanceStatus {
  
  // All times are in milliseconds since the start of the epoch

  // Constructor

  public SharedDeviceInstanceStatus(Device dev, int instance,
		                 boolean logOperations) {
    // Hardware name, computer type and instance number are joined with no separator between them.
    diagnosticTag_ = "SharedDeviceInstanceStatus " + dev.getHardwareName() +
    		                             dev.getComputerType() + Integer.toString(instance);

    logOperations_ = logOperations;

    // Start in the initial state; getState turns it stale once the stale time has passed

    state_ = STATE_INITIAL;
    // Once 10000 ms have passed without any ping, getState moves INITIAL to INITIAL_STALE. For
    // example, if the object is built at time t, the first getState at t+10000 or later returns
    // STATE_INITIAL_STALE.
    initialStateStaleTime_.setTime(new Date().getTime() + 10000L);  // Allow 10 seconds
    
    // No status available at the time 
    lastPingStatusAvailable_ = false;    
  }
  
  // The following constructor implies logOperations false
 
  public SharedDeviceInstanceStatus(Device dev, int instance) {
	 this(dev, instance, false);
  }
  
  // Call here with every ping status.
  // Indicate the ping status time and the ping stale time
  // If the time does not move forward in time it is rejected
  
  synchronized public void updatePingStatus(boolean upStatus,
	                                        Date statusTime,
	                                        Date staleTime) throws Exception {
    // Stale time must be strictly after status time, so equal times also throw. Both checks run
    // before any field is written, so a rejected ping changes nothing.
    if (!staleTime.after(statusTime))
      throw new Exception("New ping status stale time is not after new ping status time");
    // The ordering check applies only once a ping has been recorded, so the first ping may carry
    // any time. A repeated timestamp is rejected.
    if (lastPingStatusAvailable_ && !statusTime.after(lastPingStatusTime_))
      throw new Exception("New ping status time is not after last ping status time");
    
    lastPingStatusWasUp_ = upStatus;
    // Stored copies are cloned, so later changes to the caller's Date objects cannot move the
    // stored times.
    lastPingStatusTime_ = (Date) statusTime.clone();
    lastPingStatusStaleTime_ = (Date) staleTime.clone();
    lastPingStatusAvailable_ = true;
    
    // Do a context dependent state update
    
    switch(state_) {
    // In any resting state, fresh or stale, the ping alone decides: up gives UP and down gives
    // DOWN. This also clears a stale flag.
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
      if (upStatus) {
    	state_ = STATE_UP;
      } else {
    	state_ = STATE_DOWN;
      }
      break;
      
    case STATE_REQUESTING_BOOT:
      // The deadline is judged by the ping's status time, not the clock. A ping at or after the
      // boot deadline times the request out; otherwise the request stays pending whatever the ping
      // says.
      if (!lastPingStatusTime_.before(lastBootOperationTimeoutTime_))
        state_ = STATE_REQUESTING_BOOT_TIMED_OUT;
      break;
      
    // These timed-out states leave only on an up ping; a down ping keeps them as they are.
    case STATE_REQUESTING_BOOT_TIMED_OUT:
    case STATE_BOOTING_TIMED_OUT:
      if (upStatus) state_ = STATE_UP;
      break;
      
    // The deadline is checked first, so an up ping at or after the deadline still gives
    // BOOTING_TIMED_OUT rather than UP.
    case STATE_BOOTING:
      if (!lastPingStatusTime_.before(lastBootOperationTimeoutTime_))
      	state_ = STATE_BOOTING_TIMED_OUT;
      else if (upStatus) state_ = STATE_UP;
      break;
      
    // A down ping before the off deadline completes the request as DOWN. An up ping leaves it
    // pending.
    case STATE_REQUESTING_OFF:
      if (!lastPingStatusTime_.before(lastOffOperationTimeoutTime_))
        state_ = STATE_REQUESTING_OFF_TIMED_OUT;
      else if (!upStatus) state_ = STATE_DOWN;
      break;
      
    // After the off request times out, only a down ping ends it.
    case STATE_REQUESTING_OFF_TIMED_OUT:
      if (!upStatus) state_ = STATE_DOWN;
      break;
    
    // A pending reboot request only times out here; any earlier ping leaves it waiting for
    // markAsReBooting.
    case STATE_REQUESTING_REBOOT: 
      if (!lastPingStatusTime_.before(lastBootOperationTimeoutTime_)) {
     	    state_ = STATE_REQUESTING_REBOOT_TIMED_OUT;}
      break;
      
    // No ping changes these two states.
    case STATE_REQUESTING_REBOOT_TIMED_OUT:
  	  case STATE_REBOOTING_TIMED_OUT:
   	       // Hard to say what to do here
   	       break;
    	
  	  // While rebooting, a down ping before the deadline gives BOOTING. That state keeps the same
  	  // lastBootOperationTimeoutTime_, so the boot deadline continues from the reboot deadline.
  	  case STATE_REBOOTING:
   		if (!lastPingStatusTime_.before(lastBootOperationTimeoutTime_)) {
     	    state_ = STATE_REBOOTING_TIMED_OUT; }
    	else if (!upStatus) {             // it's down, so assume we're booting. Does not matter if it was booting before or not
     	    state_ = STATE_BOOTING; }
        break;

    // Reached only when state_ is outside 0..15. By then the ping fields have already been
    // overwritten.
    default:
        throw new Exception("Internal state is invalid");
    }
  }
  
  // If you don't give a status time we choose current time
  
  public void updatePingStatus(boolean upStatus) throws Exception {
	  // Stale time is now plus 10000 ms. A ping at 1000 ms is stale from 11000 ms, when getState
	  // turns UP into UP_STALE. A second call in the same millisecond throws, because its time is
	  // not after the last one.
	  Date now = new Date();
	  updatePingStatus(upStatus, now, new Date(now.getTime() + 10000L));  // 10 second stale time
  }
  
  // Call here when you are requesting the system to boot.
  // You must give a timeout time
  
  synchronized public void markAsRequestingBoot(Date markTime,
                                                Date timeoutTime) throws Exception {
    if (!timeoutTime.after(markTime))
      throw new Exception("Requesting boot timeout time is not after requesting boot time");
    
    // A boot may be requested only from a resting state. Every pending or timed-out boot, reboot
    // or off state throws, so even a timed-out request blocks a new boot request.
    switch(state_) {
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
      state_ = STATE_REQUESTING_BOOT;
      // Boot and reboot share this deadline field. Later boot-side transitions all read it.
      lastBootOperationTimeoutTime_ = (Date) timeoutTime.clone();
      break;

    // the following are error conditions
    case STATE_REQUESTING_BOOT:
    case STATE_REQUESTING_BOOT_TIMED_OUT:
    case STATE_BOOTING:
    case STATE_BOOTING_TIMED_OUT:
    case STATE_REQUESTING_OFF:
    case STATE_REQUESTING_OFF_TIMED_OUT:
    case STATE_REQUESTING_REBOOT:
    case STATE_REQUESTING_REBOOT_TIMED_OUT:
    case STATE_REBOOTING:
    case STATE_REBOOTING_TIMED_OUT:
    	
      throw new Exception("Already have an outstanding boot operation");
    	
    default:
        throw new Exception("Internal state is invalid");   
    }
  }
  
  /**
   * The request window is 30000 ms from now.
   */
  public void markAsRequestingBoot() throws Exception {
    Date now = new Date();
    // 30 seconds from now
    markAsRequestingBoot(now, new Date(now.getTime() + 30000L));
  }
   
  // Call here when you are requesting the system to reboot
  // You must give a timeout time
  
  synchronized public void markAsRequestingReBoot(Date markTime,
		                                          Date timeoutTime) throws Exception {
    if (!timeoutTime.after(markTime))
      throw new Exception("Requesting reboot timeout time is not after requesting boot time");
    
    // Unlike boot, reboot may be requested again while a reboot request is pending or timed out.
    // Doing so replaces the deadline and restarts the wait.
    switch(state_) {
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
    case STATE_REQUESTING_REBOOT:
    case STATE_REQUESTING_REBOOT_TIMED_OUT:
      state_ = STATE_REQUESTING_REBOOT;
      lastBootOperationTimeoutTime_ = (Date) timeoutTime.clone();
      break;

    // the following are error conditions
    case STATE_REQUESTING_BOOT:
    case STATE_REQUESTING_BOOT_TIMED_OUT:
    case STATE_BOOTING:
    case STATE_BOOTING_TIMED_OUT:
    case STATE_REQUESTING_OFF:
    case STATE_REQUESTING_OFF_TIMED_OUT:
    case STATE_REBOOTING:
    case STATE_REBOOTING_TIMED_OUT:
    	
      throw new Exception("Already have an outstanding reboot operation");
    	
    default:
        throw new Exception("Internal state is invalid");
    }
  }
  
  public void markAsRequestingReBoot() throws Exception {
    Date now = new Date();
    markAsRequestingReBoot(now, new Date(now.getTime() + 30000L));
  }
  // Call here when you are requesting the system to turn off
  // You must give a timeout time
  
  synchronized public void markAsRequestingOff(Date markTime,
                                               Date timeoutTime) throws Exception {
    if (!timeoutTime.after(markTime))
      throw new Exception("Requesting off timeout time is not after requesting off time");
    
    // Turning off is allowed from resting states and also overrides booting and rebooting, timed
    // out or not. Pending requests of any kind throw.
    switch(state_) {
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
    case STATE_REBOOTING:
    case STATE_REBOOTING_TIMED_OUT:
    case STATE_BOOTING:
    case STATE_BOOTING_TIMED_OUT:
      state_ = STATE_REQUESTING_OFF;
      // The off deadline has its own field, so an off request leaves the boot deadline untouched.
      lastOffOperationTimeoutTime_ = (Date) timeoutTime.clone();
      break;

    // the following are error conditions
    case STATE_REQUESTING_OFF:
    case STATE_REQUESTING_OFF_TIMED_OUT:
    case STATE_REQUESTING_BOOT:
    case STATE_REQUESTING_BOOT_TIMED_OUT:
    case STATE_REQUESTING_REBOOT:
    case STATE_REQUESTING_REBOOT_TIMED_OUT:  
      throw new Exception("Already have an outstanding off operation");
    	
    default:
        throw new Exception("Internal state is invalid");
    }
  }
  
  public void markAsRequestingOff() throws Exception {
    Date now = new Date();
    markAsRequestingOff(now, new Date(now.getTime() + 30000L));
  }

  // Call here when you know the system is now in the booting state
  
  synchronized public void markAsBooting(Date bootTime,
                                         Date timeoutTime) throws Exception {
    if (!timeoutTime.after(bootTime))
      throw new Exception("Booting timeout time is not after booting time");
    
    // Only REQUESTING_BOOT moves on; a timed-out request gets its own message. The clock is not
    // read here, so a request past its deadline still succeeds unless getState or a ping has
    // already marked it timed out.
    switch(state_) {
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
    case STATE_BOOTING:
    case STATE_BOOTING_TIMED_OUT:
    case STATE_REBOOTING:
    case STATE_REBOOTING_TIMED_OUT:
    case STATE_REQUESTING_REBOOT:
    case STATE_REQUESTING_REBOOT_TIMED_OUT:
    case STATE_REQUESTING_OFF:
    case STATE_REQUESTING_OFF_TIMED_OUT:
    	
      throw new Exception("Not in the requesting boot state");
    	
    case STATE_REQUESTING_BOOT: 
      state_ = STATE_BOOTING;
      // The booting deadline replaces the request deadline.
      lastBootOperationTimeoutTime_ = (Date) timeoutTime.clone();
      break;

    case STATE_REQUESTING_BOOT_TIMED_OUT:
      throw new Exception("Requesting boot state timed out");
    	
    default:
        throw new Exception("Internal state is invalid");
    }
  }
  
   /**
    * The window is 30000 + 120000 = 150000 ms, which is two and a half minutes.
    */
   public void markAsBooting() throws Exception {
    Date now = new Date();
    
    // Two and one half minutes from now
    markAsBooting(now, new Date(now.getTime() + 30000L + 120000L));
  }
   
  // Call here when you know the system is now in the rebooting state
  
  synchronized public void markAsReBooting(Date rebootTime,
                                         Date timeoutTime) throws Exception {
    if (!timeoutTime.after(rebootTime))
      throw new Exception("ReBooting timeout time is not after rebooting time");
    
    switch(state_) {
    case STATE_INITIAL:
    case STATE_INITIAL_STALE:
    case STATE_UP:
    case STATE_UP_STALE:
    case STATE_DOWN:
    case STATE_DOWN_STALE:
    case STATE_REBOOTING:
    case STATE_REBOOTING_TIMED_OUT:
    case STATE_BOOTING:
    case STATE_BOOTING_TIMED_OUT:
    case STATE_REQUESTING_BOOT:
    case STATE_REQUESTING_BOOT_TIMED_OUT:
    case STATE_REQUESTING_OFF:
    case STATE_REQUESTING_OFF_TIMED_OUT:
      throw new Exception("Not in the requesting reboot state");
    // As with boot, the reboot deadline is replaced by the rebooting deadline.
    case STATE_REQUESTING_REBOOT:
      state_ = STATE_REBOOTING;
      lastBootOperationTimeoutTime_ = (Date) timeoutTime.clone();
      break;    	
    	
    case STATE_REQUESTING_REBOOT_TIMED_OUT:
      throw new Exception("Requesting reboot state timed out");
    	
    default:
        throw new Exception("Internal state is invalid");
    }
  }
  
   public void markAsReBooting() throws Exception {
    Date now = new Date();
    
    // Two and one half minutes from now
    markAsReBooting(now, new Date(now.getTime() + 30000L + 120000L));
  }
  
  // Gets the device's state, moving it to its stale or timed out state once the matching time has passed
  
  synchronized public int getState() {
    
    // Transitions happen only when this method or a mutator runs. Each test uses "not before", so
    // reaching a deadline exactly counts as passed. Nothing here leaves a stale or timed-out
    // state.
    switch(state_) {
    case STATE_INITIAL:
    	if (!(new Date()).before(initialStateStaleTime_)) {
    		state_ = STATE_INITIAL_STALE;
    	}
    	break;
      
    case STATE_REQUESTING_BOOT:
      if (!(new Date()).before(lastBootOperationTimeoutTime_)) {
        state_ = STATE_REQUESTING_BOOT_TIMED_OUT;
      }
      break;
      
    case STATE_BOOTING:
    
      if (!(new Date()).before(lastBootOperationTimeoutTime_)) {
    	state_ = STATE_BOOTING_TIMED_OUT;
      }
      break;
      
    case STATE_UP:
      if (!(new Date()).before(lastPingStatusStaleTime_)) {
    	state_ = STATE_UP_STALE;
      }
      break;
      
    case STATE_DOWN: 
      if (!(new Date()).before(lastPingStatusStaleTime_)) {
    	state_ = STATE_DOWN_STALE;
      }
      break;
      
    case STATE_REQUESTING_OFF:
      if (!(new Date()).before(lastOffOperationTimeoutTime_)) { 
        state_ = STATE_REQUESTING_OFF_TIMED_OUT;
      }
      break;
      
    case STATE_REQUESTING_REBOOT:
      if (!(new Date()).before(lastBootOperationTimeoutTime_)) {
        state_ = STATE_REQUESTING_REBOOT_TIMED_OUT;
      }
      break;
      
    case STATE_REBOOTING:
      
        if (!(new Date()).before(lastBootOperationTimeoutTime_)) {
    	   state_ = STATE_REBOOTING_TIMED_OUT;
         }
        break;
    // Stale and timed-out states, and any out-of-range value, are returned unchanged.
    default:   
      // Otherwise do nothing to the state
      break;
    }
    
    return(state_);
  }
  
  private String diagnosticTag_;
  private boolean logOperations_;

  /**
   * Codes run from 0 to 15. Each stale or timed-out code is its live code plus one, for example UP
   * 6 and UP_STALE 7.
   */
  public static final int STATE_INITIAL = 0;
  public static final int STATE_INITIAL_STALE = 1;
  public static final int STATE_REQUESTING_BOOT = 2;
  public static final int STATE_REQUESTING_BOOT_TIMED_OUT = 3;
  public static final int STATE_BOOTING = 4;
  public static final int STATE_BOOTING_TIMED_OUT = 5;
  public static final int STATE_UP = 6;
  public static final int STATE_UP_STALE = 7;
  public static final int STATE_DOWN = 8;
  public static final int STATE_DOWN_STALE = 9;
  public static final int STATE_REQUESTING_OFF = 10;
  public static final int STATE_REQUESTING_OFF_TIMED_OUT = 11;
  public static final int STATE_REQUESTING_REBOOT = 12;
  public static final int STATE_REQUESTING_REBOOT_TIMED_OUT = 13;
  public static final int STATE_REBOOTING = 14;
  public static final int STATE_REBOOTING_TIMED_OUT = 15;

 
   
  /**
   * These Date(0) values are placeholders. Each deadline is set before any state that reads it can
   * be entered.
   */
  private Date initialStateStaleTime_ = new Date(0L);
  /**
   * False until the first accepted ping. It gates the check that ping times must move forward.
   */
  private boolean lastPingStatusAvailable_;
  private Date lastPingStatusTime_ = new Date(0L);
  private Date lastPingStatusStaleTime_ = new Date(0L);
  private boolean lastPingStatusWasUp_;
  private Date lastBootOperationTimeoutTime_ = new Date(0L);
  private Date lastOffOperationTimeoutTime_ = new Date(0L);
  
 
  /**
   * Every read and write goes through a synchronized method; the overloads delegate to those
   * methods.
   */
  private int state_;
}
