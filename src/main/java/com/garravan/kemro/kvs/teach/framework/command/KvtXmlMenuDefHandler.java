package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import org.xml.sax.Attributes;

/**
 * Handler called at begin or finish of a Menudefinition Tag (Maskdefinitions)
 * as MENUDEF. This handler is denotes the bordes of the Menudefinition.
 */
public class KvtXmlMenuDefHandler implements KvtXmlHandlerInterface
{

   /**
    * Called if a begin tag of a Menudefinition is found.
    * 
    * @param name
    *           Tag name
    * @param attr
    *           Attributes
    * @param tagNumber
    *           Number of tag in file
    * @param builder
    *           KvtXmlBuilderInterface
    */
   public void startElement( String name, Attributes attr, int tagNumber,
            KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      // Each setting has two accepted attribute names. The second is read only when the first is
      // absent, and either may leave the value null.
      String textProp = attr.getValue( "textfile" );
      if( textProp == null )
         textProp = attr.getValue( "textdef" );

      String imageProp = attr.getValue( "imagefile" );
      if( imageProp == null )
         imageProp = attr.getValue( "imagedef" );

      // The mask key falls back to maskkey. If both are missing, null is passed to createMenuDef.
      String maskKey = attr.getValue( "key" );
      if( maskKey == null )
         maskKey = attr.getValue( "maskkey" );

      String permissionProp = attr.getValue( "permissionfile" );
      if( permissionProp == null )
         permissionProp = attr.getValue( "permissiondef" );
      
      // Packing is on only for "true", ignoring case. A missing or any other value means no
      // packing.
      String packMenu = attr.getValue( "packmenu" );
      
      ( (KvtXmlMenuBuilderInterface) builder ).createMenuDef( maskKey, textProp, imageProp, permissionProp, "true".equalsIgnoreCase( packMenu ));
   }

   /**
    * Called if an end tag of a Menudefinition is found.
    * 
    * @param name
    *           Tag name
    * @param builder
    *           KvtXmlBuilderInterface
    */
   public void endElement( String name, KvtXmlBuilderInterface builder )  throws KvtXmlException
   {
      ( (KvtXmlMenuBuilderInterface) builder ).finishMenuDef();
   }
   
   /**
   * Called if the handler must be reseted for reuse.
   */
   public void reset(){
      
   }
}
