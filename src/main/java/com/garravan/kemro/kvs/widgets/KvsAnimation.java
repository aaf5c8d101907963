/*
 * Displays one image inside an AWT component and moves it to match a two-dimensional position
 * given in the units of a logical area. The position comes from setCurrentPos, from the X/Y value
 * setters, or from two PLC variables whose change listeners feed those setters. calcPosition
 * scales the position to pixels within the component's size, and updateDisplay picks the image,
 * recomputes the pixel position and repaints the old and new image rectangles. An attached
 * ImageController chooses the image if one is set; otherwise a default, corner or area image is
 * chosen from where the position lies relative to the area. A change of image resets the anchor
 * offsets and notifies ImageChangedListeners, and readObject reloads the images from their
 * persisted file names.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.ImageChangedEvent;
import com.garravan.kemro.kv.widgets.ImageChangedListener;
import com.garravan.kemro.kv.widgets.KvArea;
import com.garravan.kemro.kv.widgets.KvAreaImageElem;
import com.garravan.kemro.kv.widgets.KvAreaImages;
import com.garravan.kemro.kv.widgets.KvPosition;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class KvsAnimation extends java.awt.Component
	                              implements java.io.Serializable {

  //===========================================================================
  private      static Category CAT = Category.getInstance(KvsAnimation.class.getName());
  //===========================================================================
  // -------put all external fields, which are allowed to persist -------------
  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  private String         defaultImageFilename = "";
  private String         upperLeftImageFilename = "";
  private String         upperRightImageFilename = "";
  private String         lowerLeftImageFilename = "";
  private String         lowerRightImageFilename = "";
  /**
   * Holds the logical area that positions are expressed in (area) and a list of sub-areas, each
   * with its own image; calcPosition and chooseCurrentImage both dereference area, so it must be
   * set.
   */
  private KvAreaImages   areaImages = new KvAreaImages();
  /**
   * Position in area units; the constructor starts it at (0,0), and paint draws nothing while it
   * is null.
   */
  private KvPosition     currentPos;
  /**
   * Variables whose value changes drive the X and Y coordinates; null when no variable is
   * attached.
   */
  private KVariable      xVariable;
  private KVariable      yVariable;
  /**
   * When set, this supplies the image directly and overrides the corner and area selection.
   */
  private ImageController imgController;
  //---------------------------------------------------------------------------
  // transient fields
  //---------------------------------------------------------------------------
  private transient Image                defaultImage;
  private transient Image                upperLeftImage;
  private transient Image                upperRightImage;
  private transient Image                lowerLeftImage;
  private transient Image                lowerRightImage;
  /**
   * currImage is the image being drawn; lastImage is the one last reported to listeners, compared
   * by identity so an ImageChangedEvent fires only on a real change.
   */
  private transient Image                currImage;
  private transient Image                lastImage;
  /**
   * Not persisted; readObject creates a fresh empty vector, so listeners registered before
   * serialization are not restored.
   */
  private transient Vector               imageChangedListeners;

  //---------------------------------------------------------------------------
  // "local" fields
  //---------------------------------------------------------------------------
  private java.awt.Rectangle currentClipArea = new java.awt.Rectangle(0,0, Integer.MAX_VALUE, Integer.MAX_VALUE);
  /**
   * Clip rectangles are in component pixels; currentClipArea starts out covering everything, so
   * the first updateDisplay repaints the whole component, and afterwards it tracks the last drawn
   * image bounds.
   */
  private java.awt.Rectangle newClipArea = new java.awt.Rectangle(0,0, 0, 0);
  private java.awt.Rectangle tempClipArea = new java.awt.Rectangle(0,0, 0, 0);
  /**
   * Anchor choices for imageHandlePosition; the anchor point of the image is placed at the scaled
   * position, and updateImageHandles maps each value to a pixel offset.
   */
  public static final int    UPPER_LEFT_CORNER = 0;
  public static final int    LOWER_LEFT_CORNER = 1;
  public static final int    UPPER_RIGHT_CORNER = 2;
  public static final int    LOWER_RIGHT_CORNER = 3;
  public static final int    CENTER = 4;
  private int                imageHandlePosition = CENTER;
  /**
   * Offset in pixels from the image's top-left corner to its anchor, subtracted in calcPosition.
   */
  private int                imageHandleX;
  private int                imageHandleY;
  /**
   * Inner listeners bound to this instance; the same objects are passed to registerVariable and to
   * remove, so detaching works by identity.
   */
  private ValueChangedListener xListener = new XVarChangedListener();
  private ValueChangedListener yListener = new YVarChangedListener();
  /**
   * Top-left pixel where paint draws currImage; it holds (-1,-1) when no position or image is
   * available.
   */
  private Point              imgPos;

  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public KvsAnimation() {
    super();
    imageChangedListeners = new Vector();
    currentPos = new KvPosition(0.0,0.0);
    imgPos = new Point(-1, -1);
  }

  /**
   * Restores transient state after default deserialization: a new listener vector and every image
   * reloaded from its stored filename, including each area image element. currImage stays null, so
   * paint draws nothing until something calls updateDisplay.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    imageChangedListeners = new Vector();
    defaultImage = loadSetImage(defaultImageFilename);
    upperLeftImage = loadSetImage(upperLeftImageFilename);
    upperRightImage = loadSetImage(upperRightImageFilename);
    lowerLeftImage = loadSetImage(lowerLeftImageFilename);
    lowerRightImage = loadSetImage(lowerRightImageFilename);
    // areaImages may arrive null or without a list; both cases skip reloading.
    if (areaImages != null && areaImages.imageList != null) {
      Enumeration enumeration = areaImages.imageList.elements();
      while (enumeration.hasMoreElements()) {
        KvAreaImageElem areaImageElem = (KvAreaImageElem)enumeration.nextElement();
        areaImageElem.image = ImageLoader.loadIcon(areaImageElem.filename);
      }
    }
  }

  // An image whose name was never set stays null, as in a new component.
  private static Image loadSetImage(String filename) {
    return filename == null || filename.length() == 0 ? null : ImageLoader.loadIcon(filename);
  }

  //---------------------------------------------------------------------------
  //---------------------------------------------------------------------------
  public void setImageController(ImageController ic) {
    // The old controller is detached first so it no longer points back to this component, then the
    // new one is attached; updateDisplay re-selects the image, which comes from the controller
    // whenever one is set.
    if (imgController != null) {
      imgController.setAnimation(null);
    }
    imgController = ic;
    if (imgController != null) {
      imgController.setAnimation(this);
    }
    updateDisplay();
  }

  //----------------------------------------------------
  // Property:  defaultImageFilename
  //----------------------------------------------------
  public void setDefaultImageFilename(String aString) {
    // Setting a filename reloads the image at once and refreshes the display; the four corner
    // filename setters follow the same pattern.
    defaultImageFilename = aString;
    defaultImage = ImageLoader.loadIcon(defaultImageFilename);
    updateDisplay();
  }

  //
  // Override java.awt.Component methods to recalc if size changes
  //
  public void setSize(java.awt.Dimension d) {
    // Resizing changes the pixel scale, so the image position is recomputed; no repaint is
    // requested here.
    super.setSize(d);
    calcPosition();
  }

  //----------------------------------------------------
  public void setSize(int width, int height) {
    super.setSize(width, height);
    calcPosition();
  }

  //----------------------------------------------------
  // Property:  imageHandlePosition
  //----------------------------------------------------
  public void setImageHandlePosition(int aPos) {
    // Handle offsets need the image size, so they are recomputed here only when an image is
    // chosen; otherwise chooseCurrentImage computes them once an image appears. A repaint follows
    // only if the new anchor actually moves the image.
    imageHandlePosition = aPos;
    if (currImage != null) {
      updateImageHandles();
    }
    if (calcPosition()) {
      updateDisplay();
    }
  }

  public int getImageHandlePosition() {
    return imageHandlePosition;
  }

  //----------------------------------------------------
  // Property:  currentPos
  //----------------------------------------------------
  public void setCurrentPos(KvPosition newPos) {
    // Equal positions are ignored. updateDisplay, and with it image re-selection, runs only when
    // calcPosition reports a new pixel position, which needs a current image.
    if (!currentPos.equals(newPos)) {
      currentPos = newPos;
      if (calcPosition()) {
        updateDisplay();
      }
    }
  }

  //----------------------------------------------------
  // Property:  upperLeftImageFilename
  //----------------------------------------------------
  public void setUpperLeftImageFilename(String aString) {
    upperLeftImageFilename = aString;
    upperLeftImage = ImageLoader.loadIcon(upperLeftImageFilename);
    updateDisplay();
  }

  //----------------------------------------------------
  // Property:  upperRightImageFilename
  //----------------------------------------------------
  public void setUpperRightImageFilename(String aString) {
    upperRightImageFilename = aString;
    upperRightImage = ImageLoader.loadIcon(upperRightImageFilename);
    updateDisplay();
  }

  //----------------------------------------------------
  // Property:  lowerLeftImageFilename
  //----------------------------------------------------
  public void setLowerLeftImageFilename(String aString) {
    lowerLeftImageFilename = aString;
    lowerLeftImage = ImageLoader.loadIcon(lowerLeftImageFilename);
    updateDisplay();
  }

  //----------------------------------------------------
  // Property:  lowerRightImageFilename
  //----------------------------------------------------
  public void setLowerRightImageFilename(String aString) {
    lowerRightImageFilename = aString;
    lowerRightImage = ImageLoader.loadIcon(lowerRightImageFilename);
    updateDisplay();
  }

  //----------------------------------------------------
  // Property:  areaImages
  //----------------------------------------------------
  public void setAreaImages(KvAreaImages newAreaImages) {
    // A null argument or null list is replaced by empty ones so later enumeration never meets
    // null; each element's image is then loaded from its filename.
    if (newAreaImages == null) {
      newAreaImages = new KvAreaImages();
    }
    if (newAreaImages.imageList == null) {
      newAreaImages.imageList = new Vector();
    }
    areaImages = newAreaImages;
    Enumeration enumeration = areaImages.imageList.elements();
    KvAreaImageElem areaImageElem;
    while (enumeration.hasMoreElements()) {
      areaImageElem = (KvAreaImageElem)enumeration.nextElement();
      areaImageElem.image = ImageLoader.loadIcon(areaImageElem.filename);
    }
    updateDisplay();
  }

  //-----------------------------------------------------------------------------
  public void setCurrentXValue(double val) {
    // Keeps the Y coordinate and replaces X; with no position yet, Y starts at 0.0.
    if (currentPos != null) {
      setCurrentPos(new KvPosition(val, currentPos.y));
    }
    else {
      currentPos = new KvPosition(val, 0.0);
      setCurrentPos(currentPos);
    }
  }
  public void setCurrentYValue(double val) {
    if(currentPos != null) {
      setCurrentPos(new KvPosition(currentPos.x, val));
    }
    else {
      setCurrentPos(new KvPosition(0.0, val));
    }
  }
  public void setXVariableName(String variable)
  {
    // Null detaches the listener from the current variable.
    if (variable == null) {
      if (xVariable != null) {
        xVariable.remove(ValueChangedListener.class, xListener);
      }
      xVariable = null;
    }
    else {
      try {
        // Registers the listener under the given name, expecting a numeric type. The old variable
        // loses the listener only if a different object is returned, so registering the same name
        // again does not remove the listener just added. The current value is applied at once so
        // the image starts at the variable's position.
        KVariable newVariable = HmiVariableService.registerVariable(variable, xListener, KNumber.class);
        if (xVariable != null && xVariable != newVariable) {
          xVariable.remove(ValueChangedListener.class, xListener);
        }
        xVariable = newVariable;
        setCurrentXValue(xVariable.getDoubleValue()); // Sets position without movement
      }
      catch (Exception e) {
        CAT.debug(null, e);
        KvMessageDialog.showException(e, true, null);
      }
    }
  }
  public void setYVariableName(String variable)
  {
    if (variable == null) {
      if (yVariable != null) {
        yVariable.remove(ValueChangedListener.class, yListener);
      }
      yVariable = null;
    }
    else {
      try {
        // Same steps as setXVariableName, using yListener and the Y coordinate.
        KVariable newVariable = HmiVariableService.registerVariable(variable, yListener, KNumber.class);
        if (yVariable != null && yVariable != newVariable) {
          yVariable.remove(ValueChangedListener.class, yListener);
        }
        yVariable = newVariable;
        setCurrentYValue(yVariable.getDoubleValue()); // Sets position without movement
      }
      catch (Exception e) {
        CAT.debug(null, e);
        KvMessageDialog.showException(e, true, null);
      }
    }
  }

  public ImageController getImageController() {
    return imgController;
  }

  public String getDefaultImageFilename() {
    return defaultImageFilename;
  }

  public KvPosition getCurrentPos() {
    return currentPos;
  }

  public String getUpperLeftImageFilename() {
    return upperLeftImageFilename;
  }

  public String getUpperRightImageFilename() {
    return upperRightImageFilename;
  }

  public String getLowerLeftImageFilename() {
    return lowerLeftImageFilename;
  }

  public String getLowerRightImageFilename() {
    return lowerRightImageFilename;
  }

  public KvAreaImages getAreaImages() {
    return areaImages;
  }

  /**
   * Returns 0.0 instead of failing when no position is set.
   */
  public double getCurrentXValue() {
    if (currentPos != null) {
      return currentPos.x;
    }
    else {
      return 0.0;
    }
  }
  public double getCurrentYValue() {
    if (currentPos != null) {
      return currentPos.y;
    }
    else {
      return 0.0;
    }
  }
  /**
   * Only the variable's name is exposed as a bean property; null means no variable is attached.
   */
  public String getXVariableName() {
    if (xVariable != null) {
      return xVariable.getName();
    }
    else {
      return null;
    }
  }
  public String getYVariableName() {
    if (yVariable != null) {
      return yVariable.getName();
    }
    else {
      return null;
    }
  }

  /**
   * Draws the current image and records its bounds in currentClipArea so updateDisplay can repaint
   * that region when the image moves or changes; with no image nothing is drawn and the recorded
   * bounds stay as they were.
   */
  public void paint(java.awt.Graphics graphics) {
    if (currentPos == null) {
      return;
    }
    else if (currImage != null) {
      graphics.drawImage(currImage, imgPos.x, imgPos.y, this);
      currentClipArea.x = imgPos.x;
      currentClipArea.y = imgPos.y;
      currentClipArea.width = currImage.getWidth(this);
      currentClipArea.height = currImage.getHeight(this);
      return;
    }
  }

  public void removeImageChangedListener(ImageChangedListener aListener) {
    synchronized (imageChangedListeners) {
      imageChangedListeners.removeElement(aListener);
    }
  }

  /**
   * Access is synchronized on the vector itself, the same lock fireImageChangedEvent takes while
   * copying it.
   */
  public void addImageChangedListener(ImageChangedListener aListener) {
    synchronized (imageChangedListeners) {
      imageChangedListeners.addElement(aListener);
    }
  }

  /**
   * The image must be chosen before calcPosition, because the pixel position and handle offsets
   * depend on the image's size.
   */
  public void updateDisplay() {
    chooseCurrentImage();
    calcPosition();
    newClipArea.x = imgPos.x;
    newClipArea.y = imgPos.y;
    if (currImage != null) {
      newClipArea.width = currImage.getWidth(this);
      newClipArea.height = currImage.getHeight(this);
    }
    else {
      newClipArea.width = 0;
      newClipArea.height = 0;
    }
    // The repaint rectangle is extended to cover the previously drawn bounds too, so one repaint
    // erases the old image and draws the new one. Example: old image at (10,10) 20x20 and new at
    // (40,10) 20x20 give a repaint of (10,10) 50x20.
    tempClipArea = newClipArea;
    tempClipArea.add(currentClipArea);
    repaint(tempClipArea.x, tempClipArea.y, tempClipArea.width, tempClipArea.height);
    currentClipArea.setBounds(newClipArea);
  }

  /**
   * Component.setBounds delegates to reshape, so this override also catches moves and bounds
   * changes.
   */
  public void reshape(int x, int y, int w, int h) {
    super.reshape(x, y, w, h);
    calcPosition();
  }

  protected void fireImageChangedEvent(ImageChangedEvent event) {
    Vector vec;
    synchronized (imageChangedListeners) {
      // make a clone so the listeners are notified outside the lock
      vec = (Vector)imageChangedListeners.clone();
    }
    // The copy is iterated, so listeners added or removed during notification do not affect this
    // round.
    Enumeration enumeration = vec.elements();
    while (enumeration.hasMoreElements()) {
      ((ImageChangedListener)enumeration.nextElement()).imageChanged(event);
    }
  }

  private void chooseCurrentImage() {
    // The corner tests compare the position against the edges of this area, and they also
    // dereference currentPos.
    KvArea area = areaImages.area;

    currImage = null;
    if (imgController != null) {
      currImage = imgController.getCurrentImage();
    }
    else {
      // The default image is the fallback when no corner or area matches.
      if (defaultImage != null) {
        currImage = defaultImage;
      }
      // Corners are tested in a fixed order with inclusive edges, and a corner whose image is null
      // is skipped so the next test gets a chance. A smaller y counts as upper, matching the pixel
      // mapping. Example with area (0,0) 100x50: (-5,-5) takes the upper-left image, (120,60) the
      // lower-right, and (50,25) falls through to the area list.
      if (upperLeftImage != null &&
          currentPos.x <= area.x   &&
          currentPos.y <= area.y) {
        currImage = upperLeftImage;
      }
      else if (upperRightImage != null                          &&
               currentPos.x >= area.x + area.width              &&
               currentPos.y <= area.y) {
        currImage = upperRightImage;
      }
      else if (lowerLeftImage != null &&
               currentPos.x <= area.x &&
               currentPos.y >= area.y + area.height) {
        currImage = lowerLeftImage;
      }
      else if (lowerRightImage != null                               &&
               currentPos.x >= area.x + area.width                   &&
               currentPos.y >= area.y + area.height) {
        currImage = lowerRightImage;
      }
      else if (areaImages.imageList != null) {
        KvAreaImageElem areaImageElem;
        Enumeration enumeration = areaImages.imageList.elements();
        while (enumeration.hasMoreElements()) {
          areaImageElem = (KvAreaImageElem)enumeration.nextElement();
          KvArea currentArea = areaImageElem.area;
          if (currentArea.contains(currentPos)) {
            currImage = areaImageElem.image;
            break;
          }
        }
      }
    }
    // Listeners are told only when the image object changes; handle offsets are recomputed at the
    // same time because they depend on its size.
    if (currImage != null) {
      if (lastImage != currImage) {
        lastImage = currImage;
        updateImageHandles();
        fireImageChangedEvent(new ImageChangedEvent(this, currImage));
      }
    }
    else if (lastImage != null) {
      lastImage = null;
      fireImageChangedEvent(new ImageChangedEvent(this, null));
    }
  }

  /**
   * Every case except upper-left and an illegal value reads currImage, so it must be non-null.
   * Example: a 41x20 image with CENTER gives offsets (20,10) by integer division.
   */
  private void updateImageHandles() {
    switch (imageHandlePosition) {
      case UPPER_LEFT_CORNER:
        imageHandleX = 0;
        imageHandleY = 0;
        break;
      case LOWER_LEFT_CORNER:
        imageHandleX = 0;
        imageHandleY = currImage.getHeight(this);
        break;
      case UPPER_RIGHT_CORNER:
        imageHandleX = currImage.getWidth(this);
        imageHandleY = 0;
        break;
      case LOWER_RIGHT_CORNER:
        imageHandleX = currImage.getWidth(this);
        imageHandleY = currImage.getHeight(this);
        break;
      case CENTER:
        imageHandleX = currImage.getWidth(this) / 2;
        imageHandleY = currImage.getHeight(this) / 2;
        break;
      default:
        CAT.error("Property " + "ImageHandlePosition"
                  + " has illegal value: " + Integer.toString(imageHandlePosition));
        imageHandleX = 0;
        imageHandleY = 0;
        break;
    }
  }

  /**
   * Maps the position linearly from area units to component pixels and shifts it by the handle
   * offsets, returning true only if the pixel position changed. Example: component width 200, area
   * x 0 and width 100, position x 25, CENTER on a 20-pixel-wide image gives 200*25/100 - 10 = 40;
   * the cast truncates toward zero.
   */
  private boolean calcPosition() {
    int xpos;
    int ypos;

    if (currentPos != null && currImage != null) {
      java.awt.Dimension actualSize = getSize();
      xpos = (int)(actualSize.width * (currentPos.x - areaImages.area.x) / areaImages.area.width)   - imageHandleX;
      ypos = (int)(actualSize.height * (currentPos.y - areaImages.area.y) / areaImages.area.height) - imageHandleY;
      if (imgPos.x == xpos && imgPos.y == ypos) {
        return false;
      }
      imgPos.x = xpos;
      imgPos.y = ypos;
      return true;
    }
    else {
      // Without a position or image, (-1,-1) is stored and false is returned, so callers do not
      // repaint.
      imgPos.x = -1;
      imgPos.y = -1;
      return false;
    }
  }


  /**
   * Moves the X coordinate whenever the attached variable changes; a value that cannot be read as
   * a double is logged and the position is left unchanged.
   */
  public class XVarChangedListener implements ValueChangedListener
  {
    public void valueChanged(ValueChangedEvent event)
    {
      KVariable varChanged = (KVariable)event.getSource();
      try {
        setCurrentXValue(varChanged.getDoubleValue());
      }
      catch (VartypeException vte) {
        CAT.debug(null, vte);
      }
    }
  }

  /**
   * Y counterpart of XVarChangedListener.
   */
  public class YVarChangedListener implements ValueChangedListener
  {
    public void valueChanged(ValueChangedEvent event)
    {
      KVariable varChanged = (KVariable)event.getSource();
      try {
        setCurrentYValue(varChanged.getDoubleValue());
      }
      catch (VartypeException vte) {
        CAT.debug(null, vte);
      }
    }
  }
}
