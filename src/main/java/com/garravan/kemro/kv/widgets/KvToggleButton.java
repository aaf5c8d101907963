package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.EToolStickyButton;
import rentaria.image.ImageBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * KV Toggle Button class
 * <p/>
 * <b>Background theme:</b> Keep toggle button background colors in an own
 * gradient for enabled, disabled, pressed, selected, and rollover state, and only
 * change the alpha value for enabled+/-, and pressed+/- states.
 *
 * @see KvPushButton
 * @see KvToggleButton
 * @see KvBooleanGroup
 */
public class KvToggleButton extends EToolStickyButton {
  
	protected static final int MINIMUM_WIDTH = KvConstants.DEF_BUT_MIN_W;
	protected static final int MAXIMUM_WIDTH = KvConstants.DEF_BUT_MAX_W;
	protected static final int MINIMUM_HEIGHT = KvConstants.DEF_BUT_H;
	
	private Color bgColor=null;
	// explicitly set preferred size
	private Dimension preferredSize;
	
	
	/**
	 	* Constructs a KvToggleButton with no label and no image.
   *
   * @see KvToggleButton#KvToggleButton(Image, boolean)
   * @see KvToggleButton#KvToggleButton(String, boolean)
   * @see KvToggleButton#KvToggleButton(String, Image, int,boolean, KvBooleanGroup)
	 */
	public KvToggleButton() {
		this(null, null, 1, false, null);
	}

  /**
   * Constructs a new toggle button with the specified image displayed.
   *
   * @param image the image of the button
   * @param selected if true, the button is initialized to be selected
   *
   * @see KvToggleButton#KvToggleButton()
   * @see KvToggleButton#KvToggleButton(String, boolean)
   * @see KvToggleButton#KvToggleButton(String, Image, int,boolean, KvBooleanGroup)
   */
  public KvToggleButton(Image image, boolean selected) {
    this(null, image, 1, selected, null);
  }
  
  /**
   * Constructs a new button with the specified label displayed.
   *
   * @param label the label of the button
   * @param selected if true, the button is initialized to be selected
   *
   * @see KvToggleButton#KvToggleButton()
   * @see KvToggleButton#KvToggleButton(Image, boolean)
   * @see KvToggleButton#KvToggleButton(String, Image, int,boolean, KvBooleanGroup)
   */
  public KvToggleButton(String label, boolean selected) {
    this(label, null, 1, selected, null);
  }
  

  /**
   * Constructs a new button with the specified label and image displayed.
   *
   * @param label the label of the button
   * @param image the bitmap of the button
   * @param style the style of the button
   * @param selected if true, the button is initialized to be selected
   * @param buttonGroup the group of the button
   *
   * @see KvToggleButton#KvToggleButton()
   * @see KvToggleButton#KvToggleButton(Image, boolean)
   * @see KvToggleButton#KvToggleButton(String, boolean)
   */
  public KvToggleButton(String label, Image image , int style,
                        boolean selected, KvBooleanGroup buttonGroup) {
    super(label,KvToolkit.createImageBundle(image),style,selected,buttonGroup);
    
    setFont(KvConstants.DEF_LABEL_FONT);
    setJustification(34); 
		// Runs after setFont so the superclass width reflects the label font; the height is fixed
		// at DEF_BUT_H.
		setPreferredSize(super.getPreferredSize().width, KvConstants.DEF_BUT_H);
  }

  /**
   * Set the image bitmap of the button.
   *
   * @param image the image bitmap of the button
   */
  public void setImage(Image image) {
    super.setImageBundle(KvToolkit.createImageBundle(image));
  }

  /**
   * Return the image bitmap of the button.
   *
   * @return the image bitmap of the button
   */
  public Image getImage() {
    ImageBundle box = super.getImageBundle();
    // Returns null when no image bundle is set.
    return (box != null) ? box.getImage() : null;
  }
	
	/**
	  * Sets the background color of this component.
	  *
	  * @param backgroundColor The background color.
	  */
	public void setBackground(Color backgroundColor) {
		// Kept only in this class and not passed to the superclass; getBackground returns null
		// until this is called.
		this.bgColor = backgroundColor;
	}

	/**
	  * Gets the background color of this component.
	  *
	  * @return This component's background color.
	  * @see KvToggleButton#setBackground
	  */
	public Color getBackground() {
		return bgColor;
	}
	

	/**
	 * Set the text of the button.
	 *
	 * @param text the text of the button
	 */
	public void setText(String text) {
		setLabel(text);
		// Recomputes the explicit size from the superclass so the width follows the new label,
		// replacing any size set earlier.
		setPreferredSize(super.getPreferredSize());
	}

	/**
	 * Return the text of the button.
	 *
	 * @return the text of the button
	 */
	public String getText() {
		return getLabel();
	}

	public Dimension getPreferredSize() {
		if(preferredSize!=null) {
			// for now limit button width to an absolute minimum and an absolute
			// maximum
			Dimension prefSize=new Dimension(preferredSize);
			// Only an explicit size is adjusted; without one the superclass size is returned
			// unchanged.
			if ((prefSize.height < MINIMUM_HEIGHT)) {
				prefSize.height=MINIMUM_HEIGHT;
			}
			// An in-range width gets 2 pixels added to both dimensions, so a width of 100 with
			// height 30 becomes 102 by 32.
			if((prefSize.width >= MINIMUM_WIDTH) && (prefSize.width <= MAXIMUM_WIDTH)) {
				prefSize.width += 2;
				prefSize.height += 2;
				return prefSize;
			}
			else {
				// An out-of-range width is clamped to MINIMUM_WIDTH or MAXIMUM_WIDTH.
				if (prefSize.width < MINIMUM_WIDTH) {
					prefSize.width=MINIMUM_WIDTH;
				} else {
					prefSize.width=MAXIMUM_WIDTH;
				}
				return prefSize;
			}				
		} 
		return super.getPreferredSize();
	}
	
	public void setPreferredSize(Dimension aSize) {
		preferredSize=aSize;
	}
	
	public void setPreferredSize(int width, int height) {
		preferredSize=new Dimension(width,height);
	}		

	/**
	 * Overridden to explicitly set the foreground color to the pushed
	 * text color if a button is selected or pressed.
	 */
	public void paint(Graphics g) {
		// The caller's foreground is saved so it can be restored after painting.
		Color foreColor=getForeground();
		long flags = getRenderFlags();
		if (
				((flags & 2L) == 2L)
					|| ((flags & 4L) == 4L)) {
				setForeground(KvConstants.COL_FONT_SELECTED);
			}	
		super.paint(g);
		// Restoring here means later paints without those flags use the original color again.
		setForeground(foreColor);
	}

}
