/*
 * Receives requests a tag raises through AbstractTag.fireTagRequest, passing itself.
 */
package com.garravan.kemro.kv.help.xmlparser;

public interface TagRequestListener {

  void requestFromTag(Tag requestingTag);
  
}
