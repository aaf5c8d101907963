/*
 * Supplies an enumeration of language texts and translates single parameter strings.
 */
package com.garravan.kemro.serviceclient.alarm;

import java.util.Enumeration;

public interface KMessageTextSource 
{
  public Enumeration getLanguageTexts();
  public String translateParameter(String pParam);
}
