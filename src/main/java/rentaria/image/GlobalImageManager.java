/*
 * Tracks which image contexts use which images through two static maps kept as mirrors: image to
 * list of contexts, and context to list of images. register adds the pair to both maps and skips
 * duplicates. deregister removes a context from every image it used, drops images that no context
 * uses any more, and flushes each of that context's images.
 */
package rentaria.image;

import rentaria.util.NSHashtable;
import rentaria.util.NSVector;

import java.awt.Image;
import java.util.Dictionary;

/**
 * Manager for releaseing memory used by images when images are not reused
 */
abstract class GlobalImageManager {

    static Dictionary m_image2Vec = new NSHashtable();
    static Dictionary m_appc2Vec  = new NSHashtable();

    public final static void register(Image img, AppImageContext appc) {
        // image to appcontext
        Object o  = m_image2Vec.get(img);
        // An existing list gains the entry only if it is not already in it, so repeated
        // registration has no effect.
        if(o != null) {
            NSVector v = (NSVector) o;
            int idx = v.indexOf(appc,0);
            boolean isReg = (idx >= 0);
            if( (isReg == false) && true) {
                v.addElement(appc);
            }
        }
        else{
            NSVector v = new NSVector();
            v.addElement(appc);
            m_image2Vec.put(img,v);
        }
        // appc. to image
        o = m_appc2Vec.get(appc);
        if(o != null) {
            NSVector v = (NSVector) o;
            int idx = v.indexOf(img,0);
            boolean isReg = (idx >= 0);
            if( (isReg == false) && true) {
                v.addElement(img);
            }
        }
        else{
            NSVector v = new NSVector();
            v.addElement(img);
            m_appc2Vec.put(appc,v);
        }
    }

    public final static void deregister(AppImageContext appc) {
        Object o = m_appc2Vec.get(appc);
        if(o != null){
            NSVector v = (NSVector) o;
            int size = v.size();
            for(int i=0;i<size;i++){
                Image img = (Image) v.elementAt(i);
                Object ti = m_image2Vec.get(img);
                if(ti != null){
                    NSVector tmp = (NSVector) ti;
                    tmp.removeElement(appc);
                    // An image leaves the map once its last context is removed.
                    if(tmp.size() == 0)
                        m_image2Vec.remove(img);
                }
                img.flush();
            }
            v.removeAllElements();
            m_appc2Vec.remove(appc);
        }
    }
}
