package com.garravan.espresso.awt.layout;

import java.awt.Container;

/**
 * Lays the components over each other, as javax.swing.OverlayLayout.
 */
public class OverlayLayout extends javax.swing.OverlayLayout
{
  public OverlayLayout( Container target )
  {
    super( target );
  }
}
