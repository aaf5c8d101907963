/*
 * Extends the default factory with the HELPVIEW type, matched case-insensitively, and hands every
 * other type to the base factory. It turns off the border on any group item the base returns for
 * GROUP.
 */
package com.garravan.kemro.kvs.teach.basic.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtDefaultVisItemFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import java.util.Vector;

/**
 * Vis item factory supporting the xml-tag 'HELPVIEW'; groups are shown without border.
 */
public class KvtbVisItemFactory extends KvtDefaultVisItemFactory 
{

  public KvtVisItem createVisItem(String itemType, KvtControllerInterface controller) 
  {
    // A null type skips the HELPVIEW check and goes straight to the base factory.
    if ( itemType != null )
    {
      KvtVisItem v = null;
      if ( itemType.equalsIgnoreCase( "HELPVIEW" )) {
        v = new KvtbHelpViewVisItem( controller );
      }
      if ( v != null ) {
        return v;
      }
    }
    
    KvtVisItem v = super.createVisItem( itemType, controller );
    
    if ( v instanceof KvtGroupVisItem &&
        itemType.equalsIgnoreCase( "GROUP" ))
    {
      ((KvtGroupVisItem)v).setShowBorder( false );
    }
    
    return v;
  }
  
  
  public Vector getValidTags() 
  {
    Vector v = super.getValidTags();
    // HELPVIEW is appended after the tags the base factory lists.
    v.addElement( "HELPVIEW" );
    return v;
  }

}
