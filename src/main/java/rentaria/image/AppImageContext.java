/*
 * Per-application image cache. It loads bundles into its own pool by class resource or file name
 * and registers each loaded image with GlobalImageManager. On dispose it deregisters and flushes
 * them.
 */
package rentaria.image;

import java.awt.Image;
import java.awt.Toolkit;

/**
 * Store images for this app
 */
public class AppImageContext {
    ImagePool m_imagepool = new ImagePool();

    public void dispose() {
        GlobalImageManager.deregister(this);
        m_imagepool.clear();
    }

    /**
     * Does an
     * imagepool.get(ImageUtils.makeKeyFrom(resourceClass,name)), if
     * resouce !exist it creates a @see ImageBundle, performs a map
     * and returns it
     */
    public ImageBundle getImageBundledResource(Class resourceClass, String name){
        ImagePool p = m_imagepool;
        String k = ImageUtils.makeKeyFrom(resourceClass, name);
        ImageBundle image = m_imagepool.get(k);
        if(image == null){
            Image img = null;

            try {
                Image res =
                    ImageUtils.getImageResource(resourceClass, name);
                // If no class resource is found, the name is tried as a file path through the
                // default toolkit.
                if (res == null)
                    res =
                    Toolkit.getDefaultToolkit().getImage(name);
                if (res != null) {
                    GlobalImageManager.register(res, this);
                    p.putImage(k, res);
                    image = m_imagepool.get(k);
                }
            } catch (Exception e) {
            }
        }
        // Returns null when nothing is cached and loading finds no image or throws.
        return image;
    }
}
