package com.garravan.util;

import java.awt.event.MouseEvent;

/**
 * Resizes the application window; gets the mouse presses first through the EventQueue.
 */
public interface ResizeHandler
{
  /**
   * @return <code>true</code> if the press was taken for resizing
   */
  public boolean handleResize( MouseEvent e );

  public void updateSize();

  public boolean setBacklightAndResize( boolean inputPanelVisible );

  public void setResizeEnabled( boolean enable );
}
