/*
 * Defines one parsed block of a char array. AbstractParser creates each tag class by reflection
 * and reads getTagId once per class. It matches a block's name against those ids, ignoring case,
 * then calls init with the block's position and length. It advances to the next block by
 * getLength. AbstractTag implements this interface and adds lookup of parameters inside the tag
 * text. The context stack, properties and request listener are each set through their own setters.
 */
package com.garravan.kemro.kv.help.xmlparser;

/*******************************************************************************
 *
 * Interface für TAG-Klassen
 */
public interface Tag {
  
  /**
   * AbstractParser calls this right after creating the tag, and length counts from pos including
   * both '<' and '>', so "<br/>" at pos 0 gives 5; getLength must stay positive or the parse loop
   * cannot advance.
   */
  void init(char[] text, int pos, int length);

  // --------------------------------------------------------------------------

  void setLength(int length);
  
  // --------------------------------------------------------------------------

  int getLength();
  
  // --------------------------------------------------------------------------

  void setTagId(String idString);

  // --------------------------------------------------------------------------

  String getTagId();
  
  // --------------------------------------------------------------------------

  void setPos(int pos);
  
  // --------------------------------------------------------------------------

  int getPos();
  
  // --------------------------------------------------------------------------

  void setText(char[] text);
  
  // --------------------------------------------------------------------------

  char[] getText();
  
  // --------------------------------------------------------------------------

  boolean isClosingTag();
  
  // --------------------------------------------------------------------------

  boolean isContainerTag();
  
  // --------------------------------------------------------------------------

  void setTagRequestListener(TagRequestListener requestListener);
  
  // --------------------------------------------------------------------------

  void setProperties(TagProperties properties);
  
  // --------------------------------------------------------------------------

  TagProperties getProperties();
  
  // --------------------------------------------------------------------------

  void setContextStack(ContextStack contextStack);
  
  // --------------------------------------------------------------------------

  ContextStack getContextStack();
  
  // --------------------------------------------------------------------------

}
