/*
 * Turns mask item elements from a SAX parse into builder objects. startElement copies the element
 * name and attributes into a fresh KvtXmlMaskItem, parses and checks the numeric and boolean
 * values, hands the item to the builder's createMaskItem and pushes the result on a stack.
 * endElement pops that result and passes it to finishMaskItem, so start and end calls must nest
 * like the elements, and inner items finish first. Every parse or check failure becomes a
 * KvtXmlException that carries the item's key and the source line.
 */
package com.garravan.kemro.kvs.teach.framework.xml;

import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;

import java.util.Stack;

import org.xml.sax.Attributes;

/**
 * Stellt den Handler für ein beliebiges Nachbarkind einer Content Node zur Verfügung
 */
public class KvtXmlMaskItemHandler
  implements KvtXmlHandlerInterface
{
  /**
   * Holds the createMaskItem results for elements whose end has not been seen yet; the top entry
   * is the innermost open item.
   */
  private Stack stack;

  public KvtXmlMaskItemHandler()
  {
    stack = new Stack();
  }

  public void startElement(String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException
  {
    // The public entry uses a plain item; the protected overload lets a subclass pass its own item
    // type through the same parsing.
    KvtXmlMaskItem item = new KvtXmlMaskItem();
    startElement(item, name, attr, line, builder);
  }

  protected void startElement(KvtXmlMaskItem item, String name, Attributes attr, int line, KvtXmlBuilderInterface builder) throws KvtXmlException
  {
    try
    {
      String temp;
      item.type = name;
      item.imageName = attr.getValue("file");
      item.text = attr.getValue("key");
      item.groupKey = attr.getValue("group");
      // Unlike checkBoolean, this accepts any text: only "true" (ignoring case) gives true, and a
      // missing or invalid value gives false without an error.
      item.modify = "true".equalsIgnoreCase(attr.getValue("modifymodel"));
      item.position = attr.getValue("position");
      item.layout = attr.getValue("layout");

      temp = attr.getValue("enabled");
      // enabled and border default to true when the attribute is missing, while the other flags
      // default to false; text other than true or false throws.
      item.enabled = checkBoolean(item.text, temp, line, true);

      temp = attr.getValue("multiline");
      item.multiline = checkBoolean(item.text, temp, line, false);

      temp = attr.getValue("wordwrap");
      item.wordWrap = checkBoolean(item.text, temp, line, false);

      temp = attr.getValue("autoselect");
      item.autoselect = checkBoolean(item.text, temp, line, false);

      temp = attr.getValue("nozoom");
      item.nozoom = checkBoolean(item.text, temp, line, false);

      temp = attr.getValue("enablescroll");
      item.isscrollable = checkBoolean(item.text, temp, line, false);

      temp = attr.getValue("password");
      item.password = checkBoolean(item.text, temp, line, false);
      
      // The flag is set only when the attribute is present, so otherwise the item keeps its own
      // default; any text but "true" gives false.
      String istoggle = attr.getValue("toggle");
      if (istoggle != null)
    	  item.isToggle = (istoggle.equalsIgnoreCase("true") ? true : false);

      temp = attr.getValue("col");
      try
      {
        // col is 1-based in the XML and stored 0-based, with -1 meaning unset: col="3" becomes 2,
        // col="0" becomes -1 (the same as absent), and col="-1" becomes -2, which is rejected
        // below.
        item.col = temp != null ? Integer.parseInt(temp) - 1 : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumn", temp), line);
      }
      if (item.col < -1)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumn", temp), line);
      }

      temp = attr.getValue("row");
      try
      {
        item.row = temp != null ? Integer.parseInt(temp) - 1 : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRow", temp), line);
      }
      if (item.row < -1)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRow", temp), line);
      }


     temp = attr.getValue("rowheight");
     try
     {
       // rowheight, rows, columns, width and height are stored as given, with -1 when missing, and
       // their range is not checked.
       item.rowheight = temp != null ? Integer.parseInt(temp) : -1;
     }
     catch (NumberFormatException nfe)
     {
       throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRowHeight", temp), line);
     }


      temp = attr.getValue("rows");
      try
      {
        item.contentRows = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRows", temp), line);
      }

      temp = attr.getValue("columns");
      try
      {
        item.contentColumns = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidColumns", temp), line);
      }

      temp = attr.getValue("width");
      try
      {
        item.width = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidWidth", temp), line);
      }

      temp = attr.getValue("height");
      try
      {
        item.height = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidHeight", temp), line);
      }

      temp = attr.getValue("cspan");
      try
      {
        item.cspan = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidCspan", temp), line);
      }
      // The span must be positive or -1: "0" and "-3" throw, while "-1" is accepted and means the
      // same as a missing span.
      if (item.cspan <= 0 && item.cspan != -1)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidCspan", temp), line);
      }

      temp = attr.getValue("rspan");
      try
      {
        item.rspan = temp != null ? Integer.parseInt(temp) : -1;
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRspan", temp), line);
      }
      if (item.rspan <= 0 && item.rspan != -1)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRspan", temp), line);
      }
      item.maskkey = attr.getValue("maskkey");
      item.halign = attr.getValue("halign");
      item.valign = attr.getValue("valign");

      temp = attr.getValue("top");
      try
      {
        // Insets and gaps default to 0 and then pass through the gap scaling, Y for top, bottom
        // and gapy and X for left, right and gapx. Only a parse failure can reach the catch.
        item.insetTop = temp != null ? Integer.parseInt(temp) : 0;
        item.insetTop = KvtXmlConstant.gapScaleY(item.insetTop);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidTopInset", temp), line);
      }

      temp = attr.getValue("bottom");
      try
      {
        item.insetBottom = temp != null ? Integer.parseInt(temp) : 0;
        item.insetBottom = KvtXmlConstant.gapScaleY(item.insetBottom);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidBottomInset", temp), line);
      }

      temp = attr.getValue("left");
      try
      {
        item.insetLeft = temp != null ? Integer.parseInt(temp) : 0;
        item.insetLeft = KvtXmlConstant.gapScaleX(item.insetLeft);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLeftInset", temp), line);
      }

      temp = attr.getValue("right");
      try
      {
        item.insetRight = temp != null ? Integer.parseInt(temp) : 0;
        item.insetRight = KvtXmlConstant.gapScaleX(item.insetRight);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidRightInset", temp), line);
      }

      // gapx
      temp = attr.getValue("gapx");
      try
      {
        item.gapX = temp != null ? Integer.parseInt(temp) : 0;
        item.gapX = KvtXmlConstant.gapScaleX(item.gapX);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidGapx", temp), line);
      }

      // gapy
      temp = attr.getValue("gapy");
      try
      {
        item.gapY = temp != null ? Integer.parseInt(temp) : 0;
        item.gapY = KvtXmlConstant.gapScaleY(item.gapY);
      }
      catch (NumberFormatException nfe)
      {
        throw new KvtXmlException(item.text, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidGapy", temp), line);
      }

      temp = attr.getValue("border");  
      item.border = checkBoolean(item.text, temp, line, true);
      
      // Close setting
      temp = attr.getValue("closemask");  
      item.closemask = checkBoolean(item.text, temp, line, false);
      
      
      // Show UserValue setting
      String userVal = attr.getValue("showuservalue");  
      // Any value other than "false" (ignoring case), including text that is not a boolean, gives
      // true, and no error is raised.
      item.showUserValue = ((userVal==null) || !"false".equalsIgnoreCase(userVal));

      // The layout is checked only after all other attributes, so their errors are reported first.
      checkLayout(attr, line, item.layout);

      // The push happens only after every check has passed; the cast means the builder must
      // implement KvtXmlMaskBuilderInterface.
      stack.push( ((KvtXmlMaskBuilderInterface)builder).createMaskItem(item, line) );
    }
    catch (KvtXmlException e)
    {
      // Rethrown unchanged so the specific message is kept. Any other exception, such as a failed
      // builder cast or an error inside createMaskItem, becomes the generic unknown-error message.
      throw e;
    }
    catch (Exception e)
    {
      throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentUnknownError"), line);
    }
  }

  public void endElement(String name, KvtXmlBuilderInterface builder) throws KvtXmlException
  {
    // Pops the entry pushed by the matching startElement; createMaskItem must have returned a
    // KvtXmlMaskFactory.MaskItem for this cast to succeed. An empty stack makes pop throw
    // EmptyStackException.
    KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem)stack.pop();
    ((KvtXmlMaskBuilderInterface)builder).finishMaskItem(item);
  }

  public void reset()
  {
    // Drops any open items so the handler can be reused for a new parse.
    stack.setSize(0);
  }

  private void checkLayout(Attributes attr, int line, String layout) throws KvtXmlException
  {
    // Only a missing layout or "border" (ignoring case, so "Border" passes) is allowed.
    if ((layout != null) && (!layout.equalsIgnoreCase("border")))
    {
      throw new KvtXmlException(attr.getValue("key"), KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidLayout", layout), line);
    }
  }

  /**
   * A null value returns the default, and "true" or "false" in any case is accepted: "TRUE" gives
   * true, while "yes" throws with the key and line.
   */
  private boolean checkBoolean(String key, String value, int line, boolean defaultValue) throws KvtXmlException
  {
    if (value == null)
    {
      return defaultValue;
    }
    String temp = value.toLowerCase();
    if( temp.equals("true") )
    {
      return true;
    }
    if( temp.equals("false") )
    {
      return false;
    }
    throw new KvtXmlException(key, KvtTranslation.getTranslationText("XmlMaskFactory.msg.contentInvalidBoolean", value), line);
  }
}
