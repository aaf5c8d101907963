/*
 * Push button that mirrors a KvtButtonVisItem: setVisItem copies the item's font, size, alignment,
 * text, image, colours, visibility, enabled state and pressed state onto the button, and
 * visItemChanged refreshes parts of these. A click writes back to the vis item through
 * actionPerformed. The mouse, key and focus handlers keep a selection flag, which
 * setButtonSelected stores and repaints only when widget selection display is switched on.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagerInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.FocusManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * <p>
 * Button bound to a KvtButtonVisItem, with selection highlighting.
 * </p>
 */
public class KvtButton
    extends KvButton
    implements KvtVisItemControl, ActionListener
{

 
    /**
	 * text used instead of null
	 */
    private static final String EMPTY_STRING = "";	

    /**
     * Stays null after setVisItem gets an item of another type, and every handler then skips the
     * item.
     */
    protected KvtButtonVisItem m_visItem;
    
    /**
     * pressed state, added to the render flags
     */
    protected boolean isPressed;

    /**
     * see {@link KvConstants#SHOW_WIDGETS_SELECTED}
     */
    protected boolean m_selected;
    
    private Color m_stripeColor;
    private int m_stripeWidth;
    /**
     * Set only from a vis item with a positive preferred width or height; it then replaces the
     * default size.
     */
    private Dimension preferredSize;

    /**
     * <p>
     * Constructor
     * </p>
     */
    public KvtButton()
    {
        // The button listens to itself, so each click reaches actionPerformed.
        super( null, null, 34 );
        addActionListener( this );
    }

	public long getRenderFlags() {
		if( isPressed )
		{
			// While pressed, bits 3 are ORed into the flags from the superclass.
			return 3L | super.getRenderFlags();
		}
		return super.getRenderFlags();
	}

		 
		 
    /**
     * sets the pressed state
     * 
     * @param pr
     *            true: set pressed
     */
    private void setPressed(boolean pr)
    {
        this.isPressed = pr;
    }

 
    /**
     * Returns the preferred size set from the vis item, if any,
     * otherwise the default size
     */
    public Dimension getPreferredSize() {
        if( preferredSize != null ) {
            return preferredSize;
        }
        return super.getPreferredSize();
    }

    /**
     * {@inheritDoc}
     */
    public void setVisItem( KvtVisItem visItem )
    {
        // Anything else, null included, is logged and leaves the button with empty text and no vis
        // item.
        if( visItem instanceof KvtButtonVisItem )
        {
            m_visItem = ( KvtButtonVisItem ) visItem;
            // Enabled
            this.setEnabled( m_visItem.isEnabled() );

            if( m_visItem.getFont() != null )
            {
                super.setFont( m_visItem.getFont() );
            }
            
            // The item's flags are ORed in and never cleared, so flags set by an earlier item
            // stay.
            if (KvtSystem.isNewRendererToolkit()) {
                renderFlags |= m_visItem.getRenderFlags();
            }
            
            // Apply the preferred size of the vis item
            int w = m_visItem.getPreferredWidth();
            int h = m_visItem.getPreferredHeight();
        	// Only positive sizes apply. The first time, the other dimension starts from the
        	// default; after that it starts from the size stored before, so w = 120 with h = 0
        	// changes only the width.
        	if (w > 0 || h > 0) {
	            preferredSize = getPreferredSize();       
        	    if (w > 0) {
        	        preferredSize.width = w;
        	    }
        	    if (h > 0) {
        	        preferredSize.height = h;
        	    }
        	}

            // Set justification
            setJustification( m_visItem.getAlignment() );

            Object value = m_visItem.getData();
            // Null data shows as empty text, and data that is not a String shows as its
            // toString().
            setText( ( value instanceof String ) ? ( String ) value : ( value != null ) ? value.toString() : "" );
            setImage( m_visItem.getImage() );
            
            setVisible( ( m_visItem ).isVisible() );
            setEnabled( ( m_visItem ).isEnabled() );
            setPressed( m_visItem.isPressed());
            if( m_visItem.getBackgroundColor() != null ) {
            	super.setBackground( m_visItem.getBackgroundColor() );
            }
            m_stripeColor = m_visItem.getStripeColor();
            m_stripeWidth = m_visItem.getStripeWidth();
            if( m_visItem.getForegroundColor() != null )
            {
                this.setForeground( m_visItem.getForegroundColor() );
            }
        }
        else
        {
            KvtLogger.error( this, "setVisItem: visItem is not of type 'KButtonVisItem'." );
            m_visItem = null;
            setText( EMPTY_STRING );
        }
    }

    /**
     * {@inheritDoc}
     */
    public KvtVisItem getVisItem()
    {
        return m_visItem;
    }


    public void setVisible( boolean visible ) {
        // Acts only when the visibility really changes. It then validates the top-level ancestor
        // so the surrounding layout is recomputed.
        if( isVisible() && visible == false || !isVisible() && visible == true ) {
            super.setVisible( visible );
            // trigger layout recalc
            Component c = this;
            while( c.getParent() != null ) {
                c = c.getParent();
            }
            this.invalidate();
            c.validate();
        }
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    public void visItemChanged( KvtChangedEvent ev )
    {
        if( m_visItem != null )
        {
            // Event type 0 reloads everything, 1 the text only, and 4 enabled, visible and
            // pressed; other types only trigger the invalidate and repaint below.
            switch( ev.getEventType() )
            {
                case 0:
                    setVisItem( ( KvtVisItem ) m_visItem );
                    break;

                case 1:
                    Object value = m_visItem.getData();
                    setText( ( value instanceof String ) ? ( String ) value : ( value != null ) ? value.toString() : EMPTY_STRING );
                    break;

                case 4:
                    setEnabled( ( m_visItem ).isEnabled() );
                    setVisible( ( m_visItem ).isVisible() );
                    setPressed( m_visItem.isPressed()); 
                    break;

                default:
                    break;
            }
        }
        this.invalidate();
        this.repaint();
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed( ActionEvent e )
    {
        // Set the visitem's data
        if( m_visItem != null )
        {
            // The vis item itself is passed as the new data value.
            m_visItem.setData( m_visItem );
        }
    }

    /**
     * {@inheritDoc}
     */
    public void free()
    {
        // Nothing to release
    }

    /**
     * {@inheritDoc}
     */
    public boolean isFocusable()
    {
        // Hidden or disabled buttons do not take the focus.
        return this.isVisible() && this.isEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processFocusEvent(FocusEvent event)
    {
        // Losing the focus clears the selection, but only in input mode 1.
        if (event.getID() == FocusEvent.FOCUS_LOST) {
            // if we loose the focus, we need to reset the selection
            if (KvConstants.USER_INPUT_MODE == 1) {
                setButtonSelected(false);
            }
        }
        super.processFocusEvent(event);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void processMouseEvent(MouseEvent mouseEvent)
    {
        // In input mode 1, an enabled button is selected from press to release. The event always
        // goes on to the superclass.
        if (KvConstants.USER_INPUT_MODE == 1)
        {
                  if (this.isEnabled()) {
                      if (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED) {
                          // request the focus before selecting
                          if( !hasFocus() && !(this instanceof KvFocusManagedItemInterface)) {
                              KvFocusManagerInterface m_focusManager = (KvFocusManagerInterface)FocusManager.getManager();
                              m_focusManager.requestFocusOnComponent(this);
                          }
                          setButtonSelected( true );
                      }
                      if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED)
                      {
                          setButtonSelected( false );
                      }
                  }
  
        }
        super.processMouseEvent(mouseEvent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void processKeyEvent(KeyEvent keyEvent)
    {
            // Unlike mouse input, keys select the button in every input mode, but only while it is
            // enabled.
            if (this.isEnabled()) {
                if (keyEvent.getID() == KeyEvent.KEY_PRESSED)
                {
                    setButtonSelected( true );
                }
                if (keyEvent.getID() == KeyEvent.KEY_RELEASED)
                {
                    setButtonSelected( false );
                }
            }
        super.processKeyEvent(keyEvent);
    }

    /**
     * {@inheritDoc}
     */
    protected void setButtonSelected(boolean selected)
    {
        // The superclass selection always follows; m_selected and the repaint follow only when
        // selection display is on.
        super.setSelected(selected);
        if (KvConstants.SHOW_WIDGETS_SELECTED) {
            this.m_selected = selected;
            repaint();
        }
    }
    
    /**
     * Stays false while selection display is off, because setButtonSelected never sets it then.
     */
    public boolean isButtonSelected() {
        return this.m_selected;
    }
}
