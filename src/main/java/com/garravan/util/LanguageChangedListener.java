package com.garravan.util;

import java.util.EventListener;

/**
 * Listener told when the language of the visualisation changes.
 */
public interface LanguageChangedListener extends EventListener
{
  public void languageChanged( LanguageChangedEvent event );
}
