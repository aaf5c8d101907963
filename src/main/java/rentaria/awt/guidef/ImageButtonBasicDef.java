package rentaria.awt.guidef;

import com.sun.awt.ActionInputPreferred;

import rentaria.awt.ETipComponent;
import rentaria.awt.config.BaseBorderRenderer;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.Renderer;
import rentaria.image.ImageBundle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Definition part of a class that basic ImageButtonBasic component.
 * This is just like a regular button only it uses images.
 */

public abstract class ImageButtonBasicDef extends ETipComponent
       implements ActionInputPreferred {

   ImageBundle m_upImage= null;
   ImageBundle m_downImage= null;
   ImageBundle m_overImage= null;
  transient boolean m_mouseover= false;
  transient boolean m_selected= false;
  /**
   * Shared by all instances and read once from the rendering toolkit when the class loads.
   */
  static BaseBorderRenderer m_border= KEConfig.getRenderingToolkit().getBaseBorderRenderer();

    protected ImageButtonBasicDef() {
      enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK |
		   AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * The image when mouse is up.
     */
    public void setImageUP(ImageBundle im) {	
      // A null image is ignored, so an image set here cannot be cleared.
      if(im != null) { m_upImage= im;}
    }

    public ImageBundle getImageUP() {	
      return m_upImage;
    }

    /**
     * The Activity State Image
     */
    public void setImageDOWN(ImageBundle im) {	
      if(im != null) m_downImage= im;
    }

    public ImageBundle getImageDOWN() {	
      return m_downImage;
    }

    /**
     * When Mouse over and button is up.
     */
    public void setImageOVER(ImageBundle im) {	
      if(im != null) m_overImage= im;
    }

    public ImageBundle getImageOVER() {	
      return m_overImage;
    }

    /**
     * Compute the preferred Dimensions of the button from the up image.
     */
    public Dimension getPreferredSize() {	
      // 0 by 0 without an up image; AWT reports -1 for a dimension not yet known, so an image
      // still loading gives -1.
      Dimension d= new Dimension(0, 0);
      if (m_upImage!=null) {
	Image im = m_upImage.getImage();
	d.width= im.getWidth(this);
	d.height= im.getHeight(this);
      }
      return d;	// No maximum imposed! To get minimum, just setSize.
    }

    protected abstract void buttonSelected();

    /*
     * Return the image that should be used.
     */
    protected Image getImage(boolean mouseOver, boolean selected) {
      // A disabled button always draws the gray version of the up image, so an up image is
      // required then.
      if(!isEnabled())
        return m_upImage.getGrayVersion();
      else {
	ImageBundle im= null;

	// Priority is down image while pressed, then over image, then up image; with focus the
	// highlighted version is used.
	if(selected && m_downImage != null)
	  im= m_downImage;
	else if(mouseOver && m_overImage != null)
	  im= m_overImage;
	else if(m_upImage != null)
	  im= m_upImage;
	
	if (im==null) return null;
	if(hasFocus()) {
	  return im.getHiLightedVersion();
	}
	else return im.getImage();
      }
    }
    
    /**
     * Implementation to handle button stuff.
     */
    protected void processEvent(AWTEvent evt) {
      if(isEnabled()) {	// Only to work on an enabled stamp

	if(evt instanceof MouseEvent) {
	  MouseEvent mouseEvent= (MouseEvent) evt;
	  int id= mouseEvent.getID();

	  if(id == MouseEvent.MOUSE_PRESSED) {
	    m_selected=true;
	    repaint();	// Show this up change
	  }
	  else if(id == MouseEvent.MOUSE_ENTERED) {
	    m_mouseover=true;
	    repaint();	// Show this up change
	  }
	  else if(id == MouseEvent.MOUSE_RELEASED) {
	    // Fires only if the press is still active, so a release after dragging out does nothing.
	    if(m_selected) {
	      buttonSelected();
	      m_selected= false;
	      repaint();
	    }
	  } else if(id == MouseEvent.MOUSE_EXITED) {
	    m_mouseover=false;
	    repaint();	// Show this up change
	  } else if(id == MouseEvent.MOUSE_DRAGGED) {
	    boolean mouseOver= contains(mouseEvent.getX(), mouseEvent.getY());
	    // Dragging out clears the pressed state and dragging back in sets it again.
	    if(mouseOver != m_selected) {
	      m_selected= mouseOver;
	      repaint();
	    }
	  }
	   else if(id == MouseEvent.MOUSE_CLICKED) {
	    requestFocus();
	  }
	} 
	else if (evt instanceof FocusEvent) {
	  repaint();
	}
	else if(evt.getID() == KeyEvent.KEY_PRESSED) {
	  int mapping= KEConfig.getInputMap().getKeyMapping((KeyEvent) evt, 1);
	  // Only a KEY_PRESSED with input mapping 2 fires the button.
	  if (mapping==2) {
	    // Fire the event on press of the key
	    buttonSelected();
	  }
	}
      }
      super.processEvent(evt);
    }

    //-------------------------------------------------------------------
    // Component overrides

    /**
     * Paint the button
     */
    public void paint(Graphics g) {
      super.paint(g);
      Rectangle clip= getBounds();
      Image im= getImage(m_mouseover, m_selected);
      if(im != null) {
	int w= im.getWidth(this);
	int h= im.getHeight(this);
	// Centered in the component. Example: 100 by 40 bounds and a 60 by 20 image draw at (20, 10).
	g.drawImage(im, (clip.width-w)/2, (clip.height-h)/2, this);	
      }
      if (hasFocus()) {
	// Focus border on all sides
	long flags = getRenderFlags();
	// Adds flags for the focus border on all four sides to the current render flags.
	flags |= Renderer.COMP_IN_FOCUS |
	  Renderer.BORDER_SIDE_TOP |
	  Renderer.BORDER_SIDE_BOTTOM |
	  Renderer.BORDER_SIDE_LEFT |
	  Renderer.BORDER_SIDE_RIGHT;
	clip.x=0;
	clip.y=0;
	m_border.drawLineBorder(g,clip,flags,0);
      }
    }

  //--------------------------------------------------------------------
   // EComponent implementation 
   //

    /**
     * Supply to the renderer the type of this component and required state
     */
    protected long getRenderFlags() {
      long flags = super.getRenderFlags();
      // Bit 1 means mouse over, bit 2 pressed.
      if(m_mouseover) {
	flags |= 1L;
      }
      if(m_selected) {
	flags |= 2L;
      }
      return flags;
   }
}
