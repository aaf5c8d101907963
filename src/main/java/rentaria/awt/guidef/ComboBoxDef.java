/*
 * Abstract combo box that draws its current value through a ComboBoxRenderer and shows a popup
 * InternalWindow holding a content component built by the subclass. The popup is built on first
 * open, needs a RootPanel ancestor, is sized to the combo's width and placed just below it. Mouse
 * press or the mapped open key opens it, and moving or resizing the combo closes it. A shared
 * PopupListener is attached to the popup and to its focusing control, and popupClosed turns a
 * close into an ACTION_CHOSEN action event. Mouse-over, pressed and popup-open state reach the
 * renderer as flag bits 1, 2 and 8.
 */
package rentaria.awt.guidef;

import com.sun.awt.ActionInputPreferred;

import rentaria.awt.ERootPanel;
import rentaria.awt.ESystem;
import rentaria.awt.ETipComponent;
import rentaria.awt.InternalWindow;
import rentaria.awt.KalosComponent;
import rentaria.awt.RootPanel;
import rentaria.awt.config.ComboBoxRenderer;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.config.RenderingToolkit;
import rentaria.awt.item.Item;
import rentaria.datasource.DataSource;
import rentaria.datasource.selection.SelectionState;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class ComboBoxDef extends ETipComponent
  implements ActionInputPreferred {

  /**
   * Action command when the Item field changes
   */
  public static final String ACTION_CHOSEN= "comboValueChanged";

  /**
   * Multicaster chain of action listeners, null while none is registered, which is why
   * fireActionEvent tests it first.
   */
  ActionListener m_actionListener;

  transient RootPanel m_rootPanel;

  /**
   * Null until buildPopup first runs; after that the same window is reused for every open.
   */
  InternalWindow m_popup;
  Component m_content;


  Object m_value;
  /**
   * A value of -1 leaves the width from getMaxItemSize uncapped.
   */
  int m_maxwidth;
  /**
   * One instance shared by buildPopup and getItemListener; whichever runs first creates it.
   */
  protected PopupListener m_listener;

  private ComboBoxRenderer m_comborenderer;
  transient boolean m_mousePressed;
  transient boolean m_mouseOver;

  private ComboBoxDef() {
    throw new IllegalStateException("Do not construct this way!");
  }

  protected ComboBoxDef(Object value) {
    super();

    // The content exists from construction, but it is added to the popup only in buildPopup.
    m_content= createContentComponent(value);

    enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
	      | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

    m_mousePressed= false;
    m_mouseOver   = false;
    // This calls the setForeground override below, which uses getFocusingControl, so the subclass
    // must return a usable control during construction.
    setForeground(Color.black);
    setFocusingEnabled(true);

    m_maxwidth= -1;
  }

  /**
   * Allows a combo to have a renderer with a
   * different look-and-feel from the configuration.
   */
  public final void setComboBoxRenderer(ComboBoxRenderer newRenderer) {
    if(m_comborenderer != newRenderer) {
      m_comborenderer= newRenderer;
    }
  }

  public final ComboBoxRenderer getComboBoxRenderer() {
    ComboBoxRenderer renderer= m_comborenderer;

    // With no renderer of its own, the toolkit's renderer is looked up on each call.
    if(m_comborenderer == null) {
      renderer= getRenderingToolkit().getComboBoxRenderer();
    }

    return renderer;
  }

  protected RenderingToolkit getRenderingToolkit() {
    return KEConfig.getRenderingToolkit();
  }

  public Object getValue() {
    return m_value;
  }

  protected void setValue(Object v) {
    if(v != m_value) {
      m_value = v;
    }
  }

  public void setMaxWidth(int maxwidth) {
    m_maxwidth= maxwidth;
  }

  /**
   * Get the size of the largest element in the combo list. This is used for
   * computing the getPreferredSize() value.
   */
  protected abstract Dimension getMaxItemSize();

  protected abstract Item getValueAsItem();

  protected abstract void popupOpened();

  /**
   * Returns the component in the popup which receives keyboard events.
   */
  protected abstract KalosComponent getFocusingControl();

  protected abstract Component createContentComponent(Object value);

  protected final Component getContentComponent() {
    return m_content;
  }

  public Dimension getPreferredSize() {
    Dimension dim= null;

    Insets insets= getComboBoxRenderer().getComboBoxInsets(getRenderFlags(), this);
    dim= getMaxItemSize();

    if(dim != null) {
      // Example: a largest item of 80x16 with max width 60 becomes 60 wide, then 62 after the 2
      // added below; insets of 3 on each side and 2 top and bottom give 68x20.
      if(m_maxwidth >= 0 && dim.width > m_maxwidth) {
        dim.width= m_maxwidth;
      }

      dim.width += 2;
    } else {
      // With no item size, the inherited size gets the insets but not the extra 2 pixels.
      dim= super.getPreferredSize();
    }

    dim.width += insets.left + insets.right;
    dim.height += insets.top + insets.bottom;

    return dim;
  }

  public final void paint(Graphics g) {
    super.paint(g);

    ESystem.updateGraphics(g, this);

    Item value             = getValueAsItem();
    Rectangle bounds       = getBounds();
    ComboBoxRenderer menub = getComboBoxRenderer();
    long flags             = getRenderFlags();

    // getBounds is in parent coordinates, so the origin is zeroed to draw in this component's own
    // space.
    bounds.y=0;
    bounds.x=0;

    menub.drawComboBox(g, bounds, flags, this);

    // The value is drawn inside the renderer's insets, on top of the frame already drawn.
    if(value != null) {
      Insets insets= menub.getComboBoxInsets(flags, this);

      bounds.x += insets.left;
      bounds.y += insets.top;
      bounds.width -= insets.left + insets.right;
      bounds.height -= insets.top + insets.bottom;
      g.setColor(getForeground());
      value.drawItem(g, this, bounds, false);
    }
  }

  public void setBackground(Color c) {
    super.setBackground(c);
    ((Component)(getFocusingControl() )).setBackground(c);
  }

  public void setForeground(Color c) {
    super.setForeground(c);
    getFocusingControl().setForeground(c);
  }

  void buildPopup() {
    if(m_popup == null) {
      try {	// A RootPanel ancestor is required
	// Any NullPointerException from finding the root panel or creating the window is rethrown as
	// an IllegalStateException.
	m_rootPanel = ERootPanel.findARootPanel(this);
        m_popup = m_rootPanel.createInternalWindow(false, true);
      } catch(NullPointerException e) {
	throw new IllegalStateException("This component needs a RootPanel as one of its parents");
      }

      // BorderLayout is the fallback so the single content component fills the popup.
      if(m_popup.getLayout() == null) {
	m_popup.setLayout(new BorderLayout());
      }

      m_popup.add(m_content);

      // The popup's control inherits this combo's focusing setting; setFocusingEnabled forwards
      // later changes.
      getFocusingControl().setFocusingEnabled(isFocusingEnabled());

      if (m_listener == null) {
	m_listener= new PopupListener(this);
      }
      
      // Listeners are added only when the popup is built, so reopening never adds them twice.
      m_popup.addInternalWindowListener(m_listener);
      getFocusingControl().addKeyListener(m_listener);
      getFocusingControl().addMouseListener(m_listener);
    }
  }

  protected boolean isPopupOpen() {
    // Open means built and currently attached to a parent.
    if(m_popup == null || m_popup.getParent() == null) {
      return false;
    }

    return true;
  }

  void openPopup() {
    buildPopup();
    m_popup.pack();

    Point loc   = getLocationOnScreen();

    Dimension dim = getSize();

    m_popup.pack();
    Dimension popDim = m_popup.getSize();
    // Only the width is forced; the height stays as packed. Example: a 120x22 combo at screen
    // (100,200) gives a popup 120 wide with its top at (100,222).
    popDim.width = dim.width;
    ((Component)m_popup).setSize(popDim);
    m_popup.open(loc.x, loc.y + dim.height, dim.height);
    // Focus moves into the popup so keys reach its control before the subclass hook runs.
    getFocusingControl().requestFocus();
    popupOpened();
  }

  protected void hidePopup() {
    // Needs a built popup; processEvent only calls this after isPopupOpen.
    m_popup.close();
    repaint();
  }

  /**
   * Implementation to handle popup stuff.
   */
  protected void processEvent(AWTEvent evt) {
    // Only events on an enabled combo that come from the combo itself change state, but every
    // event still goes to super below.
    if(isEnabled() && evt.getSource() == this) {

      if(evt instanceof MouseEvent) {
	MouseEvent mouseEvent= (MouseEvent) evt;
	int id= mouseEvent.getID();

	if(id == MouseEvent.MOUSE_PRESSED) {
	  m_mousePressed= true;
	  repaint();
	  // The popup opens on press, not on release or click.
	  openPopup();
	}

	else if(id == MouseEvent.MOUSE_ENTERED) {
	  m_mouseOver= true;
	  repaint();
	}

	else if(id == MouseEvent.MOUSE_RELEASED) {
	  m_mousePressed= false;
	  repaint();
	}

	else if(id == MouseEvent.MOUSE_EXITED) {
	  m_mouseOver= false;
	  repaint();
	}

	else if(id == MouseEvent.MOUSE_DRAGGED) {
	  boolean mouseOver= contains(mouseEvent.getX(), mouseEvent.getY());

	  // A repaint happens only when the pointer crosses the edge during a drag.
	  if(mouseOver != m_mouseOver) {
	    m_mouseOver= mouseOver;
	    repaint();
	  }
	} else if (id == MouseEvent.MOUSE_CLICKED) {
	  requestFocus();
	}
      }
      else if(evt instanceof ComponentEvent) {
	switch(evt.getID()) {
	case ComponentEvent.COMPONENT_RESIZED:
	case ComponentEvent.COMPONENT_MOVED:
	  // The popup is placed from this combo's screen position, so any move or resize closes it.
	  if(isPopupOpen()) {
	    hidePopup();
	  }
	  break;

	default:
	  break;
	}
      }
    }

    super.processEvent(evt);
  }

  protected void processFocusEvent(FocusEvent evt) {
    super.processFocusEvent(evt);
    repaint();
  }

  protected void processKeyEvent(KeyEvent evt) {
    // Keys act on release; consuming marks them handled, yet super still receives them.
    if(evt.getID() == KeyEvent.KEY_RELEASED) {
      switch(KEConfig.getInputMap().getKeyMapping(evt, InputMap.MASK_COMPONENT)) {
      case InputMap.M_COMP_OPEN_POPUP:
	openPopup();
	evt.consume();
	break;
      case InputMap.M_COMP_BUTTON_PRESS:
	fireActionEvent();
	evt.consume();
	break;
      default:
	break;
      }
    }

    super.processKeyEvent(evt);
  }

  protected void fireActionEvent() {
    if(m_actionListener != null) {
      // The command is always ACTION_CHOSEN; listeners read the value through getValue.
      ActionEvent actEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					     ACTION_CHOSEN);
      m_actionListener.actionPerformed(actEvent);
    }
  }

  /**
   * Accept this as a listener for action events.
   */
  public void addActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
  }

  /** 
   * Remove this listener. Do not call if addActionListener fails.
   */
  public void removeActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
  }

  /**
   * Supply to the renderer the type of this component and required state
   */
  protected long getRenderFlags() {
    long flags= super.getRenderFlags();

    if(m_mouseOver) {
      flags |= 1L;
    }

    if(m_mousePressed) {
      flags |= 2L;
    }

    // Example: pointer over the combo with the popup open gives the inherited flags OR 9.
    if(isPopupOpen()) {
      flags |= 8L;
    }

    return flags;
  }

  public void setFocusingEnabled(boolean flag) {
    // Before the popup exists, buildPopup copies the flag to the control instead.
    if(m_popup != null) {
      getFocusingControl().setFocusingEnabled(flag);
    }

    super.setFocusingEnabled(flag);
  }

  protected void popupClosed() {
    // Each call reports the popup closing as an ACTION_CHOSEN event.
    fireActionEvent();
  }

  /**
   * Returns the DataSource whose contents are displayed in the ComboBox.
   */
  protected DataSource getDataSource() {
    // The base version returns null; subclasses may override it.
    return null;
  }

  /**
   * Returns the SelectionState of the contents displayed in the ComboBox.
   */
  protected SelectionState getSelectionState() {
    // The base version returns null; subclasses may override it.
    return null;
  }

  /**
   * Returns the ItemListener which should be attached to objects in the
   * contained list.
   */
  protected ItemListener getItemListener() {
    // Returns the same PopupListener that buildPopup attaches to the popup.
    if(m_listener == null) {
      m_listener= new PopupListener(this);
    }

    return m_listener;
  }
}
