// Stand-in for com.sun.xml.parser.Parser of Sun's Java XML library, which no registry serves: a
// SAX 1 parser that hands the parse on to the JDK's own SAX parser.
package com.sun.xml.parser;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderAdapter;

public class Parser extends XMLReaderAdapter {

  public Parser() {
    this(false);
  }

  protected Parser(boolean validating) {
    super(newReader(validating));
  }

  private static XMLReader newReader(boolean validating) {
    SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
    factory.setValidating(validating);
    try {
      return factory.newSAXParser().getXMLReader();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e.toString());
    } catch (SAXException e) {
      throw new IllegalStateException(e.toString());
    }
  }
}
