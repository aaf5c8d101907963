package com.garravan.kemro.kvs.teach.framework.model.list;

import java.awt.Image;

public interface KvtIconElementInterface {
	   public Image getIcon();
	   /**
	    * Redeclared so implementers are reminded to give a display text alongside
	    * getStringRepresentation.
	    */
	   public String toString();
	   /**
	    * Returns the string form of the element.
	    * 
	    * @return String form of the element.
	    */
	   public String getStringRepresentation();
	   
	   public String getVariableKey();

}
