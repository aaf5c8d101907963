package com.garravan.kemro.kv.help.xmlparser;

/*******************************************************************************
 *
 * Stack-Implementierung, die lediglich Objekte vom Typ Tag liefert
 */
public interface ContextStack {
  
  /**
   * Leaves the stack empty.
   */
  void clearContextStack();

 /*
  * Legt einen Kontext TAG auf den Stack.
  */
  public void pushContext(Tag tag);

 /*
  * Entfernt das oberste Tag vom Stack und liefert es.
  */
  public Tag popContext();

 /*
  * Liefert das Tag, das aktiv im Context steht
  */
  Tag topContext();

 /*
  * Liefert einen Boolean-Wert. Dabei wird geprüft, ob das Top des
  * Stacks von dem Typ des übergebenen States ist.
  */
  boolean topContext(Class tagClass);

 /*
  * Liefert einen Boolean-Wert -- wahr, wenn es keinen Kontext gibt.
  */
  boolean emptyContext();

  /**
   * Matches a tag of tagClass or a subclass at any depth, not only the top.
   */
  boolean containsContext(Class tagClass);

  /**
   * Counts matching tags at every depth.
   */
  int countContextTags(Class tagClass);

 /*
  * Gibt die Größe des Stack zurück.
  */
  int size();

 /*
  * Liefert das Element an der Position index, gezählt vom Top des Stacks.
  */
  Tag elementAt(int index);

}// end of interface ContextStack
