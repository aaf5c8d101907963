package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

/**
 * Receives key-to-item mappings and the mask definition. getVariableType returns a type code,
 * while getSystemVariableType works from a type name.
 */
public interface KvtXmlInfoInterface extends KvtXmlMenuAttributeInterface
{
  public void setKeyToVisItem(Object key, KvtVisItem item);
  public void setKeyToMaskItem(Object key, KvtXmlMaskFactory.MaskItem def);
  public void setMaskKey(String maskKey);

  public void setMaskDef(KvtXmlMaskFactory.MaskDef maskDef);

  /**
   * returns the type of a variable.
   *
   */
  public int getVariableType(String var);

  /**
   * returns the type of a system variable,
   * where the parameter type is used.
   */
  public Object getSystemVariableType(String type);

}
