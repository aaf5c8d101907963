package com.garravan.kemro.kv.help.xmlparser;

import java.util.Vector;

/*******************************************************************************
 *
 * Einobige abstrakte Basisklasse für einfache Parser, die aus CharArrays
 * Tags benutzerdefinierter Form herauslesen.
 */
public abstract class AbstractParser {
  
  private Class[] tagClasses;
  private Class   defaultTagClass;
  private Vector  tagIdList;

  // -----------------------------------------------------------------------------------

 /*
  * Konstruktor
  */
  protected AbstractParser() {
    // Both abstract getters run inside this constructor, before subclass field initialisers, so
    // their implementations must not rely on subclass instance fields.
    tagClasses = getTagClasses();
    defaultTagClass = getDefaultTagClass();
    tagIdList = new Vector();
    // One instance per tag class is created only to read its id. tagIdList index i always matches
    // tagClasses[i], and getNextTagIndex depends on that.
    for (int i = 0; i < tagClasses.length; ++i) {
      tagIdList.addElement(createTag(i).getTagId());
    }
  }

  // -----------------------------------------------------------------------------------

 /*
  * Liefert das Array mit den verwendeten Tag-Klassen.
  */
  protected abstract Class[] getTagClasses();
  
  // -----------------------------------------------------------------------------------

  protected abstract Class getDefaultTagClass();
  
  // -----------------------------------------------------------------------------------

  private Tag createTag(int index) {
    try {
      return (Tag)tagClasses[index].newInstance();
    } catch (InstantiationException ex) {
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  // -----------------------------------------------------------------------------------

  private Tag createDefaultTag() {
    try {
      return (Tag)defaultTagClass.newInstance();
    } catch (InstantiationException ex) {
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  // -----------------------------------------------------------------------------------

  private int getBlockLength(char[] text, int pos) {
    // A block starting with '<' runs through the next '>' inclusive. A text block runs up to the
    // next '<', excluding it. Example: "<b>xy<" gives 3 at pos 0 and 2 at pos 3.
    char endChar = '>';
    int length = 0;
    
    if (text[pos] == '<') {
      ++length;
    } else {
      endChar = '<';
    }
    int end = pos;
    while (end < text.length && endChar != text[end]) {
      ++end;
    }
    // If no '>' follows a '<', the length is 1, so the scan still advances. A text block with no
    // following '<' runs to the end of text.
    return end < text.length || endChar == '<' ? end - pos + length : 1;
  }
  
  // -----------------------------------------------------------------------------------

 /*
  * Sucht ab text[pos] nach der nächsten TagId des Blockes. Wenn keine gefunden worden ist,
  * wird null zurückgeliefert.
  */
  private String getNextTagId(char[] text, int pos) {
    if (text[pos] != '<') {
      return null;
    }
    ++pos; // Überspringen des Start-Zeichen
    if (pos < text.length && text[pos] == '/') {
      // Tag ist ein schließendes Tag: wir ersetzen -- </saytext> zum Beispiel -- durch saytext
      ++pos;
    }
    // jetzt ist die Position des nächsten valuen Tags erreicht
    int start = pos;
    // Id chars are letters, '!' and '-'. "</saytext>" yields "saytext". An id that reaches the end
    // of text yields null.
    while (pos < text.length && (Character.isLetter(text[pos]) || text[pos] == '!' || text[pos] == '-')) {
       ++pos;
     }
    return pos < text.length ? new String(text, start, pos-start) : null;
  }
  
  // -----------------------------------------------------------------------------------

 /*
  * Sucht die Index der TagId des nächsten Tag's, der ab text[pos] gespeichet ist. Dabei
  * wird festgestellt, ob die gefundene TagId unter den Tag's vorhanden ist. Wenn keine
  * gefunden wurde, wird -1 zurückgeliefert.
  */
  private int getNextTagIndex(char[] text, int pos) {
    String tagId = getNextTagId(text, pos);
    if (tagId == null) {
      return -1;
    } else {
      for (int i = 0; i < tagIdList.size(); ++i) {
        // Ids match case-insensitively, and the first class in array order wins.
        if (tagId.equalsIgnoreCase((String)tagIdList.elementAt(i))) {
          return i;
        }
      }
      return -1;
    }
  }
  
  // -----------------------------------------------------------------------------------

 /*
  * Liest den nächsten Tag aus der übergebenen Zeichenfolge aus in eine entsprechende
  * Instanz der Tag-Klasse.
  */
  private Tag getNextTag(char[] text, int pos) {
    int length = getBlockLength(text, pos);
    Tag tag = null;
    int index = getNextTagIndex(text, pos);

    // Plain text and unknown ids both become an instance of the default tag class.
    if (index >= 0) {
      tag = createTag(index);
    } else {
      tag = createDefaultTag();
    }
    tag.init(text, pos, length);
    return tag;
  }

  // -----------------------------------------------------------------------------------

 /*
  * Bestimmt die Liste der auslesbaren Tag's
  */
  private Vector getTagList(char[] text) {
    Vector tagList = new Vector();
    
    for(int pos = 0; pos < text.length;) {
      Tag tag = getNextTag(text, pos);
      tagList.addElement(tag);
      // The tag's length sets the step, so a tag length of zero or less would stall or rewind this
      // loop. Empty text gives an empty Vector.
      pos += tag.getLength();
    }
    return tagList;
  }

  // -----------------------------------------------------------------------------------
  
 /*
  * Liefert eine Zusammenfassung der benützerdefinierten Tags
  */
  public Vector parseText(char[] text) {
    return getTagList(text);
  }
  
  // -----------------------------------------------------------------------------------

}
