/*
 * Holds the library's build and contact metadata as public string constants. The class has no
 * state or methods, so callers read the fields directly.
 */
package cgv;

import java.io.Serializable;

/**
 * Wrapper for metadata.
 */
public class About implements Serializable
{
  /**
   * Serialization version; changing it makes instances serialized earlier fail to deserialize.
   */
  public static final long serialVersionUID = 20090221L;
  
  /**
   * These keyword strings are stored verbatim in the dollar-delimited form.
   */
  public static final String SVN = "$URL: https://svn.lab.example/private/cgvjava/CGV_Base/source/cgv/About.java $";
  public static final String SVN_ID = "$Id: About.java 786 2009-02-21 23:01:24Z asample $";
  public static final String SVN_REVISION = "$Rev: 786 $";
  public static final String SVN_DATE = "$Date: 2009-02-21 23:01:24 +0000 (Sa, 21 Feb 2009) $";
  public static final String VERSION = "2.0";
  /**
   * BUILD is the same text as SVN_DATE rather than a separate value.
   */
  public static final String BUILD = "$Date: 2009-02-21 23:01:24 +0000 (Sa, 21 Feb 2009) $";
  /// Maintainer of the library.
  public static final String MAINTAINER = "Alex Sample";
  /// Homepage reference 
  public static final String HOMEPAGE = "http://www.lab.example";
  /// Email reference
  public static final String EMAIL = "a.sample@lab.example";
  
}
