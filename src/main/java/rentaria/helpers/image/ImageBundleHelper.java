package rentaria.helpers.image;

import rentaria.image.ImageBundle;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Class for instantiating a ImageBundle object
 * from an argument array.
 *
 */
public class ImageBundleHelper extends ImageBundle {
    /**
     * Shared placeholder for the no-argument constructor, since ImageBundle rejects a null image.
     */
    static final Image DEF_IMG = Toolkit.getDefaultToolkit().createImage(new byte[1]);

    /**
     * Constructs a <code>ImageBundleHelper</code>.
     *
     * @param args arguments needed to construct the object.
     */
    public ImageBundleHelper(Object[] args) {
        // args[0] is the image. A name is taken only when exactly two entries are given.
        super((Image)args[0], args.length == 2 ? (String)args[1] : null);
    }

    /**
     * Default constructor, uses a placeholder image
     */
    public ImageBundleHelper() {
        super(DEF_IMG /* image */);
    }
}
