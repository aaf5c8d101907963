package rentaria.helpers.item;

import rentaria.awt.item.IconicItem;
import rentaria.image.ImageBundle;

import java.awt.Image;

/**
 * Class for instantiating a IconicItem object
 * from an argument array.
 *
 */
public class IconicItemHelper extends IconicItem {
    /**
     * Constructs a <code>IconicItemHelper</code>.
     *
     * @param args arguments needed to construct object.
     */
    public IconicItemHelper(Object[] args) {
        // args holds the name, justification, image (may be null) and image position. The two
        // Integer entries must not be null.
        setName((String)args[0]);
        setJustification(((Integer)args[1]).intValue());
        // A null image leaves no bundle set, since ImageBundle rejects null.
        if ((Image)args[2] != null) {
            setImageBundle(new ImageBundle((Image)args[2]));
        }
        setImagePosition(((Integer)args[3]).intValue());
    }
}
