/*
 * Base of the table items. Each subclass supplies a component that holds the value, enabled state
 * and focus, handles events and does the painting. Values go in through setValue or setName to
 * setItemValue and come out through getValue from getModelValue. Events reach the superclass first
 * and then the component. drawItem sets the component's selected look and bounds, then paints it
 * shifted into the cell.
 */
package com.garravan.kemro.kvs.teach.framework.widgets.item;

import com.garravan.espresso.awt.item.KvAbstractItem;
import com.garravan.espresso.awt.item.KvFocusManagedItemInterface;
import com.garravan.kemro.kv.control.KvFocusManagedInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvTouchUI;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Base class for all table items
 */
public abstract class KvtItem extends KvAbstractItem
{
  /**Component for editing a value*/
  protected KvtItemComponentInterface m_component;
  
  /** Horizontal text offset */
  public static final int H_TEXT_OFFSET_1 = KvTouchUI.getIntProperty("table.text.offset.h", KvConstants.H_TEXT_OFFSET);
  
  protected KvtItem(final Object value, final boolean enabled)
  {
    // Runs before subclass field initialisers, so createItemComponent must not depend on subclass
    // instance fields.
    m_component = createItemComponent();
    // A null value is skipped, leaving the component's initial state.
    if (value != null){
      m_component.setItemValue(value);
    }
    // Runs the subclass's setEnabled, which needs m_component, so this must come after it is
    // created.
    setEnabled(enabled);    
    // Registers the component as the item's focus-managed interface.
    setKvFocusManagedItemInterface(m_component);
  }
  
  /**
   * Creates the component used for editing and painting the item value.
   *
   * @return the item component
   */
  protected abstract KvtItemComponentInterface createItemComponent();
    
  @Override
  public void setName(String name)
  {
    // The name becomes the item's value through setItemValue.
    setValue(name);
  }
  
  /** {@inheritDoc} */
  public void setFont(Font font)
  {
    // Skipped while no component exists yet.
    if (m_component != null)
      m_component.setFont(font);
  }
  
  /** {@inheritDoc} */
  public Dimension getPreferredSize(Component c, boolean writeOnly)
  {
    Dimension d = m_component.getPreferredSize();
    // Width comes from the component; height is always the fixed tree row height.
    d.height = KvConstants.DEF_TREE_ROW_H;
    return d;
  }
    
  /** {@inheritDoc} */
  public Dimension getPreferredSize(Component c, boolean writeOnly, Dimension availableSpace)
  {
    // availableSpace is ignored, so the result equals the two-argument form.
    Dimension d = getPreferredSize(c, writeOnly);
    d.height = KvConstants.DEF_TREE_ROW_H;
    return d;

  }
  
  /** {@inheritDoc} */
  public void drawItem(Graphics g, Component source, final Rectangle bounds, final boolean writeOnly)
  {
    if (source instanceof KvFocusManagedInterface)
    {
      // A source with focus management shows the selected look only while it holds that
      // management; any other source uses writeOnly directly.
      if (((KvFocusManagedInterface) source).hasFocusManagement())
      {
        m_component.setComponentSelected(writeOnly);        
      }
      else
      {
        m_component.setComponentSelected(false);
      }
    }
    else
    {
      m_component.setComponentSelected(writeOnly);
    }
    
    m_component.setBounds(bounds);
    m_component.invalidate();
    // The component paints at its own origin, so the graphics is shifted into the cell and back
    // afterwards.
    g.translate(bounds.x, bounds.y);
    m_component.paint(g); 
    g.translate(-bounds.x, -bounds.y);
  }
  
  
  /**
   * Passes the value to the item component.
   *
   * @param value the new value
   */
  public void setValue(Object value)
  {
    m_component.setItemValue(value);
  }
  
  /** {@inheritDoc} */
  public Object getValue()
  {
    // May be null, as KvtButtonItem's component returns null.
    return m_component.getModelValue();
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * The event is also passed on to the item component.
   */
  public void sendEvent(final AWTEvent e, int mode, final int index, 
      final int screenLocationX, 
                        final int screenLocationY)
  {
    super.sendEvent(e, mode, index, screenLocationX, screenLocationY);
    // The component applies its own enabled and input-mode checks after the superclass has handled
    // the event.
    m_component.sendEvent(e);
  }
  
  /** {@inheritDoc} */
  public boolean isEnabled()
  {
    return m_component.isEnabled();
  }

  /** {@inheritDoc} */
  public void setEnabled(boolean e)
  {
    m_component.setEnabled(e);
  }
  
  /** {@inheritDoc} */
  public void assignFocus()
  {
    m_component.assignFocus();
  }
  
  /** {@inheritDoc} */
  public void removeFocus()
  {
    m_component.removeFocus();
  }

  public boolean hasFocus()
  {
    return m_component.hasFocus();
  }

  
  /**
   * Interface for components for editing item values.
   */
  public interface KvtItemComponentInterface extends KvFocusManagedItemInterface
  {
    boolean hasFocus();
    void removeFocus();
    void assignFocus();
    void setEnabled(boolean enabled);
    boolean isEnabled();    
    void sendEvent(AWTEvent e);
    Object getModelValue();
    void setItemValue(Object val);
    void setComponentSelected(boolean writeOnly);     
    void paint(Graphics g);
    Dimension getPreferredSize();
    void setBounds(Rectangle rect);
    void invalidate();
    void setFont(Font font);
  }

}//end of class KvtItem
