package com.garravan.util;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** EventQueue Class.
 * The EventQueue is a global ListenerList for Mousevent.
 * A part of the ResizeDialog's stuff is implemented here.
 */
public class EventQueue extends EventListenerList
{
  /** the only instance of the EventQueue **/
  static protected EventQueue  instance = null;
  /** reference to resize handler **/
  protected ResizeHandler resizeHandler = null;


  /** Constructor
   */
  protected EventQueue(){
  }

  /** Check index and create EventQueue.
   */
  public static EventQueue getInstance()
  {
    if( instance == null )
      instance = new EventQueue();
    return instance;
  }

  public void setResizeHandler(ResizeHandler handler) {
	this.resizeHandler = handler;
  }

  public void addMouseListener( MouseListener ml ) {
    // Listeners are stored under their own class, so removal must pass the same instance.
    add( ml.getClass(), ml );
  }

  public void removeListener( MouseListener ml ) {
    remove( ml.getClass(), ml );
  }


  protected AWTEvent handleMouseEvent( AWTEvent source ) {
    // Only mouse presses are handled. Every other event is returned unchanged.
    if( source.getID() == MouseEvent.MOUSE_PRESSED ) {
      MouseEvent e = (MouseEvent)source;
      // A press consumed by the resize handler is replaced by a MOUSE_MOVED event at 0,0, and the
      // listeners are not told of it.
      if(resizeHandler != null && resizeHandler.handleResize( e ))
		return new MouseEvent( e.getComponent(), MouseEvent.MOUSE_MOVED, e.getWhen(), 0, 0, 0, 0, false );

      // The list holds (class, listener) pairs and is walked from the last pair down, so the most
      // recently added listener is called first.
      for( int i = listenerList.length-2; i >= 0; i -= 2 )
  	    ((MouseListener)listenerList[i+1]).mousePressed( e );
    }
    return source;
  }
}
