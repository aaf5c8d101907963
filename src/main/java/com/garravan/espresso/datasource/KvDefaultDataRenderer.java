package com.garravan.espresso.datasource;

import com.garravan.espresso.awt.item.KvTextItem;

import rentaria.awt.item.Item;
import rentaria.datasource.DefaultDataRenderer;

/**
 * Shows data as the text of an item of the visualisation; tells a table whether the column is
 * centered.
 */
public class KvDefaultDataRenderer extends DefaultDataRenderer
{
  /** <code>true</code> if the data is shown centered */
  private boolean m_centered = false;

  public KvDefaultDataRenderer()
  {
    this( new KvTextItem() );
  }

  /**
   * @param renderer the item that shows the data
   */
  public KvDefaultDataRenderer( Item renderer )
  {
    super( renderer );
  }

  public boolean isCentered()
  {
    return m_centered;
  }

  public void setCentered( boolean centered )
  {
    m_centered = centered;
  }
}
