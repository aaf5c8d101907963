/*
 * Turns the AWT hierarchy events of one component into AncestorEvents for the AncestorListeners
 * kept in listenerList. The constructor registers this object on the component as hierarchy and
 * hierarchy-bounds listener. A showing change becomes ancestorAdded or ancestorRemoved, and a
 * moved ancestor becomes ancestorMoved. removeAllListeners only detaches from the component and
 * leaves listenerList as it is.
 */
package com.garravan.espresso;

import com.garravan.util.EventListenerList;

import java.awt.Component;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 * Watches the ancestors of a component and tells its AncestorListeners when the component
 * becomes shown (ancestorAdded), is no longer shown (ancestorRemoved) or an ancestor moves
 * (ancestorMoved).
 */
public class AncestorNotifier implements HierarchyListener, HierarchyBoundsListener
{
  /** the listeners */
  public EventListenerList listenerList = new EventListenerList();

  /** the watched component */
  private Component m_root;

  public AncestorNotifier( Component root )
  {
    m_root = root;
    root.addHierarchyListener( this );
    root.addHierarchyBoundsListener( this );
  }

  public void addAncestorListener( AncestorListener l )
  {
    listenerList.add( AncestorListener.class, l );
  }

  public void removeAncestorListener( AncestorListener l )
  {
    listenerList.remove( AncestorListener.class, l );
  }

  /**
   * Stops watching the component.
   */
  public void removeAllListeners()
  {
    m_root.removeHierarchyListener( this );
    m_root.removeHierarchyBoundsListener( this );
  }

  public void hierarchyChanged( HierarchyEvent e )
  {
    // Only showing changes are reported; parent or displayability changes without a showing change
    // pass silently.
    if( (e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 )
    {
      AncestorEvent ev = new AncestorEvent( m_root, e.getChanged() );
      Object[] listeners = listenerList.getListenerList();
      // Steps through the list two entries at a time from the end, reading the listener at i+1, so
      // the last added listener is told first.
      for( int i = listeners.length - 2; i >= 0; i -= 2 )
      {
        // isShowing is read after the change, so it gives the new state: true means the component
        // has just become shown.
        if( m_root.isShowing() )
          ((AncestorListener)listeners[i+1]).ancestorAdded( ev );
        else
          ((AncestorListener)listeners[i+1]).ancestorRemoved( ev );
      }
    }
  }

  public void ancestorMoved( HierarchyEvent e )
  {
    AncestorEvent ev = new AncestorEvent( m_root, e.getChanged() );
    Object[] listeners = listenerList.getListenerList();
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
      ((AncestorListener)listeners[i+1]).ancestorMoved( ev );
  }

  /**
   * Resizes of ancestors are deliberately not reported to the listeners.
   */
  public void ancestorResized( HierarchyEvent e )
  {
  }
}
