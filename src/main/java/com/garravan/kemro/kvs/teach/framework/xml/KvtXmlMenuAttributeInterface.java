package com.garravan.kemro.kvs.teach.framework.xml;

/**
 * Attribute name and value arrive as plain strings; turning them into typed values is left to the
 * implementation.
 */
public interface KvtXmlMenuAttributeInterface
{
  /**
   * Diese Methode setzt ein Menu Attribut für ein Object.
   * @param menuObject       das Object wobei die Attribute zu setzen sind (zB. KvtMenuItem)
   * @param menuAttribute    Attribut als String
   * @param attributeValue   Wert des Attributs als String
   */
  public void setMenuAttribute( Object menuObject, String menuAttribute, String attributeValue );
}
