/*
 * Turns each MENUITEM start tag into a builder call that creates a menu item, then records
 * optional per-item controller variable attributes. startElement maps the type attribute to a
 * createMenuItem or createMaskChangeMenuItem call and applies any sort info. When the factory has
 * an attribute controller, it also checks and stores the enable, visible and changed variables. A
 * per-handler stack pairs each start tag with its end tag, so endElement can hand the same item to
 * finishMenuItem.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlBuilderInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlException;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlHandlerInterface;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Menuitem Handler (MENUITEM) This handler is called if an end or a begin tag
 * of a menuitem is found. This means that one menuitem cannot be contained in
 * another menuitem
 */
public class KvtXmlMenuItemHandler implements KvtXmlHandlerInterface
{

   /**
    * Holds one entry per open MENUITEM: the created item, or Boolean.FALSE when no item was
    * created.
    */
   protected Stack stack = new Stack();
   /**
    * Called if a begin tag of a MenuItem is found.
    * 
    * @param name Tag name
    * @param attr Attributes
    * @param tagNumber Number of tag in file
    * @param builder KvtXmlBuilderInterface
    */
   public void startElement( String name, Attributes attr, int tagNumber,
            KvtXmlBuilderInterface builder ) throws KvtXmlException
   {
      String iconAttrib = attr.getValue( "icon" );
      // Icon defaults to on; a given icon attribute turns it on only when it is exactly "true", so
      // icon="TRUE" yields false.
      boolean useIcon = true;
      if( iconAttrib != null )
         useIcon = iconAttrib.equals( "true" );

      String type = attr.getValue( "type" );
      String key = attr.getValue( "key" );
      String permissionStr = attr.getValue( "permission" );
      /// Use an empty key if no key specified
      if(key==null)
         key = "";
      
      String enabledStr = attr.getValue( "enabled" );
      // Unlike icon, enabled is compared case-insensitively and defaults to true when absent.
      boolean enabled = enabledStr == null || enabledStr.equalsIgnoreCase( "true" );
      Object menuItem = null;
      // A missing, blank or "normal" type (any case) creates a normal item.
      if( type == null || type.trim().equals( "" ) || type.equalsIgnoreCase( "normal" ) )
      {
         menuItem = 
            ( (KvtXmlMenuBuilderInterface) builder ).createMenuItem(
               "normal", 
               key, useIcon, enabled, 
               permissionStr );
      
      }
      else
      {
         // Lowercasing lets the plain equals checks below match any case, e.g. "Toggle" becomes
         // "toggle". A type matching none of the branches leaves menuItem null.
         type = type.toLowerCase();
         if( type.equalsIgnoreCase( "ok" ) )
            menuItem = ( (KvtXmlMenuBuilderInterface) builder ).createMenuItem(
                     "ok", key, useIcon, enabled,
                     permissionStr );
         else if( type.equals( "cancel" ) )
            menuItem = ( (KvtXmlMenuBuilderInterface) builder ).createMenuItem(
                     "cancel", key, useIcon,
                     enabled, permissionStr );
         else if( type.equals( "empty" ) )
            menuItem = ( (KvtXmlMenuBuilderInterface) builder ).createMenuItem(
                     "empty", key, useIcon, enabled,
                     permissionStr );
         else if( type.equalsIgnoreCase( "maskChange" ) )
         {
            // Only maskChange items read maskkey; it is passed as the target mask, and the item
            // key is passed as the mask key.
            String maskKey = attr.getValue( "maskkey" );
            menuItem = ( (KvtXmlMenuBuilderInterface) builder ).createMaskChangeMenuItem( key,
                     maskKey, useIcon, enabled, permissionStr );
         }
         else if( type.equals( "toggle" ) )
         {
            menuItem = ( (KvtXmlMenuBuilderInterface) builder ).createMenuItem(
                     "toggle", key, useIcon, enabled,
                     permissionStr );
            
            
         }         
      }
      /// if there is a defined sort info then set the value        
      String sortInfo = attr.getValue( "sort" );
      // Sort info is applied only when the builder returned a KvtCommandItem, so other item
      // objects and a null item skip it.
      if( sortInfo != null && menuItem instanceof KvtCommandItem ){
         ((KvtCommandItem)menuItem).setSortInfo( sortInfo );
      }

      // Requires the builder to be a KvtXmlCommandModelFactory. With no attribute controller, the
      // variable attributes are neither validated nor stored.
      if( ((KvtXmlCommandModelFactory)builder).getAttributeController() != null )
      {
         String enablevar = attr.getValue("enablevar");
         String enablevartype = attr.getValue("enablevartype");
         // A variable needs a type of "SV" or "TT" (any case). A type that is given but different
         // raises the invalid-type message; a missing type raises the missing-type message. Both
         // messages use the raw key attribute, which may be null.
         if( enablevar != null && (enablevartype == null || 
               (!enablevartype.equalsIgnoreCase("SV") && !enablevartype.equalsIgnoreCase("TT")) ))
         {
            if( enablevartype != null )
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentInvalidVarType", enablevartype ), tagNumber );
            else
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentMissingVarType" ), tagNumber );
         }
         
         String visiblevar = attr.getValue("visiblevar");
         String visiblevartype = attr.getValue("visiblevartype");
         // Same validation as for enablevar, applied to the visible variable.
         if( visiblevar != null && (visiblevartype == null || 
               (!visiblevartype.equalsIgnoreCase("SV") && !visiblevartype.equalsIgnoreCase("TT")) ))
         {
            if( visiblevartype != null )
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentInvalidVarType", visiblevartype ), tagNumber );
            else
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentMissingVarType" ), tagNumber );
         }
         
         String changedvar = attr.getValue("changedvar");
         String changedvartype = attr.getValue("changedvartype");
         // Same validation again for the changed variable.
         if( changedvar != null && (changedvartype == null || 
               (!changedvartype.equalsIgnoreCase("SV") && !changedvartype.equalsIgnoreCase("TT")) ))
         {
            if( changedvartype != null )
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentInvalidVarType", changedvartype ), tagNumber );
            else
               throw new KvtXmlException(attr.getValue( "key" ), 
                     KvtTranslation.getTranslationText( 
                        "XmlMaskFactory.msg.contentMissingVarType" ), tagNumber );
         }
         
         // After validation, any variable present here also has a valid type. Each name/type pair
         // is stored under the defaulted key, which is "" when the tag had no key.
         if(visiblevar != null && visiblevartype != null)
         {
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevar", visiblevar );
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "visiblevartype", visiblevartype );
         }
         if(enablevar != null && enablevartype != null)
         {
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevar", enablevar );
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "enablevartype", enablevartype );
         }
         if(changedvar != null && changedvartype != null)
         {
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "changedvar", changedvar );
            ((KvtXmlCommandModelFactory)builder).getAttributeController().setMenuAttribute(key, "changedvartype", changedvartype );
         }
      }
         
      
      // A placeholder is pushed even when no item was created, keeping pushes and pops balanced so
      // each end tag pops its own entry.
      if( menuItem != null )
         stack.push(menuItem);
      else
         stack.push(Boolean.FALSE);
   }

   /**
    * Called if an end tag is found.
    * 
    * @param name Tag name
    * @param builder KvtXmlBuilderInterface
    */
   public void endElement( String name, KvtXmlBuilderInterface builder )  throws KvtXmlException
   {
      // Pops this tag's entry; a Boolean placeholder means no item was created, so finishMenuItem
      // is skipped.
      Object o = stack.pop();
      if(!(o instanceof Boolean))
      {
         ((KvtXmlMenuBuilderInterface) builder).finishMenuItem(o);
      }
   }
   
   /**
    * Called if the handler must be reseted for reuse.
    */
   public void reset(){
      // Drops any entries left over from an earlier parse so a reused handler starts balanced.
      stack.setSize(0);
   }
}
