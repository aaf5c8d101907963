/*
 * Abstract tooltip-capable label that hands all its text, image bundle, renderer, image position,
 * centering and justification state to a LabelDefIconicItem created at construction. Painting
 * first copies the enabled state into the item's DIMMED bit, then asks the item to draw itself
 * within the given bounds. Focus events set the FOCUSED bit and repaint, and setSelected sets the
 * SELECTED bit. The item also supplies the preferred size, and the minimum size is the same value.
 */
package rentaria.awt.guidef;

import rentaria.awt.ESystem;
import rentaria.awt.ETipComponent;
import rentaria.awt.config.LabelRenderer;
import rentaria.awt.item.ImageItemConstants;
import rentaria.image.ImageBundle;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;

/**
 *  Basic component that renders a static label and icon.
 */

/*===========================================================================
|   Description:  Simple component to render a label and
|                 icon. Utilises an IconicItem instance as m_item.
|                 The component may be focused if focusing is enabled
|                 (setFocusingEnabled is called).
+==========================================================================*/

public abstract class LabelDef
    extends          ETipComponent
    implements       ImageItemConstants {
/*---------------------------------------------------------------------------
 |    Instance Variables.
 +--------------------------------------------------------------------------*/
    LabelDefIconicItem m_item; // Drawing helper class.
/*---------------------------------------------------------------------------*/
    protected LabelDef() {

       super();

       // The label keeps none of this state itself; every getter and setter below reads or writes
       // the item, so the item must exist before any of them is called.
       m_item = new LabelDefIconicItem();
    }
/*---------------------------------------------------------------------------*/
   public final void setLabelRenderer(LabelRenderer labelRenderer) {

      m_item.setLabelRenderer(labelRenderer);
   }
   public final LabelRenderer getLabelRenderer() {

      // When no renderer was set, the item returns the rendering toolkit's default label renderer
      // instead.
      return m_item.getLabelRenderer();
   }
/*---------------------------------------------------------------------------*/
    public String getLabel() {

       return m_item.getName();
    }
    public void setLabel(String label) {

       m_item.setName(label);
    }
/*---------------------------------------------------------------------------*/
    public ImageBundle getImageBundle() {

       return m_item.getImageBundle();
    }
    public void setImageBundle(ImageBundle bundle) {

       m_item.setImageBundle(bundle);
    }
/*---------------------------------------------------------------------------*/
    public void setImagePosition(int pos) {
       m_item.setImagePosition(pos);
    }

    public int getImagePosition() {
       return m_item.getImagePosition();
    }
/*---------------------------------------------------------------------------
 |    Paint the component's item, dimmed when disabled.
 +--------------------------------------------------------------------------*/
    protected final void paintItem(Graphics g, Rectangle bounds) {

		if (m_item != null) {

			ESystem.updateGraphics(g, this);
			// DIMMED is recomputed from isEnabled on every paint, so the drawn image follows the
			// enabled state even if it changed without going through setEnabled below.
			m_item.setState(m_item.DIMMED, !isEnabled());

			// The false flag reaches LabelDefIconicItem.pickImage, which ignores it and picks the
			// image from the state bits instead.
			m_item.drawItem(g, this, bounds, false);
		}
    }
/*---------------------------------------------------------------------------
 |    Compute preferred size.
 +--------------------------------------------------------------------------*/
    public Dimension getPreferredSize() {

       if (m_item != null) {

          // The size is measured with the image that suits the current state bits, because the
          // item picks its image before measuring.
          return m_item.getPreferredSize(this, false);

       } else {

          return new Dimension(0,0);
       }
    }
/*---------------------------------------------------------------------------*/
    public Dimension getMinimumSize() {

       // Minimum equals preferred, so a layout that honours minimum sizes will not shrink the
       // label below its content.
       return getPreferredSize();
    }
/*---------------------------------------------------------------------------*/
    public void setEnabled(boolean enabled) {

       // The item's bit is updated before the superclass changes the enabled state.
       m_item.setState(m_item.DIMMED, !enabled);

       super.setEnabled(enabled);
    }
/*---------------------------------------------------------------------------*/
    protected final void setSelected(boolean on) {

       // SELECTED only changes which image is picked; the item's drawText ignores it for the text.
       m_item.setState(m_item.SELECTED, on);
    }
/*---------------------------------------------------------------------------
 |    Set/Get label centering.
 +--------------------------------------------------------------------------*/
    public void setCentered(boolean centered) {

       m_item.setCentered(centered);
    }
/*---------------------------------------------------------------------------
 |    Set/Get label centering.
 +--------------------------------------------------------------------------*/
    public boolean getCentered() {

       return m_item.getCentered();
    }
/*---------------------------------------------------------------------------
 |    Set/Get label justification.
 +--------------------------------------------------------------------------*/
    public void setJustification(int justification) {

       m_item.setJustification(justification);
    }

    public int getJustification() {

       return m_item.getJustification();
    }
/*---------------------------------------------------------------------------
 |    Handle focus events.
 +--------------------------------------------------------------------------*/
    protected void processFocusEvent(FocusEvent evt) {

       super.processFocusEvent(evt);

       // hasFocus is read after the superclass has handled the event; the FOCUSED bit makes the
       // item pass the in-focus flag to the renderer, and repaint shows the change.
       m_item.setState(m_item.FOCUSED, hasFocus());
       repaint();
    }
/*---------------------------------------------------------------------------
 |    Enable focusing; also enables focus and key events.
 +--------------------------------------------------------------------------*/
    public void setFocusingEnabled(boolean State) {

       super.setFocusingEnabled(State);

       // Passing false does not turn the focus and key event masks off again once they have been
       // enabled.
       if(State == true) {

          enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
       }
    }
/*---------------------------------------------------------------------------
 |    End of Class.
 +--------------------------------------------------------------------------*/
 }
