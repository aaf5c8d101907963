package com.garravan.kemro.kvs.teach.framework.controller;

/**
 * Listener interface for the controller popup.
 *
 */
public interface KvtControllerPopup {
  /**
   * this interface will be called, if a specialView is asked to handle pop-ups
   */
  void showPopup();

  /**
   * this will be called if the SpecialView should close the specialController-Panel
   */
  void closePopup();
}
