package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.std.KvHelpIDInterface;
import com.garravan.util.ImageLoader;

import rentaria.awt.EButton;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.KeyStroke;

/**
 * KeCockpit Button class.<br>
 * Derived from <code>EButton</code>, enhanced by additional properties
 * like icon name, preferred size, internal margins.
 * The method <code>getPreferredSize()</code> is overwritten to return the values
 * from the additional properties.
 * 
 */
public class KvButton extends EButton implements KvConstants, KvHelpIDInterface {
	/** Minimum button width */
	protected static final int MINIMUM_WIDTH = DEF_BUT_MIN_W;
	/** Maximum button width */
	protected static final int MAXIMUM_WIDTH = DEF_BUT_MAX_W;
	/** Minimum button height */
	protected static final int MINIMUM_HEIGHT = DEF_BUT_H;

    /** The background color for the button */
    private Color bgColor = null;
    
    /** the name of the icon */
    protected String iconName;

	/** Used to store the help ID which may be used by the system. */
	private String helpID;

    /** preferredSize: Preferred Window-Size */
    protected Dimension preferredSize;

    /** rendering flags the user of the button adds to those of its state (shape, position) */
    protected long renderFlags;

	/**
	 * Create an instance of the <code>KvButton</code>.
	 */
	public KvButton() {
		this(null, null, 1);
	}
	
	/**
	 * Create an instance of the <code>KvButton</code>.
	 * @param image the icon to place on the button
	 */
	public KvButton(Image image) {
		this(null, image, 1);
	}
	
	/**
	 * Create an instance of the <code>KvButton</code>.
	 * @param label label to display on the button
	 */
	public KvButton(String label) {
		this (label, null, 1);
	}
	
	/**
	 * Create an instance of the <code>KvButton</code>.
	 * @param label label to display on the button
	 * @param image image to display on the button
	 * @param imagePosition position of the image relative to the label
	 */
	public KvButton(String label, Image image, int imagePosition) {
	    super(label, KvToolkit.createImageBundle(image), imagePosition);
	    setJustification(34);
	    setFont(DEF_BUTTON_FONT);
		// The height starts fixed at DEF_BUT_H, and the width is measured by the superclass. After
		// setText, setImage or setImagePosition, both are measured again.
		setPreferredSize(super.getPreferredSize().width, DEF_BUT_H);
	}
	
	/**
	 * Set an icon to be used on this button.
	 * @param iconName	name of icon
	 */
	public void setIconName (String iconName) {
		// Update instance variable, load the new icon and set it
		this.iconName = iconName;
		// The name is stored even if loading fails. Whatever ImageLoader returns goes to setImage,
		// which also clears the preferred size.
		setIcon(ImageLoader.loadIcon(iconName));
	}
	
	/**
	 * Set the icon for this button.
	 * @param img	icon to be used
	 */
	public void setIcon (Image img) {
		setImage(img);
	}
	
	/**
	 * This method returns the icon name.
	 * @return a <code>String</code> which contains the name of the icon.
	 */
	public String getIconName(){
		return iconName;
	}

    /**
     * The method sets the background color for the button
     *
     * @param abgColor The background color.
     */
    public void setBackground(Color abgColor)
    {
        // The colour is kept only in this class and not passed to the superclass, so getBackground
        // returns null until it is set.
        bgColor = abgColor;
    }

    /**
     * The method returns background color of the button.
     *
     * @return The background color.
     */
    public Color getBackground()
    {
        return bgColor;
    }

    /**
	 * Set the label of this button to text.
	 * The preferred size is reset during this call
	 * @param text	button label
	 */
	public void setText (String text)  {
		setLabel(text);
		// Clearing the preferred size makes the next getPreferredSize measure it again from the
		// superclass, so the new label is taken into account.
		setPreferredSize(null);
	}

    /**
     * Return the label, null if none.
     */
	public String getText ()  {
	    return getLabel();
	}

    /**
	 * Set the image persented on this button.
	 * The preferred size is reset during this call
     */
    public void setImage (Image image)  {
        super.setImageBundle(KvToolkit.createImageBundle(image));
        setPreferredSize(null);
    }

    /**
     * Set where the image is placed relative to the label text.
	 * The preferred size is reset during this call
     */
    public void setImagePosition(int newPosition)  {
        super.setImagePosition(newPosition);
	    setPreferredSize(null);
    }
    
	/**
	 * Get the last set preferred size of this button or a minimum size.
	 * The height is at least <code>MINIMUM_HEIGHT</code>; the width is
	 * clamped to <code>MINIMUM_WIDTH</code> .. <code>MAXIMUM_WIDTH</code>.
	 * @return The preferred size of the button as <code>Dimension</code>.
	 */
	 public Dimension getPreferredSize() {
	 	// A cleared size is measured by the superclass and cached. Only the returned copy is
	 	// clamped; the cached value is not. With limits of 60 and 200, width 250 gives 200 and
	 	// width 30 gives 60.
	 	if (null == preferredSize)
			preferredSize = super.getPreferredSize();
	 	// A copy is returned, so callers cannot change the cached size.
	 	Dimension pref = new Dimension(preferredSize);
	 	
		if (pref.height < MINIMUM_HEIGHT)
		    pref.height = MINIMUM_HEIGHT;
		if (pref.width < MINIMUM_WIDTH || pref.width > MAXIMUM_WIDTH) {
		    		if (pref.width < MINIMUM_WIDTH)
		    			pref.width = MINIMUM_WIDTH;
		    		else
		    			pref.width = MAXIMUM_WIDTH;
		} // if
	 	return pref;
	}
	
	/**
	 * Set the preferred size of the button.
	 * @param size The reference to a <code>Dimension</code> object:
	 * width and height.
	 */
	public void setPreferredSize(Dimension size){
		preferredSize = size;
	} 

	/**
	 * Set the preferred size of the button.
	 * @param width button width
	 * @param height button height
	 */
	public void setPreferredSize(int width, int height){
		preferredSize = new Dimension(width, height);
	} 
	
	/**
	 * The method returns a reference to the image used for painting.
	 *
	 * @return A reference to the assigned Image object.
	 */
	public Image getImage() {
	    // The bundle is checked first so that a button without an image returns null instead of
	    // failing on getImage.
	    if(getImageBundle() == null) 
	        return null;
	    return getImageBundle().getImage();
	}
	
	/**
	 * Paint the button.<br>
	 * - Remember the color of the label-text<br>
	 * - Set the colour of the label-text to <code>COL_FONT_SELECTED</code>,<br>
	 * if the button is flagged selected or default pushed 
	 * - Draw the button<br>
	 * - Restore the color of the label-text
	 */
	public void paint(Graphics g) {
	    // The foreground is swapped only for the duration of super.paint and restored afterwards,
	    // so getForeground keeps the caller's colour.
	    Color labelTextColor = getForeground();
		long flags = getRenderFlags();
		
		if((flags & 2L) == 2L || 
				(flags & 4L) == 4L)
		    setForeground(COL_FONT_SELECTED);
		
		super.paint(g);
		
		setForeground(labelTextColor);
	}
	
	/**
	 * Sets the rendering flags added to those of the button's state.
	 */
	public void setRenderFlags(long flags) {
		renderFlags = flags;
		repaint();
	}

	protected long getRenderFlags() {
		return super.getRenderFlags() | renderFlags;
	}

	/**
	 * Overwrites <code>pack()</code> of the <code>EButton</code> in order to cope with
	 * the <code>KvButton</code>'s own special preferredSize.
	 */
	public void pack() {
		// A non-null Dimension is passed, so an image without text is merged with a 0 x 0 text
		// size instead of replacing it. The result still goes through the clamping in
		// getPreferredSize.
		Dimension size = getContentBounds(new Dimension());
		Insets s = getButtonRenderer().getButtonInsets(getRenderFlags(), this);
		size.width += (s.left + s.right);
		size.height += (s.top + s.bottom);
		setPreferredSize(size);
	}
	
	/**
	 * Gets the size of the content. The Dimension object is overridden / created, 
	 * depending on the parameter.
	 * @param result dimension that will contain the measures afterwards or null to 
	 * create a new instance 
	 * @return amended result 
	 */
	public Dimension getContentBounds(Dimension result) {
		// Text size is the string width plus 2 * H_TEXT_OFFSET by the font height plus 2 *
		// V_TEXT_OFFSET, e.g. width 40 with an offset of 3 gives 46. The image gets the same
		// offsets.
		Dimension imgSize = null;
		if (getText() != null && !getText().equals("")) {
			FontMetrics fm = getFontMetrics(getFont());

			if (null == result)
				result = new Dimension();
			
			result.width = fm.stringWidth(getText()) + 2 * H_TEXT_OFFSET;
 			result.height = fm.getHeight() + 2 * V_TEXT_OFFSET;
		} // if
		if (getImage() != null) {
			Image img = getImage();
			imgSize = new Dimension (img.getWidth(null) + 2 * H_TEXT_OFFSET,
					img.getHeight(null) + 2 * V_TEXT_OFFSET);
		} // if
		// Example with text 46 x 20 and image 30 x 30: positions 0 to 5 give 46 x 50, and
		// positions 6 to 11 give 76 x 30.
		if (null != result && null != imgSize) {
			switch (getImagePosition()) {
	        // image above or below the text
	        case 0:
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        case 5:
				result.width = Math.max(result.width, imgSize.width);
				result.height += imgSize.height;
				break;
	        // image beside the text
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        case 11:
				result.width += imgSize.width;
				result.height = Math.max(result.height, imgSize.height);
				break;
			default:
				result = getMinimumSize();
				break;
			} // switch
		} else if (null != imgSize )
			result = imgSize;
		
		// Null only if null was passed and there is neither text nor image.
		return result;
	}

    /**
     * Sets the help id to the button.
     *
     * @param helpID The help id.
     * @see #getHelpID
     */
    public void setHelpID(String helpID){ this.helpID=helpID; }

    /**
     * Get the help id which may be used by the system.
     * NOTE: The method will only return <code>null</code> in case the
     * help id was not set.
     *
     * @see #setHelpID
     * @return A <code>String</code> containing the help id.
     */
    public String getHelpID(){ return helpID; }

    /**
     * Implements descendent-specific preprocessing of this AWT event,
     * according the mouse over feature.
     *
     * @param e is a reference to a <code>AWTEvent</code> instance
     *
     */
    protected void processEvent(AWTEvent e)
    {
        // Check the enable state
        if ((!isEnabled() ) && (e instanceof MouseEvent))
        {
            // Check the type of event (only mouse events are relevant)
            switch(((MouseEvent)e).getID())
            {
            // Mouse over feature is triggered by mouse enter
            case MouseEvent.MOUSE_ENTERED:
                // Mouse over occured
                    m_mouseover = true;
                break;

            // Mouse over feature is triggered by mouse exit
            case MouseEvent.MOUSE_EXITED:
                // Mouse over is terminated
                    m_mouseover = false;
                break;
            }
        }

        // Fulfill the request of the parent class implementation
        super.processEvent(e);
    }

    /**
     * Key binding hook: tells whether the key stroke was handled as a binding of this button. The
     * button binds no key strokes of its own, so none is handled here; keys reach it as key
     * events. A subclass may claim strokes.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        return false;
    }
}
