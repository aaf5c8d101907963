package com.garravan.espresso.awt.layout;

import java.awt.Container;

/**
 * Lays the components out in one row or one column, as javax.swing.BoxLayout.
 */
public class BoxLayout extends javax.swing.BoxLayout
{
  /**
   * @param target the container laid out
   * @param axis X_AXIS (0), Y_AXIS (1), LINE_AXIS or PAGE_AXIS
   */
  public BoxLayout( Container target, int axis )
  {
    super( target, axis );
  }
}
