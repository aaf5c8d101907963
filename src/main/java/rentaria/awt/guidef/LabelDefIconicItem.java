/*
 * IconicItem subclass that keeps a bit mask of DIMMED, SELECTED and FOCUSED, which its owning
 * label sets with setState before measuring or drawing. The image choice and the text flags come
 * from these bits rather than from the boolean arguments supplied by the drawing code. Both image
 * choice and text drawing go through a LabelRenderer, which is either set explicitly or taken from
 * the rendering toolkit's default.
 */
package rentaria.awt.guidef;

import rentaria.awt.config.KEConfig;
import rentaria.awt.config.LabelRenderer;
import rentaria.awt.config.Renderer;
import rentaria.awt.item.IconicItem;
import rentaria.image.ImageBundle;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 *  {@link rentaria.awt.item.Item} implementation to facilitate
 *  use by {@link LabelDef}.
 */

/*===========================================================================
|   Description:  Extended IconicItem class which holds the
|                 dimmed / selected / focused state of a label,
|                 used at drawing time. The state is set with
|                 setState() before the item is drawn.
+==========================================================================*/

class LabelDefIconicItem
     extends IconicItem {
/*---------------------------------------------------------------------------
 |    Class Constants
 +--------------------------------------------------------------------------*/
    public static final int DIMMED         = 0x0001;
    /**
     * Each constant is a separate bit, so states combine in m_state; for example, dimmed and
     * focused together give 0x0005.
     */
    public static final int SELECTED       = 0x0002;
    public static final int FOCUSED        = 0x0004;
/*---------------------------------------------------------------------------
 |    Instance Variables.
 +--------------------------------------------------------------------------*/
    private LabelRenderer             m_lblrenderer;

    /**
     * Starts at 0, meaning not dimmed, not selected and not focused.
     */
    protected int               m_state         = 0;
/*---------------------------------------------------------------------------
 |    Constructor Methods.
 +--------------------------------------------------------------------------*/
    public LabelDefIconicItem() {

	      // The item starts with no bundle and no label, a 4 pixel gap, and the image placed left
	      // of the text, vertically centred.
	      super(null,null,
				4,
				IconicItem.LEFT_MIDDLE);
    }
/*---------------------------------------------------------------------------*/
   public final void setLabelRenderer(LabelRenderer labelrenderer) {

      // Setting null clears the explicit renderer, so getLabelRenderer falls back to the toolkit
      // default again.
      if (m_lblrenderer != labelrenderer) {

         m_lblrenderer = labelrenderer;
      }
   }

   public final LabelRenderer getLabelRenderer() {
      LabelRenderer lblrenderer = m_lblrenderer;

      // The fallback is looked up on each call rather than cached, so a change to the toolkit's
      // renderer takes effect on the next draw.
      if (lblrenderer==null) {

         lblrenderer = KEConfig.getRenderingToolkit().getLabelRenderer();
      }

      return lblrenderer;
   }
/*---------------------------------------------------------------------------
 |    setState
 +--------------------------------------------------------------------------*/
    public void setState(int state,
                         boolean on) {

       // true ORs the bits in and false masks them out; for example, with m_state 0x0003,
       // setState(SELECTED, false) leaves 0x0001, and a combined mask changes all of its bits at
       // once.
       if (on == true) {

          m_state |= state;

       } else {

          m_state &= (~state);
       }
    }
/*---------------------------------------------------------------------------
 |    isDimmed
 +--------------------------------------------------------------------------*/
    public final boolean isDimmed() {

       // Because each constant is a single bit, this test is true exactly when that bit is set;
       // isSelected and isFocused work the same way.
       if((m_state & DIMMED) != DIMMED) {

          return false;

       } else {

          return true;
       }
    }
/*---------------------------------------------------------------------------
 |    isSelected
 +--------------------------------------------------------------------------*/
    public final boolean isSelected() {

       if((m_state & SELECTED) != SELECTED) {

          return false;

       } else {

          return true;
       }
    }
/*---------------------------------------------------------------------------
 |    isFocused
 +--------------------------------------------------------------------------*/
    public final boolean isFocused() {

       if((m_state & FOCUSED) != FOCUSED) {

          return false;

       } else {

          return true;
       }
    }
/*---------------------------------------------------------------------------
 |    Pick the image for the current state
 +--------------------------------------------------------------------------*/
    protected Image pickImage(ImageBundle bundle, boolean selected) {

       // A null bundle yields a null image, so the item is then laid out and drawn as text only.
       Image image = null;

       if (bundle != null) {
          LabelRenderer labelRenderer = getLabelRenderer();

          // DIMMED takes precedence over SELECTED, so state 0x0003 gets the disabled image; the
          // selected argument plays no part in the choice.
          if ((m_state & DIMMED) == DIMMED) {            // Dimmed Item Image.
             image = labelRenderer.getDisabledImage(bundle);

          } else {
             if ((m_state & SELECTED) == SELECTED) {      // Selected Item Image.
                image = labelRenderer.getSelectedImage(bundle);

             } else {                                     // Normal Item Image.
                image = bundle.getImage();
			         }
		       }
	 	    }

       return image;
    }
/*---------------------------------------------------------------------------*/
    protected void drawText(Graphics g,
                            String text,              // Text to paint
                            Rectangle rect,           // Labels bounding rect
                            boolean devForce3D,                      // Ignored
                            boolean devDisabledForce) {

       // The text is dimmed only by devDisabledForce, which ImageItem.drawItem derives from
       // whether the component is enabled, not by the DIMMED bit. devForce3D is dropped, so
       // IconicItem's white-on-black selected text never appears here.
       LabelRenderer labelrenderer = getLabelRenderer();
       // A long is used to match the renderer's flag type; SELECTED adds no flag.
       long flags            = 0x0;                    // Init to false
       /*---------------------------------------------------------------------------
        | Pass flags DIMMED, FOCUSED, ignore SELECTED
        +--------------------------------------------------------------------------*/
       if(devDisabledForce) {

          flags |= Renderer.COMP_DISABLED;                               // Text is dimmed.
       }

       if((m_state & FOCUSED) == FOCUSED) {

          flags |= Renderer.COMP_IN_FOCUS;                               // Text is focused.
       }

       /*---------------------------------------------------------------------------
        | Pass string/color rendering instructions to callers renderer.
        +--------------------------------------------------------------------------*/
       labelrenderer.drawText(g, text, rect, flags);
    }

/*---------------------------------------------------------------------------
 |    End of Class.
 +--------------------------------------------------------------------------*/
}
