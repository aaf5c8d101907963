/*
 * Shows an inline image for IMG tags. On the first render it reads SRC, ALIGN, HSPACE, VSPACE and
 * USEMAP, and when SRC is present it reads WIDTH and HEIGHT and fires a tag request; the image
 * itself arrives later through setImage. Each render draws only once an image has been supplied.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean.tags;

import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;

import java.awt.Image;

public class IMGTag extends AbstractHTMLSubsetTag {
  private Image image;
  private String imageName;
  private int height;
  private int width;
  private int hSpace = 0;
  private int vSpace = 0;
  private int alignment;
  private boolean firstRender;
  private String usemap;
  /**
   * Constructor for IMGTag.
   */
  public IMGTag() {
    super();
    this.image = null;
    this.usemap = null;
    this.alignment = 0;
    this.firstRender = true;
    this.setTagId("IMG");
  }

  public void render(PageRenderer aPageRenderer) {
    if (firstRender) {
      imageName = getParameterValue("SRC");
      if(imageName!=null) {
        String align = getParameterValue("ALIGN");
        // ALIGN absent or MIDDLE gives 1, TOP gives 2, and any other value gives 0.
        if (align!=null && !align.equalsIgnoreCase("MIDDLE")) {
          if (align.equalsIgnoreCase("TOP")) {
            alignment = 2;
          } else {
            alignment = 0;
          }
        } else {
          alignment = 1;
        }
        getImage();
      }
      String h = getParameterValue("HSPACE");
      // A non-numeric HSPACE or VSPACE makes Integer.parseInt throw NumberFormatException out of
      // render.
      if(h!=null)
        hSpace = Integer.parseInt(h);
      String v = getParameterValue("VSPACE");
      if(v!=null)
        vSpace = Integer.parseInt(v);
      usemap = getParameterValue("USEMAP");
	  // A map reference such as "#nav" is reduced to "nav".
	  if(usemap!=null && usemap.startsWith("#"))
	  	usemap=usemap.substring(1);
      firstRender = false;
    }
    // Until setImage has supplied an image, render draws nothing.
    if(image!=null)
      aPageRenderer.drawImage(image, alignment, hSpace, vSpace, usemap);
  }


  /**
   * Sets the image.
   * @param aImage The image to set
   */
  public void setImage(Image aImage) {
    this.image = aImage;
  }

  /**
   * Returns the imageName.
   * @return String
   */
  public String getImageName() {
    return imageName;
  }

  /**
   * Returns the width.
   * @return int
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height.
   * @return int
   */
  public int getHeight() {
    return height;
  }

  /* -----------  private section  ----------- */

  private void getImage() {
    String widthStr = getParameterValue("WIDTH");
    String heightStr = getParameterValue("HEIGHT");
    // -1 marks a dimension the tag does not specify.
    width = -1;
    height = -1;
    if (widthStr!=null)
      width = Integer.parseInt(widthStr);
    if (heightStr!=null)
      height = Integer.parseInt(heightStr);
    // Width and height are set before the request fires, so they are already in place if getWidth
    // and getHeight are read while it is handled.
    fireTagRequest();
  }

}
