package com.garravan.kemro.kv.help.xmlparser;

import java.util.Vector;

/*******************************************************************************
 *
 * Stack-Implementierung, die lediglich Objekte vom Typ Tag liefert
 */
public class DefaultContextStack implements ContextStack {
  
  /**
   * The top of the stack is the last Vector element, and index 0 is the bottom.
   */
  private Vector contextStack;

 /*****************************************************************************
  * Konstruktor
  */
  public DefaultContextStack() {
    contextStack = new Vector();
  }

  public void clearContextStack() {
    contextStack.removeAllElements();
  }

 /*****************************************************************************
  * Legt einen Kontext TAG auf den Stack.
  */
  public void pushContext(Tag tag) {
    contextStack.addElement(tag);
  }

 /*****************************************************************************
  * Entfernt das oberste Tag vom Stack und liefert es.
  */
  public Tag popContext() {
    // Pop and top return null on an empty stack instead of throwing.
    if(!emptyContext()) {
     Tag tag = (Tag)contextStack.elementAt(contextStack.size()-1);
    contextStack.removeElementAt(contextStack.size()-1);
      return tag;
    }
    return null;
  }

 /*****************************************************************************
  * Liefert das Tag, das aktiv im Context steht
  */
  public Tag topContext() {
    if(!emptyContext()) {
      return (Tag)contextStack.elementAt(contextStack.size()-1);
    }
    return null;
  }

 /*****************************************************************************
  * Liefert einen Boolean-Wert. Dabei wird geprüft, ob das Top des
  * Stacks von dem Typ des übergebenen States ist.
  */
  public boolean topContext(Class tagClass) {
    if(!emptyContext()) {
      // isInstance also accepts subclasses of tagClass.
      return tagClass.isInstance(topContext());
    }
    return false;
  }

 /*****************************************************************************
  * Liefert einen Boolean-Wert -- wahr, wen es keinen Kontext gibt.
  */
  public boolean emptyContext() {
    return (contextStack.size() < 1 ? true : false);
  }

  public boolean containsContext(Class tagClass) {
    for (int i = 0; i < contextStack.size(); ++i) {
      // Scans from the bottom and stops at the first match.
      if (tagClass.isInstance(contextStack.elementAt(i))) {
        return true;
      }
    }
    return false;
  }

  public int countContextTags(Class tagClass) {
    int count = 0;

    for (int i = 0; i < contextStack.size(); ++i) {
      if (tagClass.isInstance(contextStack.elementAt(i))) {
        count++;
      }
    }
    return count;
  }

 /*****************************************************************************
  * Gibt die Größe des Stack zurück.
  */
  public int size() {
    return contextStack.size();
  }

 /*****************************************************************************
  * Liefert das Element an der Position index, gezählt vom Top des Stacks.
  */
  public Tag elementAt(int index) {
    // Index 0 is the top. With 3 tags, elementAt(2) maps to Vector element 0, the bottom. A
    // negative index or one of size() or more throws ArrayIndexOutOfBoundsException.
    return (Tag)contextStack.elementAt(contextStack.size()-index-1);
  }
  
}// end of class DefaultContextStack
