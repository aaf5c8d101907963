package com.garravan.kemro.kv.help.pagerenderer;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Image map Klasse.
 */
public class HtmlImageMap {

  /**
   * Eigener Name der image map. 
   */
  private String name;
  
  /**
   * Rechtecke der einzelnen Areas. 
   */
  private Vector rectAreas;

  /**
   * ClickListener der einzelnen Areas.
   * Die Rechtecke (als String) stehen darin als KEY. 
   */
  private Hashtable clickListeners;

  /**
   * Liefert true wenn der Name der imagemap gültig ist.
   * Wichtig zum Erzeugen einer imagemap!
   */
  private boolean validName;
  
  /**
   * Der ClickListener, der für die gesamte imagemap gilt. 
   */
  private ClickListener clickListener;

  /**
   * Konstruktor.
   */
  public HtmlImageMap() {
    this("");
  }

  /**
   * Konstruktor.
   */
  public HtmlImageMap(String name) {
    // With a null or empty name, the lists stay null. addClickRectArea is then ignored,
    // getClickListener(Rectangle) returns null and getRectangles throws NullPointerException.
    if(name==null || name.length()<=0) {
      this.name = "";
      validName = false;
    } else {
      this.name = name;
     
      // The name must start with a letter. "map1" is valid, while "1map" is kept as the name but
      // left in the same null-list state.
      if(Character.isLetter(name.charAt(0))) {
        rectAreas = new Vector();
        clickListeners = new Hashtable();
        validName = true;
      } else {
        validName = false;
      }
      
    } 
  } 
  
  /**
   * Liefert den Namen der ImageMap.
   */
  public String getName() {
    return name;
  }

  /**
   * True wenn Name OK, false wenn nicht.
   */
  public boolean hasValidName() {
    return validName;
  }
  
  /**
   * Fügt ein einzelnes Rechteck mit einem Click-Handler hinzu.
   * @param rect Rechteck
   * @param clickHandler Click-Handler
   */
  public void addClickRectArea(Rectangle rect, ClickListener clickHandler) {
    if(rectAreas!=null && clickListeners!=null) {
      rectAreas.addElement(rect);
      // Listeners are keyed by Rectangle.toString(), so equal rectangles share one entry. A later
      // listener replaces the earlier one, while rectAreas holds the rectangle twice.
      clickListeners.put(rect.toString(), clickHandler);
    }
  }


  /**
   * Liefert zu einem Rechteck den Click-Handler. 
   * @param rect Rechteck
   * @return ClickHandler 
   */
  public ClickListener getClickListener(Rectangle rect) {
    if(clickListeners!=null) {
      return (ClickListener)clickListeners.get(rect.toString());
    } else {
      return null;
    }
  }

  /**
   * Liefert die Rechtecke der imagemap als Aufzählung.
   * @return Die Rechtecke der Imagemap.
   */
  public Enumeration getRectangles() {
    // Only a map with a valid name has this list. For any other map this throws
    // NullPointerException.
    return rectAreas.elements();
  } 

  /**
   * Liefert den Click-Listener, der für gesamte Image map gilt.
   * @return Click-Listener für imagemap.
   */
  public ClickListener getClickListener() {
    return clickListener;
  }

  /**
   * Setzt den Click-Listener für die imagemap.
   * @param clickhandler Click-Listener für imagemap.
   */
  public void setClickListener(ClickListener clickhandler) {
    clickListener = clickhandler;
  }


}
