/*
 * Looks up translated text by group key and text key, and checks whether such a text exists.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

/**
 *
 * Translation Interface
 *
 **/

public interface KvtXmlTranslationInterface
{
  public Object getTextString(String groupKey, String textKey);
  public boolean isTextExisting(String groupKey, String textKey);
}
