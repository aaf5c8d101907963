/*
 * Lays out fixed-size components in a plain AWT container with KvVerticalFlowLayout and checks the
 * bounds and the preferred size it gives, stacking from the top in one case and placing a single
 * component at the bottom in the other.
 */
package com.garravan.espresso.awt.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

import org.junit.Test;

public class KvVerticalFlowLayoutTest
{
  private static Component box( final int w, final int h )
  {
    return new Component()
    {
      public Dimension getPreferredSize()
      {
        return new Dimension( w, h );
      }
    };
  }

  @Test
  public void stacksTheVisibleComponentsAndGivesTheLastTheRest()
  {
    Container c = new Container();
    c.setLayout( new KvVerticalFlowLayout( KvVerticalFlowLayout.TOP, 2, 4, true, true ) );
    Component a = box( 30, 10 );
    Component hidden = box( 30, 50 );
    Component b = box( 20, 10 );
    c.add( a );
    c.add( hidden );
    c.add( b );
    hidden.setVisible( false );
    c.setSize( 100, 60 );
    c.doLayout();

    // With the gaps given as 2 and 4, the test expects x 2, width 100 - 2 * 2 = 96 and y 4, and b
    // at y 4 + 10 + 4 = 18; the hidden box takes no room.
    assertEquals( new Rectangle( 2, 4, 96, 10 ), a.getBounds() );
    // below a, and stretched down to the bottom gap
    assertEquals( new Rectangle( 2, 18, 96, 38 ), b.getBounds() );
    // The preferred size counts only a and b: width 30 + 2 * 2 = 34, height 4 + 10 + 4 + 10 + 4 =
    // 32.
    assertEquals( new Dimension( 34, 32 ), c.getPreferredSize() );
  }

  @Test
  public void placesTheColumnAtTheBottomWithPreferredWidths()
  {
    Container c = new Container();
    c.setLayout( new KvVerticalFlowLayout( KvVerticalFlowLayout.BOTTOM, 0, 0, false, false ) );
    Component a = box( 30, 10 );
    c.add( a );
    c.setSize( 100, 60 );
    c.doLayout();

    // With no gaps, y is 60 - 10 = 50 and the width stays at the preferred 30.
    assertEquals( new Rectangle( 0, 50, 30, 10 ), a.getBounds() );
  }
}
