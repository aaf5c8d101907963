package rentaria.image;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * <p>Contains utility methods for handling images and other common
 * image manipulation methods, such as highlighting images, grey
 * scaling, dimming, etc. Also allows for the specification of
 * filters through with the above manipulations can be performed.</p>
 *
 * <p>This class also manages an {@link rentaria.image.ImagePool image pool}</p>
 *
 * <p>An alternate <em>codebase</em> may be set for loading images if
 * the standard <code>getResource()</code> can not find the image.
 * </p>
 *
 * @see rentaria.image.ImagePool
 * @see java.awt.MediaTracker
 * @see java.awt.image.ImageFilter
 */

public abstract class ImageUtils
{
    private static ImagePool    m_imgPool   = null;
    private static URL          m_codebase;
    private static boolean      m_tryresstream = false;

    /* The installed filters. Each setter only installs its filter if
     * none has been installed yet.
     */

    private static ImageFilter   m_dimFilter = null;
    private static ImageFilter   m_hiFilter  = null;
    private static ImageFilter   m_grayFilter= null;
    private static ImageFilter   m_invFilter = null;

    /**
     * Each setter keeps only the first filter it receives, so these defaults stay installed and
     * later calls to the setters change nothing.
     */
    static
    {
        setInverseImageFilter(new InversionFilter());
        setDimImageFilter(new DimImageFilter());
        setGrayScaleImageFilter(new GrayScaleFilter());
        setHiLightedImageFilter(new HiLightImageFilter());
    }

    /**
     * Sets up an <em>alternate image load base</em> that is to be used
     * should the standard <code>getResource()</code> call fail when
     * loading images.
     *
     */

    public static final void setAltImageLoadBase(URL codebase)
    {
        m_codebase = codebase;
    }

    /**
     * When true, getImageResource tries getResourceAsStream before falling back to getResource.
     */
    public static final void setUseResourceStream(boolean w) { m_tryresstream = w; }

    /**
     * Loads in the requested image, falling back to the alternate image
     * load base if the resource could not be loaded.
     */

    public static final Image getImageResource(Class c, String rname)
    {
        // Tries, in order: the resource stream (if enabled), the resource URL's content as an
        // ImageProducer or InputStream, then the alternate codebase. Failures in the first steps
        // are swallowed so the codebase step still runs. Returns null if every step fails.
        InputStream    istr  = null;
        Image          img   = null;
        URL            url;

        Toolkit tk = Toolkit.getDefaultToolkit();

        try
        {
            if(m_tryresstream)
                istr = c.getResourceAsStream(rname);

            if(istr == null)
            {
                try
                {
                    if((url = c.getResource(rname)) != null)
                    {
                        Object o = url.getContent();
                        ImageProducer producer;

                        // Producer content becomes an image directly, with no bytes read here.
                        if(o instanceof ImageProducer)
                        {
                            producer = (ImageProducer) o;
                            return(tk.createImage(producer));
                        }

                        if(o instanceof InputStream)
                            istr = (InputStream) o;
                    }
                }
                catch(Throwable e) { istr = null; }
            }

            // False for null, so this block runs only when some stream was obtained.
            if(istr instanceof InputStream)
            {
                byte     imgbytes[] = null;

                // The stream size is unknown (available() is not a reliable length), so read it
                // in blocks
                int      n;

                ByteArrayOutputStream baos;

                imgbytes = new byte[1024];

                baos    = new ByteArrayOutputStream();

                while((n = istr.read(imgbytes)) != -1)
                    baos.write(imgbytes, 0, n);

                baos.flush();
                imgbytes = baos.toByteArray();
                istr.close();
                baos.close();

                return(tk.createImage(imgbytes));
            }
        }
        catch(Exception e) { istr = null; }

        // Reached when no stream or producer was usable or reading threw. The image is then looked
        // up under the codebase using the class's package path.
        if(m_codebase != null)
        {
            if(c != null)
            {
                try
                {
                    String path = rname;
                    String clname = c.getName().replace('.', '/');
                    int    ix = clname.lastIndexOf('/');

                    // Example: class a.b.C with rname "x.gif" gives "a/b/x.gif" relative to the
                    // codebase. A class in the default package uses rname as is.
                    if(ix >= 0)
                    {
                        StringBuffer    buf = new StringBuffer();

                        buf.append(clname); buf.setLength(ix + 1);
                        buf.append(rname); path = buf.toString(); buf.setLength(0);
                    }

                    if((url = new URL(m_codebase, path)) != null)
                        img = Toolkit.getDefaultToolkit().getImage(url);
                }
                catch(Exception e) { istr = null; }
            }
        }

        return(img);
    }

    public static final String makeKeyFrom(Class c, String rname)
    {
        // Prefixes rname with the class's package and a dot: class a.b.C and "x.gif" give
        // "a.b.x.gif". A null class or a default-package class leaves rname unchanged.
        String        name;

        if(c != null)
        {
            name = c.getName();
            int       ix = name.lastIndexOf('.');
            StringBuffer    buf = new StringBuffer();

            if(ix >= 0)
            {
                buf.append(name);
                buf.setLength(ix + 1);
                buf.append(rname);
                rname = buf.toString();
            }
        }

        return(rname);
    }

    /**
     * Returns the global image cache that may be shared.
     *
     * @see rentaria.image.ImagePool
     */

    public static final ImagePool getImagePool()
    {
        // Created on first use; every later call returns the same pool.
        if(m_imgPool == null)
            m_imgPool = new ImagePool();

        return(m_imgPool);
    }

    /**
     * Returns a new {@link java.awt.Image image} with the
     * supplied {@link java.awt.image.ImageFilter filter}
     * applied.
     */

    public static final Image createFilteredImage(Image img, ImageFilter filt)
    {
        Image               ret = null;
        FilteredImageSource src;

        // Returns null if either argument is null. The filtered pixels are produced from the
        // source image only when requested.
        if(img != null && filt != null)
        {
            src = new FilteredImageSource(img.getSource(), filt);
            ret = Toolkit.getDefaultToolkit().createImage(src);
        }

        return(ret);
    }

    private static Component m_trackingComponent = null;
    private static MediaTracker m_tracker = null;

    public static final boolean ensureImageLoad(Image img)
    {
        // Blocks until img has loaded or failed, using a MediaTracker bound to the assigned
        // component. Returns false at once if no component was assigned.
        boolean ret = false;

        if(m_trackingComponent != null || m_tracker != null)
        {
            // Locks the same class monitor that the static synchronized methods use, so
            // assignTrackingComponent cannot swap the tracker during a wait.
            synchronized(ImageUtils.class)
            {
                if(m_tracker == null)
                    m_tracker = new MediaTracker(m_trackingComponent);

                if(m_tracker != null)
                {
                    m_tracker.addImage(img, 0);

                    // An interrupted or failed wait still removes the image and reports true.
                    try { m_tracker.waitForID(0); } catch(Exception e1) {}

                    // All images share ID 0, so removing each one keeps later waits from covering
                    // earlier images.
                    m_tracker.removeImage(img, 0); ret = true;
                }
            }
        }

        return(ret);
    }

    /**
     * Registers the component that the media tracker will use to
     * wait for images to be ensured loaded.
     *
     * @see #ensureImageLoad
     * @see java.awt.MediaTracker
     * @see java.awt.Component
     */

    public static synchronized final void assignTrackingComponent(Component c)
    {
        // Dropping the tracker makes the next ensureImageLoad build one for the new component.
        if(m_trackingComponent != c)
        {
            m_trackingComponent = c;
            m_tracker = null;
        }
    }

    /**
     * <p>Highlights the specified image using the installed
     * {@link java.awt.image.ImageFilter filter}</p>
     *
     * @param img        The base image to be highlighted
     * @param hindex     Unused.
     */

    public static Image createHiLightedImage(Image img, int hindex)
    {
        Image       ret = null;
        ImageFilter hfilt;

        if(img != null)
        {
            // With no filter installed the original image is returned itself, not a copy; the dim,
            // gray and inverse methods do the same.
            if((hfilt = m_hiFilter) != null)
                ret = createFilteredImage(img, hfilt);
            else
                ret = img;
        }

        return(ret);
    }

    /**
     * Produces a dimmed version of the supplied image.
     */

    public static Image createDimImage(Image img)
    {
        Image       ret = null;
        ImageFilter dfilt;

        if(img != null)
        {
            if((dfilt = m_dimFilter) != null)
                ret = createFilteredImage(img, dfilt);
            else
                ret = img;
        }

        return(ret);
    }

    /**
     * Produces a grey-scale version of the supplied image
     */

    public static Image createGrayImage(Image img)
    {
        Image       ret = null;
        ImageFilter gfilt;

        if(img != null)
        {
            if((gfilt = m_grayFilter) != null)
                ret = createFilteredImage(img, gfilt);
            else
                ret = img;
        }

        return(ret);
    }

    /**
     * Produces an inverse version of the supplied image.
     */

    public static Image createInverseImage(Image img)
    {
        Image       ret = null;
        ImageFilter ifilt;

        if(img != null)
        {
            if((ifilt = m_invFilter) != null)
                ret = createFilteredImage(img, ifilt);
            else
                ret = img;
        }

        return(ret);
    }

    /**
     * One shared filter, reconfigured on every call; the method is synchronized so two callers
     * cannot mix alpha and colour settings.
     */
    private static TransparencyFilter        m_alphaFilter = null;

    /**
     * Creates a new image from a base image in which the pixels of the
     * supplied colour are given the supplied alpha value.
     */

    public static synchronized Image createTransparentImage(Image img, int alpha, int cred, int cgreen, int cblue)
    {
        Image                   ret     = null;

        if(img != null)
        {
            // setAlpha ignores values outside 0..255, leaving the previous alpha (255 when the
            // filter is first created).
            if(m_alphaFilter == null)
                m_alphaFilter = new TransparencyFilter(alpha);
            else
                m_alphaFilter.setAlpha(alpha);

            m_alphaFilter.setAlphaOnlyFor(cred, cgreen, cblue);

            ret = createFilteredImage(img, (ImageFilter) m_alphaFilter.clone());

        }

        return(ret);
    }

    public static Image createScaledImage(Image img, int dx, int dy)
    {
        Image           ret = null;
        ImageFilter     filt;

        if(img != null)
        {
            // The target width and height belong to the filter, so each call needs a new one.
            filt = new AreaAveragingScaleFilter(dx, dy);
            ret = createFilteredImage(img, filt);
        }

        return(ret);
    }

    public final static synchronized void setGrayScaleImageFilter(ImageFilter filt)
    {
        if(m_grayFilter == null)
            m_grayFilter = filt;
    }

    public final static synchronized void setHiLightedImageFilter(ImageFilter filt)
    {
        if(m_hiFilter == null)
            m_hiFilter = filt;
    }

    public final static synchronized void setDimImageFilter(ImageFilter filt)
    {
        if(m_dimFilter == null)
            m_dimFilter = filt;
    }

    public final static synchronized void setInverseImageFilter(ImageFilter filt)
    {
        if(m_invFilter == null)
            m_invFilter = filt;
    }
}
