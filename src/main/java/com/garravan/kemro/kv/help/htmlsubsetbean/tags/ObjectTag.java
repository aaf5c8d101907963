/*
 * Embeds a flash-playing button for OBJECT tags. On the first opening render a CLASSID equal to
 * PLAY_FLASH_BUTTON is stripped of its prefix, loaded and instantiated, and a tag request is
 * fired; setImage then supplies the button picture named by getImageName. When a button exists,
 * each opening render pushes this tag onto the context stack and starts a click area and the
 * object on the renderer. The matching closing tag pops it and stops both, and a click fires
 * another tag request and plays the movie.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;
import com.garravan.kemro.kv.help.pagerenderer.ClickListener;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

import java.awt.Image;

/**
 * here we use the ObjectTag  for use with the {@link KvFlashPlayerClassInterface} Classes
 */
public class ObjectTag extends AbstractHTMLSubsetTag {
  /**
   * CLASSID must equal this whole string; only the part after the first ':' is used as the class
   * name.
   */
  private static final String PLAY_FLASH_BUTTON = "java:com.engel.hmi.control.PlayFlashButton";
  private static final String IMAGE_NAME = "images/flashButtonImage.gif";
  private boolean firstRender;
  private String classid;
  private String flashMovie;
  private String pathToFlashMovie;
  private Image image;
  private KvFlashPlayerClassInterface playFlashButton;
  /**
   * Constructor for ObjectTag.
   */
  public ObjectTag() {
    super();
    this.setTagId("OBJECT");
    firstRender = true;
  }

  public String getClassId() {
    return this.classid;
  }

public void setImage(Image aImage) {
	this.image=aImage;
}

public String getImageName() {
	return IMAGE_NAME;
}

/**
 * -1 marks an unspecified size; only the image name is fixed.
 */
public int getWidth() {
	return -1;
}

public int getHeight() {
	return -1;
}

public void render(PageRenderer aPageRenderer) {
    if (!isClosingTag()) {
        if(firstRender) {
            this.classid = this.getParameterValue("CLASSID");
            if(this.classid!=null && this.classid.equals(PLAY_FLASH_BUTTON)) {
                this.classid = this.classid.substring(this.classid.indexOf(':')+1);
                Class playFlashButtonClass;
                try {
                    playFlashButtonClass = getClass(this.classid);
                    // An instance of any other type leaves playFlashButton null, so the tag draws
                    // nothing, although the request below still fires.
                    Object playFlashButtonObj = playFlashButtonClass.newInstance();
                    if(playFlashButtonObj instanceof KvFlashPlayerClassInterface) {
                        this.playFlashButton = (KvFlashPlayerClassInterface)playFlashButtonObj;
                    }
                    this.fireTagRequest();
                } catch (Throwable aThrowable) {
                    // Any failure while loading or instantiating is printed and the render carries
                    // on without a button.
                    aThrowable.printStackTrace();
                }
            }
            firstRender = false;
        }
        if(this.playFlashButton!=null && classid!=null) {
            // Pushed so the closing tag can find this tag on the context stack.
            getContextStack().pushContext(this);
            aPageRenderer.startClickArea(new ObjectInnerClickListener());
            aPageRenderer.setUnderline(false);
            // The button picture is drawn only after setImage has supplied it.
            if(this.image!=null)
                aPageRenderer.startObjectTag(this.playFlashButton, this.image);
        }
    } else {
        // A closing tag acts only when an ObjectTag is on top of the context stack.
        if (getContextStack().topContext(ObjectTag.class)) {
            ObjectTag objectTag = (ObjectTag) getContextStack().popContext();
            if (objectTag.getClassId()!=null) {
                aPageRenderer.stopClickArea();
                aPageRenderer.stopObjectTag();
            }
        }
    }
}

  private class ObjectInnerClickListener implements ClickListener {
    public void mouseClicked() {
      ObjectTag.this.fireTagRequest();
      // The request is fired before the movie plays.
      ObjectTag.this.playFlashButton.playMovie();
    }

  }

  /**
   * tries to load the given class using the ObjectTag classloader
   * @param className
   * @return Class
   */
  private Class getClass(String className) throws ClassNotFoundException {
    // Calls Object's no-argument getClass, not this String overload; a null loader falls back to
    // Class.forName.
    ClassLoader loader = this.getClass().getClassLoader();
    Class returnedClass;

    if (loader!=null) {
      returnedClass=loader.loadClass(className);
    } else {
      returnedClass = Class.forName(className);
    }
    return(returnedClass);
  }
}
