/*
 * Collects the calls a help page renderer makes into an ordered list of simple elements instead of
 * drawing anything, so the page content can be read back afterwards. Only text, headlines, line
 * breaks, paragraph breaks and separators are recorded; every other renderer call is accepted and
 * dropped. Heading state set through the setHeading overloads decides whether later drawText calls
 * become text or headline elements. Readers walk the result with getHelpElementCount and
 * getHelpElementAt, and dump prints it for inspection.
 */
package com.garravan.kemro.kvs.teach.basic.controller.dialog;

import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;
import com.garravan.kemro.kv.help.pagerenderer.ClickListener;
import com.garravan.kemro.kv.help.pagerenderer.HtmlImageMap;
import com.garravan.kemro.kv.help.pagerenderer.PageRenderer;
import com.garravan.kemro.kv.help.pagerenderer.PageRendererModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class KvtHelpModel implements PageRenderer
{

  /**
   * Elements in the order the renderer calls arrived; entries are only ever appended, never
   * removed or reordered.
   */
  private final Vector helpElements;

  /**
   * Zero means body text and any other value means headline mode; the value is not copied into the
   * elements, so the headline level itself is lost.
   */
  private int m_currentHealineType;

  /**
   * internal representation of a helpelement
   * 
   */
  public class HelpElement
  {

    /**
     * The type codes are plain ints; dump prints any other value as unknown.
     */
    public static final int TYPE_TEXT = 1;

    public static final int TYPE_NEWLINE = 2;

    public static final int TYPE_PARAGRAPH = 3;

    public static final int TYPE_SEPARATOR = 4;

    public static final int TYPE_HEADLINE = 5;

    /**
     * Public and mutable, so code outside this class can change the type after the element is
     * stored.
     */
    public int type;

    /**
     * Holds the String passed to drawText for text and headline elements; the other element kinds
     * store null.
     */
    public Object data;

    /**
     * Stores both values as given, without checking that type is one of the known codes.
     */
    public HelpElement(int type, Object data)
    {
      this.type = type;
      this.data = data;
    }
  }

  /**
   * Constructor for KvtHelpModel.
   */
  public KvtHelpModel()
  {
    super();
    helpElements = new Vector();
    // Starts in body text mode, so text drawn before any setHeading call becomes TYPE_TEXT.
    m_currentHealineType = 0;
  }

  public int getHelpElementCount()
  {
    return helpElements.size();
  }

  public HelpElement getHelpElementAt(int i)
  {
    // Index runs from 0 to getHelpElementCount() - 1; Vector.elementAt throws
    // ArrayIndexOutOfBoundsException outside that range.
    return (HelpElement) helpElements.elementAt(i);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#addBookmark(java.lang.String)
   */
  public void addBookmark(String bookmark)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawImage(java.awt.Image, int, int, int)
   */
  public void drawImage(Image image, int verticalAlignment, int hSpace, int vSpace)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawSeparator()
   */
  public void drawSeparator()
  {
    // Separators carry no payload.
    helpElements.addElement(new HelpElement(HelpElement.TYPE_SEPARATOR, null));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawText(java.lang.String)
   */
  public void drawText(String text)
  {
    // Only a zero heading state gives TYPE_TEXT; for example after setHeading(2) the state is 3
    // and the text is stored as TYPE_HEADLINE, after setHeading(false) it is stored as TYPE_TEXT.
    helpElements.addElement(new HelpElement(
        m_currentHealineType == 0 ? HelpElement.TYPE_TEXT : HelpElement.TYPE_HEADLINE, text));

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#getModel()
   */
  public PageRendererModel getModel()
  {
    // No PageRendererModel is kept, because setModel discards its argument, so this returns null
    // on every call.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#indent(int)
   */
  public void indent(int indent)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#insideTable()
   */
  public boolean insideTable()
  {
    // Table calls are not tracked, so this reports false even between startTable and stopTable.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#isBookmarkExisting(java.lang.String)
   */
  public boolean isBookmarkExisting(String bookmark)
  {
    // addBookmark records nothing, so no bookmark is ever reported as existing.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#newLine()
   */
  public void newLine()
  {
    // Line breaks carry no payload.
    helpElements.addElement(new HelpElement(HelpElement.TYPE_NEWLINE, null));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#newParagraph()
   */
  public void newParagraph()
  {
    // Paragraph breaks carry no payload, like line breaks and separators.
    helpElements.addElement(new HelpElement(HelpElement.TYPE_PARAGRAPH, null));
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setBold(boolean)
   */
  public void setBold(boolean bold)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setFixed(boolean)
   */
  public void setFixed(boolean fixed)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHeading(boolean)
   */
  public void setHeading(boolean heading)
  {
    // true maps to 1 and false to 0, so this overload can switch headline mode off again.
    m_currentHealineType = heading ? 1 : 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHeading(int)
   */
  public void setHeading(int heading)
  {
    // Level is shifted by one so that level 0 still counts as a headline: 0 gives 1, 2 gives 3;
    // only -1 gives 0 and turns headline mode off.
    m_currentHealineType = heading + 1;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHorizontalAlignment(int)
   */
  public void setHorizontalAlignment(int horizontalAlignment)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setItalic(boolean)
   */
  public void setItalic(boolean italic)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setModel(com.garravan.kemro.kv.help.pagerenderer.PageRendererModel)
   */
  public void setModel(PageRendererModel pageRendererModel)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setPreformat(boolean)
   */
  public void setPreformat(boolean preformat)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setUnderline(boolean)
   */
  public void setUnderline(boolean underline)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setViewport(java.awt.Dimension)
   */
  public void setViewport(Dimension size)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#showBookmark(java.lang.String)
   */
  public void showBookmark(String bookmark)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startClickArea(com.garravan.kemro.kv.help.pagerenderer.ClickListener)
   */
  public void startClickArea(ClickListener clickListener)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startObjectTag(com.garravan.kemro.kv.help.KvFlashPlayerClassInterface,
   *      java.awt.Image)
   */
  public void startObjectTag(KvFlashPlayerClassInterface playFlashButton, Image image)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startParamTag(java.lang.String, java.lang.String)
   */
  public void startParamTag(String name, String value)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTable(int, int)
   */
  public void startTable(int border, int width)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTableCell(int, int, int)
   */
  public void startTableCell(int hAlignment, int vAlignment, int cellWidth)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTableRow()
   */
  public void startTableRow()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTHTag()
   */
  public void startTHTag()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopClickArea()
   */
  public void stopClickArea()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopObjectTag()
   */
  public void stopObjectTag()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTable()
   */
  public void stopTable()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTableCell()
   */
  public void stopTableCell()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTableRow()
   */
  public void stopTableRow()
  {
  }

  /**
   * Prints one line per element to standard output in list order, for checking what a page
   * produced.
   */
  public void dump()
  {
    Enumeration e = helpElements.elements();
    while (e.hasMoreElements())
    {
      HelpElement elem = (HelpElement) e.nextElement();

      switch (elem.type)
      {
        case HelpElement.TYPE_TEXT:
          // Text and headline elements rely on data being non-null, which holds for elements
          // created by drawText with a non-null string.
          System.out.println("TEXT: " + elem.data.toString());
          break;
        case HelpElement.TYPE_HEADLINE:
          System.out.println("HEADLINE: " + elem.data.toString());
          break;
        case HelpElement.TYPE_NEWLINE:
          System.out.println("NEWLINE");
          break;
        case HelpElement.TYPE_PARAGRAPH:
          System.out.println("PARAGRAPH");
          break;
        case HelpElement.TYPE_SEPARATOR:
          System.out.println("SEPARATOR");
          break;
        // Reached only for a type code outside the five constants, which the renderer methods here
        // never create.
        default:
          System.out.println("Unknown help element: " + elem.type);
          break;

      }
    }
  }

  /**
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startListEntry()
   */
  public void startListEntry()
  {
  }

  /**
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopListEntry()
   */
  public void stopListEntry()
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#addMapRectArea(com.garravan.kemro.kv.help.pagerenderer.ClickListener,
   *      java.awt.Rectangle)
   */
  public void addMapRectArea(ClickListener clickListener, Rectangle rect)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawImage(java.awt.Image, int, int, int, java.lang.String)
   */
  public void drawImage(Image image, int verticalAlignment, int hSpace, int vSpace, String mapName)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setFontColor(java.awt.Color)
   */
  public void setFontColor(Color color)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startImageMap(com.garravan.kemro.kv.help.pagerenderer.HtmlImageMap)
   */
  public void startImageMap(HtmlImageMap imageMap)
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopImageMap()
   */
  public void stopImageMap()
  {
  }

}
