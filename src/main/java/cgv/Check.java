package cgv;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Simple system checks. Failed checks are logged via
 * <code>java.util.logging.Logger</code> and raise an
 * <code>IllegalArgumentException</code>.
 *
 * @see java.util.logging.Logger
 * @see java.util.logging.Level
 */
public final class Check implements Serializable{
    /**
     * All classes in this package share this value, so it does not single out one class's
     * serialized form.
     */
    public static final long serialVersionUID = 20090221L;
    // Definition of logging instance.
    private static Logger LOG = Logger.getLogger("cgv.Check");
    /**
	 * Returns the logger named after the calling class.
	 * Falls back to the logger "ERROR" if the stack trace is not available.
	 */
    public static Logger
    getLogger()
    {
      Logger result = null;
      try {
        // Element 0 of a fresh Throwable's trace is this method and element 1 is its caller, so
        // the logger is named after the class that called getLogger, not after Check.
        result = Logger.getLogger(new Throwable().getStackTrace()[1].getClassName());
      } catch (Exception e) {
          LOG.warning("Logging mechanism failed. Stack trace is not available.");
          result = Logger.getLogger("ERROR");
      }
      return result;
    }
    /**
     * Performs check whether a reference is non null.
     * 
     * @param reference Any reference which should be the subject of 
     * the null check.
     * @return the checked reference for further processing in the same line of code.
     */
    public static final <Template> Template
    nonNull(Template reference)
    {
      // An empty message makes the full overload fall back to its default texts.
      return nonNull(reference, "");
    }
    /**
     * Performs check whether a reference is non null.
     * 
     * @param reference Any reference which should be the subject of 
     * the null check.
     * @param msg Message to logger for further explanation about 
     * concrete occurrence.
     * @return the checked reference for further processing in the same line of code.
     */
    public static final <Template> Template
    nonNull(Template reference, 
            String msg)
    {
      // Only null fails; any non-null reference, including an empty string or an empty collection,
      // passes and is returned unchanged.
      if(reference == null) {
        // Create log message.
        String msg_LOG = "Non null check failed.\n";
        // Null and empty messages are treated alike, so the log carries only the header and the
        // stack trace.
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        // The warning is always logged before the throw, so every failed check leaves a record
        // even if the caller swallows the exception.
        LOG.warning(msg_LOG);
          
        // The exception text holds only the caller's message or a default, never the stack trace
        // that went to the log.
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "reference should not be null";
        // Failure is reported as IllegalArgumentException, an unchecked exception, so callers need
        // no throws clause.
        throw new IllegalArgumentException(msg_Exc);
      }
        
      // Returning the argument lets a check wrap an expression inline, as in this.x =
      // Check.nonNull(x).
      return reference;
    }
    /**
     * Simple boolean check. The check is based
     * on a expression specified within the method
     * calling.
     * 
     * @param actual Any boolean value (formula) taken from the caller.
     * @return the checked boolean value for further use.
     */
    public static final boolean 
    booleanValue(boolean actual)
    {
        return booleanValue(actual, "");
    }
    /**
     * Simple boolean check. The check is based
     * on a expression specified within the method
     * calling.
     * 
     * @param actual Any boolean value (formula) taken from the caller.
     * @param msg Message to logger for further explanation about concrete occurrence.
     * @return the checked boolean value for further use.
     */
    public static final boolean 
    booleanValue(boolean actual, 
                 String msg)
    {
      // The returned value is always true, since false never gets past this branch.
      if(!actual) {
        // Create log message.
        String msg_LOG = "Boolean check failed.\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter should be true.";
        throw new IllegalArgumentException(msg_Exc);
      }
      
      return actual;
    }
    /**
     * Check whether the integer <code>actual</code> equals 
     * the value <code>reference</code>.
     * 
     * @param actual Any integer value (subject of the check).
     * @param reference Reference value for the check.
     * @return int value for further use.
     */
    public static final int
    intValue(int actual, 
             int reference)
    {
        return intValue(actual, reference, "");
	}
    /**
     * Check whether the integer <code>actual</code> equals 
     * the value <code>reference</code>.
     * 
     * @param actual Any integer value (subject of the check).
     * @param reference Reference value for the check.
     * @param msg Message to logger for further explanation about 
     * concrete occurrence.
     * @return int value for further use.
     */
    public static final int
    intValue(int actual, 
             int reference,
             String msg)
    {
      // A plain equality test; for example actual 3 with reference 4 fails and logs "3 !=
      // reference = 4".
      if(actual != reference){
        // Create log message.
    	String msg_LOG = "Integer check failed: "+actual+" != reference = "+reference+"\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter does not equal " + reference + ".";
        throw new IllegalArgumentException(msg_Exc);
      }  
        
      return actual;
    }
    /**
     * Check whether the long integer <code>actual</code> equals 
     * the value <code>reference</code>.
     * 
     * @param actual Any long integer value (subject of the check).
     * @param reference Reference value for the check.
     *
     * @return long value for further use.
     */
    public static final long
    longValue(long actual, 
              long reference)
    {
        return longValue(actual, reference, "");
	}
    /**
     * Check whether the long integer <code>actual</code> equals 
     * the value <code>reference</code>.
     * 
     * @param actual Any long integer value (subject of the check).
     * @param reference Reference value for the check.
     * @param msg Message to logger for further explanation about 
     * concrete occurrence.
     * @return long value for further use.
     */
    public static final long
    longValue(long actual, 
              long reference,
              String msg)
    {
      // Same rule as intValue, for long values.
      if(actual != reference){
        // Create log message.
    	String msg_LOG = "Long integer check failed: "+actual+" != reference = "+reference+"\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter does not equal " + reference + ".";
        throw new IllegalArgumentException(msg_Exc);
      }  
        
      return actual;
    }
    /**
     * Check whether the integer <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any integer value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @return int value for further use.
     */
    public static final int
    intRange(int actual, 
             int lowerBound, 
             int upperBound)
    {
        return intRange(actual, lowerBound, upperBound, "");
    }
    /**
     * Check whether the integer <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any integer value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param msg Message to logger for further explanation about concrete occurrence.
     * @return int value for further use.
     */
    public static final int
    intRange(int actual, 
             int lowerBound, 
             int upperBound,
             String msg)  
    {
      // Both bounds are inclusive. If lowerBound is greater than upperBound, no value lies in the
      // interval and every call fails.
      if(actual < lowerBound || actual > upperBound){
        // Create log message.
        String msg_LOG = "Integer range check failed: " + actual 
                        + " not in [" + lowerBound + ", " + upperBound +"]\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter is out of range ["+ lowerBound +", "+ upperBound +"].";
        throw new IllegalArgumentException(msg_Exc);
      }
        
      return actual;
    }
    /**
     * Check whether the long integer <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any long integer value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @return long value for further use.
     */
    public static final long
    longRange(long actual, 
             long lowerBound, 
             long upperBound)
    {
        return longRange(actual, lowerBound, upperBound, "");
    }
    /**
     * Check whether the long integer <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any long integer value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param msg Message to logger for further explanation about concrete occurrence.
     * @return long value for further use.
     */
    public static final long
    longRange(long actual, 
             long lowerBound, 
             long upperBound,
             String msg)  
    {
      // Both bounds are inclusive, as in intRange.
      if(actual < lowerBound || actual > upperBound){
        // Create log message.
        String msg_LOG = "Long integer range check failed: " + actual 
                        + " not in [" + lowerBound + ", " + upperBound +"]\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter is out of range ["+ lowerBound +", "+ upperBound +"].";
        throw new IllegalArgumentException(msg_Exc);
      }
        
      return actual;
    }
    /**
     * Check whether the float <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any float value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @return float value for further use.
     */
    public static final float
    floatRange(float actual, 
               float lowerBound, 
               float upperBound)
    {
        return floatRange(actual, lowerBound, upperBound, "");
    }
    /**
     * Check whether the float <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any float value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param msg Message to logger for further explanation about concrete occurrence.
     * @return float value for further use.
     */
    public static final float
    floatRange(float actual, 
               float lowerBound, 
               float upperBound,
               String msg)
    {
      // A NaN actual compares false with both bounds, so it passes and is returned. A NaN bound
      // disables that side of the test.
      if(actual < lowerBound || actual > upperBound){
        // Create log message.
        String msg_LOG = "Float range check failed: " + actual 
                        + " not in [" + lowerBound + ", " + upperBound +"]\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter is out of range ["+ lowerBound +", "+ upperBound +"].";
        throw new IllegalArgumentException(msg_Exc);
      }
        
      return actual;
    }
    /**
     * Check whether the double float <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any double float value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @return double value for further use.
     */
    public static final double
    doubleRange(double actual, 
               double lowerBound, 
               double upperBound)
    {
        return doubleRange(actual, lowerBound, upperBound, "");
    }
    /**
     * Check whether the double float <code>actual</code> is included in the 
     * interval defined via <code>lowerBound</code> and <code>upperBound</code>.
     * Lower and upper bound are included within the test range:
     * lowerBound <= actual <= upperBound.
     * 
     * @param actual Any double float value (subject of the check).
     * @param lowerBound Lower bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param upperBound Upper bound of the interval that the <code>actual</code> 
     * value should be included in.
     * @param msg Message to logger for further explanation about concrete occurrence.
     * @return double value for further use.
     */
    public static final double
    doubleRange(double actual, 
               double lowerBound, 
               double upperBound,
               String msg)
    {
      // As in floatRange, a NaN actual passes and is returned unchanged.
      if(actual < lowerBound || actual > upperBound){
        // Create log message.
        String msg_LOG = "Double float range check failed: " + actual 
                        + " not in [" + lowerBound + ", " + upperBound +"]\n";
        if(msg != null && msg.length() > 0)
          msg_LOG += msg + "\n";
        msg_LOG += "Stack trace:\n";
        for (StackTraceElement e : Thread.currentThread().getStackTrace())
          msg_LOG += " - " + e + "\n";
        LOG.warning(msg_LOG);
          
        String msg_Exc = "Check failed: ";
        if(msg != null && msg.length() > 0)
          msg_Exc += msg;
        else 
          msg_Exc += "parameter is out of range ["+ lowerBound +", "+ upperBound +"].";
        throw new IllegalArgumentException(msg_Exc);
      }
        
      return actual;
    }
    /**
	 * Simple warning. Writes warning to logging device.
	 * 
     * @param logMsg Message which is written to logging device.
     * 
	 * @throws IllegalArgumentException
	 *             always, carrying the given message
     * 
     */
    public static final void
	warning(String logMsg)
	{
        // Despite its name, this method logs at warning level and then always throws, so it works
        // as an unconditional failure.
        String msg_LOG = "";
      if(logMsg != null && logMsg.length() > 0){
        msg_LOG += logMsg + "\n";
      } else {
        msg_LOG += "Check failed.\n";
      }
      msg_LOG += "Stack trace:\n";
      for (StackTraceElement e : Thread.currentThread().getStackTrace())
        msg_LOG += " - " + e + "\n";
      LOG.warning(msg_LOG);
          
      String msg_Exc = "";
      if(logMsg != null && logMsg.length() > 0)
        msg_Exc += logMsg;
      else 
        msg_Exc += "Check failed.\n";
      throw new IllegalArgumentException(msg_Exc);
	}
}
