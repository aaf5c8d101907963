package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvButton;

import java.awt.Image;

/**
 * Kemro-Widget that represents a classical button.
 * It can display a text, an icon or both; the alignment sets the
 * position of text and icon to each other.
 * <P>
 * All Widget-configuration is done by its properties in Kemrob.
 * <P>
 * Designed for use with Kemrob.
 *
 * <TABLE COLS="1" WIDTH="800" BORDER="0" CELLPADDING="0" CELLSPACING="0">
 * <TR WIDTH="10%"></TR>
<TR>
<TD VALIGN="TOP"><FONT SIZE="-1">&nbsp;&nbsp;&nbsp;&nbsp;Event&nbsp;</FONT></TD>
<TD VALIGN="TOP" BGCOLOR="grey80"><FONT SIZE="-1">&nbsp;&nbsp;&nbsp;</FONT></TD>
<TD><FONT SIZE="-1"></FONT></TD></TR>
<TR>
<TD VALIGN="TOP" WIDTH="15%"><FONT SIZE="-1"></FONT></TD>
<TD VALIGN="TOP" WIDTH="10%"><FONT SIZE="-1"></FONT></TD>
<TD><FONT SIZE="-1"></FONT></TD></TR>
</TABLE>
 * <P>
 * @see             KvButton
 */
public class KvsButton extends KvButton
{

  // ////////////////////////////////////////////////////////////////
  // Constructor
  // ////////////////////////////////////////////////////////////////
  /**
   * Creates Button with no text and icon.
   */
  public KvsButton() { super(); }

  /**
   * Creates Button with a text.
   * @param text text of the button
   */
  public KvsButton(String text) { super(text); }

  /**
   * Creates Button with an icon.
   * @param icon icon to display.
   */
  public KvsButton(Image icon) { super(icon); }

  /**
   * Creates a Button with a text, icon and
   * the alignment of text to icon.
   * @param text        text of the button
   * @param icon        icon to display
   * @param alignment   alignment of text to icon
   */
  public KvsButton(String text, Image icon, int alignment) {
    // Like the other constructors this forwards unchanged to KvButton; the class adds no state of
    // its own, so it behaves as its parent and is described by its own BeanInfo.
    super(text, icon, alignment);
  }
}
