/*
 * Caches up to five scaled copies of one image, one for each requested size. getImage returns the
 * original when its size fits. Otherwise it returns a cached copy that fits, or scales a new
 * SCALE_FAST copy into the first empty slot. When all five slots are taken, the cache is replaced
 * by one that holds only the new size.
 */
package com.garravan.kemro.kvs.teach.util;

import java.awt.Image;
import java.awt.image.ImageObserver;

public class KvtMultiSizeImage {
    public Img[] img = new Img[5];
    public Img orig;
    String name;
    
    public KvtMultiSizeImage(Image img, String name)
    {
        orig = new Img(img);
        this.name = name;
    }
    
    public Image getImage(int w, int h)
    { 
        if(orig.hasRightSize(w,h))
        {
            return orig.img;
        }
        // Slots fill from left to right, so the first null slot means no later slot is in use.
        for(int i = 0; i < img.length; i++)
        {
            if(img[i] == null)
            {
                img[i] = new Img(orig.img,w,h);
                return img[i].img;
            }
            else if(img[i].hasRightSize(w,h))
            {
                return img[i].img;
            }
        }
        // cache full: start over with only the new size
        img = new Img[]{new Img(orig.img,w,h),null,null,null,null};
        return img[0].img;
    }

    private class Img{
        Image img;
        int w,h;
        
        public Img(Image img)
        {
            this(img,null,img.getWidth(null),img.getHeight(null));
        }
        public Img(Image img,ImageObserver iob,int w, int h) {
            this.img = img;
            this.w = w;
            this.h = h;
        }
        
        public Img(Image img,int w, int h) {
            this(img.getScaledInstance(w,h,Image.SCALE_FAST),null,w,h);
        }
        
        public boolean hasRightSize(int w, int h)
        {
            // A negative size means the image was not yet loaded when it was measured, because AWT
            // reports -1, so the size is measured again here.
            if(this.w < 0 || this.h < 0)
            {
                this.w = img.getWidth(null);
                this.h = img.getHeight(null);
            }
            // A request fits when each dimension lies between the stored size and the stored size
            // + 2, inclusive; for a stored size of 32x32, requests from 32 to 34 in each dimension
            // fit.
            if(w < this.w || w > this.w + 2 || h < this.h || h > this.h + 2)
            {
                return false;
            }
            
            return true;
        }
        
    }
}
