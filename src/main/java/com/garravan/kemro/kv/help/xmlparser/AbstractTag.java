package com.garravan.kemro.kv.help.xmlparser;

public abstract class AbstractTag implements Tag {
  
  private String              tagId;
  private boolean             container;
  private char[]              text;
  private int                 pos;
  private int                 length;
  private TagProperties       properties;
  private ContextStack        contextStack;
  private TagRequestListener  tagRequestListener;

  // --------------------------------------------------------------------------

  public void setTagRequestListener(TagRequestListener tagRequestListener) {
    this.tagRequestListener = tagRequestListener;
  }
  
  // --------------------------------------------------------------------------

  public void fireTagRequest() {
    tagRequestListener.requestFromTag(this);
  }

  // --------------------------------------------------------------------------

  public void init(char[] text, int pos, int length) {
    this.text    = text;
    this.pos     = pos;
    this.length  = length;
  }

  // --------------------------------------------------------------------------

  public void setLength(int length) {
    this.length = length;
  }
  
  // --------------------------------------------------------------------------

  public int getLength() {
    return length;
  }
  
  // --------------------------------------------------------------------------

  public void setTagId(String tagId) {
    this.tagId = tagId;
  }
  
  // --------------------------------------------------------------------------

  public String getTagId() {
    return tagId;
  }
  
  // --------------------------------------------------------------------------
  
  public void setPos(int pos) {
    this.pos = pos;
  }
  
  // --------------------------------------------------------------------------

  public int getPos() {
    return pos;
  }
  
  // --------------------------------------------------------------------------

  public void setText(char[] text) {
    this.text = text;
  }
  
  // --------------------------------------------------------------------------
  
  public char[] getText() {
    return text;
  }
  
  // --------------------------------------------------------------------------

  public boolean isClosingTag() {
    return text[pos+1] == '/';
  }
  
  // --------------------------------------------------------------------------

 /*
  * Stellt fest, ob die Form des Tags ein Container-Tag darstellt.
  */
  public boolean isContainerTag() {
    return text[pos+length-2] != '/';
  }
  
  // --------------------------------------------------------------------------

  public void setProperties(TagProperties properties) {
    this.properties = properties;
  }
  
  // --------------------------------------------------------------------------

  public TagProperties getProperties() {
    return properties;  
  }
  
  // --------------------------------------------------------------------------

  public void setContextStack(ContextStack contextStack) {
    this.contextStack = contextStack;
  }

  // --------------------------------------------------------------------------

  public ContextStack getContextStack() {
    return contextStack;
  }

  // --------------------------------------------------------------------------

  private String getParameterWord(String text, int start) {
    int pos = start;
    int length = text.length();
    char ch = '\u0000';

    if (pos < length) {
      ch = text.charAt(pos);
    }
    while(pos < length && ch != '>' && !Character.isWhitespace(ch)) {
      ++pos;
      if (pos < length) {
        ch = text.charAt(pos);
      }
    }
    if (pos == length && pos > start && text.charAt(pos - 1) == '/') {
      --pos;
    }
    return text.substring(start, pos);
  }

  // --------------------------------------------------------------------------
  
  private String getQuotedString(String text, int start) {
    int pos = start;
    int length = text.length();

    while (pos < length && text.charAt(pos) != '"') {
      ++pos;
    }
    if (pos == length) {
      return null;
    }
    start = ++pos;
    while (pos < length && text.charAt(pos) != '"') {
      ++pos;
    }
    if (pos == length) {
      return null;
    }
    return text.substring(start, pos);
  }
  
  // --------------------------------------------------------------------------

  private String getParameterText(String text, int start) {
    if (text.charAt(start) == '"') {
      return getQuotedString(text, start);
    } else {
      return getParameterWord(text, start);
    }
  }

  // --------------------------------------------------------------------------

 /*
  * Sucht ab der übergebenen position nach dem nächsten Parameter. Dabei werden
  * Leerzeichen benützt, um Paramter zu trennen. Wenn ein Wert zwischen zwei
  * Parametern eine Zeichenkette ist, die in doppelten Anführungszeichen (") steht
  * werden Leerzeichen IN dem Wert ignoriert.
  */
  private int getNextParameterPosition(String text, int startPosition) {
    int length = text.length();
    boolean stored = false;
    char ch;

    startPosition++;
    for (int pos = startPosition; pos < length; ++pos) {
      ch = text.charAt(pos);
      if (Character.isWhitespace(ch)) {
        stored = true;
      } else {
        if (stored) {
          if (ch == '>') {
            return -1;
          } else {
            return pos;
          }
        }
        if (ch == '"') {
          String string = getQuotedString(text, pos);
          if (string != null) {
            pos += 1 + string.length();
          }
        }
      }
    }
    return -1;
  }

  // --------------------------------------------------------------------------

 /*
  * Liefert die Zeichenkette, die den Wert des übergebenen Paramtername enthält.
  * Die Parameterpaare sind im Tag in der Form <Tag ParamName="Wert" ...> enthalten.
  * Wenn der Parametername nicht vorhanden ist, wird null zurückgeliefert.
  */
  protected String getParameterValue(String parameterName) {
    String text = new String(this.text, this.pos+1, this.length-2);
    String compareWith = parameterName + "=";
    int posLen = compareWith.length();
    int pos = getNextParameterPosition(text, 0);

    while (pos != -1) {
      if (text.regionMatches(true, pos, compareWith, 0, posLen)) {
        return getParameterText(text, pos + posLen);
      }
      pos = getNextParameterPosition(text, pos);
    }
    return null;
  }
    
  // --------------------------------------------------------------------------

}
