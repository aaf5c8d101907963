package com.garravan.kemro.kvs.teach.dialog;

/**
 * Selections are compared with equals, so controllers must pass these constants or equal strings.
 */
public interface KvtControllerResponseListener
{
  public static final String OK     = "OK";
  public static final String CANCEL = "CANCEL";

  /**
   * the return value should indicate whether controller should be closed 
   * or not
   * 
   * @param chooser controller
   * @param selected activated button or selected choice menu button typically: KvtControllerResponseListener.OK or
   *        KvtControllerResponseListener.CANCEL
   * @return close controller?
   */
  public boolean respond(Object chooser, Object selected);
}
