package rentaria.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Pool/cache for images and their variations
 */
public class ImagePool {
    // -- instance variables
    Hashtable m_pool = new Hashtable();

    /**
     * @param key
     * @param value
     */
    public void putImage(Object key, ImageBundle value) {
        // Null bundles are ignored, and an existing key is replaced.
        if(value != null) {
            m_pool.put(key, value);
        }
    }

    public void putImage(Object key, Image image, Image altimage) {
        // A null image stores nothing, so get keeps returning any earlier entry for the key.
        if(image != null) {
            ImageBundle ib = new ImageBundle(image);
            if(altimage != null) {
                ib.setAltImage(altimage);
            }
            putImage(key, ib);
        }
    }

    /**
     * @param key
     * @param image
     */
    public void putImage(Object key, Image image) {
        putImage(key, image, null);
    }

    /**
     * @param key
     * @param path[non null]
     * @param altpath[can be null]
     */
    public void putImage(Object key, String path, String altpath) {
        // A null path stores nothing. A null altpath leaves the alternate equal to the base image.
        if(path != null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Image img = tk.getImage(path);
            Image altImg = null;
            if(altpath != null) {
                altImg = tk.getImage(altpath);
            }
            putImage(key, img, altImg);
        }
    }

    /**
     * @param key
     * @param path[non null]
     */
    public void putImage(Object key, String path) {
        putImage(key,path,null);
    }

    /**
     * @param key
     * @param url[non null]
     * @param altUrl[can be null]
     */
    public void putImage(Object key, URL url, URL altUrl) {
        if(url != null) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            Image img = tk.getImage(url);
            Image altImg = null;
            if(altUrl != null) {
                altImg = tk.getImage(altUrl);
            }
            putImage(key, img, altImg);
        }
    }

    /**
     * @param key
     * @param url[non null]
     */
    public void putImage(Object key, URL url) {
        putImage(key, url, null);
    }

    /*
     * @return a ImageBundle instance
     */
    public ImageBundle get(Object key) {
        // Null when nothing was stored under this key. Keys match by equals and hashCode.
        return (ImageBundle) m_pool.get(key);
    }

    /**
     * outermost is passed on to each bundle: false flushes only derived versions.
     */
    public void flush(boolean outermost) {
        Enumeration e = m_pool.elements();
        while(e.hasMoreElements()) {
            ((ImageBundle) e.nextElement()).flush(outermost);
        }
    }

    public void clear() {
        // Every bundle is flushed fully before the pool drops them.
        flush(true);
        m_pool.clear();
    }
}
