package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import org.xml.sax.Attributes;

/**
 * Handles the menu-definition XML element by reading its text, image, key and permission
 * attributes and passing them to a menu builder. Each attribute has an alternative name. The
 * builder is also told when the element ends.
 */
public class KvtXmlMenuDefHandler implements KvtXmlHandlerInterface {
  public KvtXmlMenuDefHandler() {

  }

  public void reset() {
  }

  public void startElement(String name, Attributes attr, int iLineNumber, KvtXmlBuilderInterface builder) throws
      KvtXmlException {
    // The builder must be a KvtXmlMenuBuilderInterface, or the cast throws ClassCastException;
    // attributes missing under both names reach createMenuDef as null.
    String textProp = attr.getValue("textfile");
    if (textProp == null) {
      textProp = attr.getValue("textdef");
    }
    String imageProp = attr.getValue("imagefile");
    if (imageProp == null) {
      imageProp = attr.getValue("imagedef");
    }
    String maskKey = attr.getValue("key");
    if (maskKey == null) {
      maskKey = attr.getValue("maskkey");
    }
    String permissionProp = attr.getValue("permissionfile");
    if (permissionProp == null) {
      permissionProp = attr.getValue("permissiondef");
    }

    ( (KvtXmlMenuBuilderInterface) builder).createMenuDef(maskKey, textProp, imageProp, permissionProp);
  }

  public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException {
    ( (KvtXmlMenuBuilderInterface) builder).finishMenuDef();
  }

}
