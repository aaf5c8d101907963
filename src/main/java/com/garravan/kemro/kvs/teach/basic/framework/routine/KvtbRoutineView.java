/*
 * Routine view for the basic teach view. It creates a KvtbRoutineCanvas and rounds its preferred
 * size and insets down to whole 8 by 16 pixel cells, the grid the canvas paints on.
 */
package com.garravan.kemro.kvs.teach.basic.framework.routine;

import com.garravan.kemro.kvs.teach.widgets.KvtRoutineCanvas;
import com.garravan.kemro.kvs.teach.widgets.KvtRoutineView;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

/**
 * View for Routine.
 * 
 * 
 */
public class KvtbRoutineView extends KvtRoutineView
{



  /**
   *  @return not null
   */
  protected KvtRoutineCanvas createRoutineCanvas()
  {
    return new KvtbRoutineCanvas();
  }
  
  
  
  /**
   * Snap size to the character grid.
   *
   * @return {@link Dimension#width} divisible by 8 and {@link Dimension#height} divisible by 16.
   */
  public Dimension getPreferredSize()
  {
    final int width = 8;
    final int height = 16;
    
    Dimension dim = super.getPreferredSize();
    
    dim.width = (dim.width / width) * width;
    
    dim.height = (dim.height / height) * height;
    
    return dim;
  }

  
  
  public Insets getInsets()
  {
    final int width = 8;
    final int height = 16;
    
    Insets insets = super.getInsets();
    
    // For example, a left inset of 12 becomes 8 and a bottom inset of 20 becomes 16.
    insets.left = (insets.left / width) * width;
    
    insets.right = (insets.right / width) * width;
    
    insets.bottom = (insets.bottom / height) * height;
    
    insets.top = (insets.top / height) * height;
    
    return insets;
  }
  
  
  
  protected void setZoom( boolean isZoomIn )
  {
    // The zoom direction is ignored; the canvas is always asked for 12 point bold Courier. Its
    // setFont accepts this only while no font is set or this font is already current.
    m_canvas.setFont( new Font("Courier", Font.BOLD, 12) );
  }


}
