package com.garravan.espresso.awt.layout;

import java.awt.GridBagLayout;

/**
 * The grid bag layout of the visualisation; takes GridBagConstraints2 (or GridBagConstraints).
 */
public class KvGridBagLayout extends GridBagLayout
{
  public KvGridBagLayout()
  {
    this( true );
  }

  /**
   * The callers pass <code>false</code> for dialog panels; what the flag changed is not known
   * from them, so the layout is the same for both values.
   */
  public KvGridBagLayout( boolean flag )
  {
    super();
  }
}
