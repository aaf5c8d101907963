/*
 * Adds nothing to java.awt.GridBagConstraints; both constructors pass their arguments to the
 * matching superclass constructor, so defaults and meanings are those of GridBagConstraints.
 */
package com.garravan.espresso.awt.layout;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * The constraints of a component in a KvGridBagLayout.
 */
public class GridBagConstraints2 extends GridBagConstraints
{
  public GridBagConstraints2()
  {
    super();
  }

  public GridBagConstraints2( int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty,
                              int anchor, int fill, Insets insets, int ipadx, int ipady )
  {
    super( gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady );
  }
}
