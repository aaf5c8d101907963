// Stand-in for com.sun.xml.parser.ValidatingParser of Sun's Java XML library, which no registry
// serves: the Parser that checks the document against its DTD, reporting breaches to the error
// handler.
package com.sun.xml.parser;

public class ValidatingParser extends Parser {

  public ValidatingParser() {
    super(true);
  }
}
