package rentaria.helpers.item;

import rentaria.awt.item.ImageItem;

import java.awt.Image;

/**
 * Class for instantiating a ImageItem object
 * from an argument array.
 *
 */
public class ImageItemHelper extends ImageItem{

    /**
     * Constructs a <code>ImageItemHelper</code>.
     *
     * @param args arguements needed to construct object.
     */
    public ImageItemHelper(Object[] args) {
        // args holds the name, justification (Integer), image and image position (Integer), all
        // four required, in this order.
        setName((String)args[0]);
        setJustification(((Integer)args[1]).intValue());
        setImage((Image)args[2]);
        setImagePosition(((Integer)args[3]).intValue());
    }
}
