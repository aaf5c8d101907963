// Stand-in for com.sun.xml.parser.Resolver of Sun's Java XML library, which no registry serves: the
// entity resolver of a Parser. It holds no catalog of its own, so every entity is read from its
// system ID.
package com.sun.xml.parser;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Resolver implements EntityResolver {

  /** Null: the parser reads the entity from its system ID. */
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    return null;
  }
}
