package rentaria.awt;

import com.sun.awt.NoInputPreferred;

import rentaria.awt.guidef.LabelDef;
import rentaria.image.ImageBundle;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * ELabel Create a label component for use presenting non-editable text,
 * images and/or groups of images.
 *
 * <UL>See:
 * <LI>LabelDef</LI>
 * <LI>ImageBundle</LI>
 * </UL>
 * @see LabelDef
 * @see ImageBundle
 */
public class ELabel extends LabelDef implements NoInputPreferred
{
    public ELabel()
    {
        this(null, null, 1);
    }
    
    public ELabel(String text, ImageBundle bundle, int image_pos)
    {
        setLabel(text);
        setImageBundle(bundle);
        setImagePosition(image_pos);
        setCentered(false);
    }
	
    public ELabel(String text)
    {
        this(text, null, 7);
    }

    public ELabel(ImageBundle bundle)
    {
        this(null, bundle, 7);
    }
    
	public void paint(Graphics g)
    {
		// Superclass painting runs first, so the item is drawn over it.
		super.paint(g);
        
        // getBounds is parent-relative; the origin is reset so the item paints inside the label's
        // own coordinate space.
        Rectangle r = getBounds();
        r.y = r.x = 0;
        paintItem(g, r);
    }
}
