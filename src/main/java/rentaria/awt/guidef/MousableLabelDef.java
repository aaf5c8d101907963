package rentaria.awt.guidef;

import com.sun.awt.ActionInputPreferred;

import java.awt.AWTEvent;
import java.awt.event.MouseEvent;

/**
 *  Abstract label that tracks mouse-over and mouse-press
 *  state, and calls fireEvent() when clicked.
 */


/*===========================================================================
|   Description:  Label class which tracks whether the mouse is over
|                 it and whether it is pressed. A press followed by a
|                 release while the mouse is over the label requests
|                 focus and calls fireEvent(). The tracked state is
|                 added to the render flags.
+==========================================================================*/

abstract public class MousableLabelDef
     extends LabelDef
     implements ActionInputPreferred {
/*---------------------------------------------------------------------------
 |    Method instance variables.
 +--------------------------------------------------------------------------*/
    protected transient boolean m_mouseover = false; // no persistence !
    /**
     * Set on press and cleared on release, whether or not the release is over the label.
     */
    protected transient boolean m_mousepressed = false;
/*---------------------------------------------------------------------------*/
    protected MousableLabelDef() {

       // Mouse events must be enabled explicitly, because processEvent gets them only when a mask
       // or a listener asks for them.
       super();

       // Receive mouse and mouse motion events.
       enableEvents(AWTEvent.MOUSE_EVENT_MASK |
                    AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }
/*---------------------------------------------------------------------------*/
    abstract protected void fireEvent();
/*---------------------------------------------------------------------------
 |    User input handler.
 +--------------------------------------------------------------------------*/
    protected void processEvent(AWTEvent evt) {
        
        // A disabled label ignores mouse input and keeps its tracked state, but events still reach
        // super.
        if(isEnabled() && evt instanceof MouseEvent) {
                
            MouseEvent mouseEvent = (MouseEvent)evt;
            int mouseID = mouseEvent.getID();
                
            if(mouseID == mouseEvent.MOUSE_PRESSED) {
               m_mousepressed = true;  
               repaint();
            
            } else if(mouseID == mouseEvent.MOUSE_ENTERED) {
                m_mouseover = true;
                repaint();      	
      	
            } else if(mouseID == mouseEvent.MOUSE_RELEASED) {
                
                /*---------------------------------------------------------------*/
                if(m_mousepressed) {
                   
                   // A click fires only when press and release both happen with the pointer over
                   // the label. Dragging out and back in before release still counts.
                   if(m_mouseover) {
                      // Focus is requested before fireEvent, so the handler runs after the focus
                      // request.
                      requestFocus(); 
                      fireEvent();
                   }
                    
                   // Cleared after fireEvent, so the pressed flag is still set while the handler
                   // runs.
                   m_mousepressed = false;
                   repaint(); 
                }
                
            } else if(mouseID == mouseEvent.MOUSE_EXITED) {
               m_mouseover = false;
               repaint();      
      	
            } else if(mouseID == mouseEvent.MOUSE_DRAGGED) {
                
                // During a drag no ENTERED or EXITED events arrive, so hover state is re-derived
                // from the pointer position.
                if( contains( mouseEvent.getX(), mouseEvent.getY()) != m_mouseover) { 
                  m_mouseover = !m_mouseover;
                  repaint();
                }
            }
         }
        
         // Always forwarded, so registered mouse listeners still receive the event.
         super.processEvent(evt);
    }        
/*---------------------------------------------------------------------------
 |    Augment super paint definitions
 +--------------------------------------------------------------------------*/
    protected long getRenderFlags() {
        
        long renderFlags = super.getRenderFlags();
        
        // A disabled label shows no hover or press feedback, even if the flags are still set.
        if(isEnabled()==true) {

           if(m_mouseover) {
              renderFlags |= 1L;                 // Moused on.
           }

           if(m_mousepressed) {
              renderFlags |= 2L;                 // Mouse pressed.
           }
        }
        
        return renderFlags;
    }
/*---------------------------------------------------------------------------*/
}
