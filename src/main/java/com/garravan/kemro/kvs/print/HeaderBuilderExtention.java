package com.garravan.kemro.kvs.print;

import com.sun.xml.tree.ElementNode;

/**
 * Interface um Headerdatensaetze fuer UserTags in
 * den Header der Alarm- oder ManMessagemap zu erzeugen
 */
public interface HeaderBuilderExtention {

  /**
   * Called for every cell whose tag is not VARIABLE, USER, TEXT, TITLE or DATE. A null result
   * leaves the cell empty and drops the row; an exception discards the cells collected so far.
   */
  public Object getDataForTag(ElementNode cell);

}
