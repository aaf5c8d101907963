/*
 * Wraps a base image and lazily builds and caches derived versions (half size, dim, inverse,
 * highlighted, grey) through ImageUtils. Each getter creates its version on the first call, under
 * the object lock. The alternate image starts as the base image and may be replaced. Serialization
 * writes only the base and alternate images as raw pixel data, plus the name, so derived versions
 * come back null and are rebuilt on demand. flush releases the derived images, and releases the
 * base and alternate ones too when outermost.
 */
package rentaria.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Holds an image and some variations.
 */
public class ImageBundle implements ImageObserver, Serializable {
    private Image m_image = null;
    private Image m_gray = null;
    private Image m_dim = null;
    private Image m_hi = null;
    private Image m_inverse = null;
    private Image m_alt = null;
    /**
     * Cached half-size bundle, which holds its own derived versions.
     */
    private ImageBundle m_half = null;
    private String m_name;

    /**
     * @param image
     */
    public ImageBundle(Image image){
        this(image, null);
    }
    /**
     * @param image
     * @param aname
     */
    public ImageBundle(Image image, String aname) {
        m_name = aname;
        // A null image is rejected with a NullPointerException carrying the class name.
        if(image != null) {
            m_alt = image;
            m_image = m_alt;
        } else {
            throw new NullPointerException(getClass().getName());
        }
        ImageUtils.ensureImageLoad(m_image);
    }

    public synchronized final void flush(boolean outermost) {
        if(m_image != null) {
            // Base and alternate images are flushed only on an outermost call, but derived ones
            // are always flushed.
            if(outermost) {
                m_image.flush();
            }
        }
        if(m_alt != null) {
            if(outermost) {
                m_alt.flush();
            }
        }
        if(m_inverse != null) {
            m_inverse.flush();
        }
        if(m_dim != null) {
            m_dim.flush();
        }
        if(m_hi != null) {
            m_hi.flush();
        }
        if(m_gray != null) {
            m_gray.flush();
        }
        if(m_half != null) {
            // The half bundle is flushed fully because its base image was derived from this one.
            m_half.flush(true);
        }
    }

    /**
     * @return base image
     */
    public Image getImage() {
        return m_image;
    }

    public Image getAltImage() {
        return m_alt;
    }

    /**
     * set it, later use
     */
    public void setAltImage(Image altImage) {
        // A null argument is ignored, keeping the current alternate image.
        if(altImage != null) {
            m_alt = altImage;
        }
    }

    /**
     * @return bundle scaled to half width and height
     */
    public synchronized ImageBundle getHalfBundleVersion() {
        if(m_half == null) {
            // Sizes are halved with integer division, so a 41x30 image gives a 20x15 bundle.
            int w = m_image.getWidth(this);
            int h = m_image.getHeight(this);
            m_half =
                new ImageBundle(ImageUtils.createScaledImage(m_image,
                                                             w / 2,
                                                             h / 2));
        }
        return m_half;
    }

    /**
     * @return dim[beta] version
     */
    public synchronized Image getDimVersion() {
        if(m_dim == null) {
            m_dim = ImageUtils.createDimImage(m_image);
        }
        return m_dim;
    }

    /**
     * store if != null
     */
    public synchronized void setCustomDimVersion(Image dim) {
        // A null argument keeps the current dim version.
        if(dim != null) {
            m_dim = dim;
        }
    }

    /**
     * @return inverse version
     */
    public synchronized Image getInverseVersion() {
        if(m_inverse == null) {
            m_inverse = ImageUtils.createInverseImage(m_image);
        }
        return m_inverse;
    }

    /**
     * @return highligted version
     */
    public synchronized Image getHiLightedVersion() {
        if(m_hi == null) {
            m_hi = ImageUtils.createHiLightedImage(m_image,
                                                   m_image.getWidth(this));
        }
        return m_hi;
    }

    /**
     * @return grey version
     */
    public synchronized Image getGrayVersion() {
        if(m_gray == null) {
            m_gray =  ImageUtils.createGrayImage(m_image);
        }
        return m_gray;
    }

    /**
     * store if != null
     */
    public synchronized void setCustomGrayVersion(Image gray) {
        if(gray != null) {
            m_gray = gray;
        }
    }

    public boolean imageUpdate(Image img,
                               int infoflags,
                               int x, int y,
                               int width, int height) {
        boolean ret = false;
        // Returns true, asking for more updates, until the image has fully loaded or loading has
        // aborted.
        if((infoflags & (ImageObserver.ABORT|ImageObserver.ALLBITS)) == 0) {
            // not yet ready
            ret = true;
        }
        return ret;
    }

    private final void imageToData(Image img, ObjectOutput oo)
        throws IOException {

        if(img != null) {
            // Grabs the whole image as default RGB and retries up to five times when grabPixels
            // returns false or is interrupted.
            PixelGrabber pg =
                new PixelGrabber(img, 0, 0, -1, -1, true);
            for(int j=0;j<5;j++) {
                try{
                    if(pg.grabPixels() == true) {
                        int[] pixels = (int[]) pg.getPixels();
                        // Writes the width, height and pixel array in the order dataToImage reads
                        // them.
                        oo.writeInt(pg.getWidth());
                        oo.writeInt(pg.getHeight());
                        oo.writeObject(pixels);
                        return;
                    }
                }
                catch(InterruptedException inte) { /* ignore */ }
            }
        }
        // A width of -1 marks a null or ungrabbable image.
        oo.writeInt(-1);
    }

    private final Image dataToImage(ObjectInput oi)
        throws IOException, ClassNotFoundException {

        int width = oi.readInt();
        // A -1 width written by imageToData yields null.
        if(width > -1) {
            int height = oi.readInt();
            int[] pixels = (int[]) oi.readObject();
            // The scanline stride equals the width because the grabbed array holds whole rows with
            // no padding.
            MemoryImageSource mis =
                new MemoryImageSource(width,height,pixels,0,width);
            Image img = Toolkit.getDefaultToolkit().createImage(mis);
            ImageUtils.ensureImageLoad(img);
            return img;
        }
        else {
            return null;
        }
    }

    public void setName(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * The write order here must match readObject: base image, alternate image, then name.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException{
        // -- image
        imageToData(m_image, oos);
        imageToData(m_alt, oos);
        // -- name
        oos.writeObject(m_name);
    }

    private void readObject(ObjectInputStream ois)
        throws IOException, ClassNotFoundException {
        // -- image
        m_image = dataToImage(ois);
        m_alt = dataToImage(ois);
        // -- name
        m_name = (String) ois.readObject();
    }
}
