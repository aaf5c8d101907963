package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kvs.util.KvsConstants;
import com.garravan.util.ImageLoader;

import java.awt.Image;

/**
 * Kemro-Widget that displays a picture.
 * The picture is loaded by its icon name; without one a default
 * picture is shown. Text and label are ignored.
 * <P>
 * All Widget-configuration is done by its properties in Kemrob.
 * <P>
 * Designed for use with Kemrob.
 *
 * <TABLE COLS="1" WIDTH="800" BORDER="0" CELLPADDING="0" CELLSPACING="0">
 * <TR WIDTH="10%"></TR>
 * <TR>
 * <TD WIDTH="10%" VALIGN="TOP" ><FONT SIZE="-1">&nbsp;&nbsp;Property&nbsp;</FONT></TD>
 * <TD VALIGN="TOP"><FONT SIZE="-1"><B>&nbsp;&nbsp;
 *   <a href="#iconName">iconName</a>
 * &nbsp;&nbsp;</FONT></B></TD>
 * <TD><FONT SIZE="-1">&nbsp;&nbsp;model path for the required bitmap&nbsp;</FONT></TD></TR>
<TR>
<TD VALIGN="TOP"><FONT SIZE="-1"></FONT></TD>
<TD VALIGN="TOP"><FONT SIZE="-1"></FONT></TD>
<TD><FONT SIZE="-1"></FONT></TD></TR>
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
 * <B>
 *   <A name="iconName">iconName:</A>
 * </B>
 * Name of the icon that is loaded and displayed.</P>
 */
public class KvsBitmap extends KvsLabel implements KvsConstants {

  // ////////////////////////////////////////////////////////////////
  // static ressources
  // ////////////////////////////////////////////////////////////////

  private static Image defaultIcon;
  /**
   * The name of the icon to display.
   * @serial
   * @see #setIconName
   * @see #getIconName
   */
  private String iconName;

  // ////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  // ////////////////////////////////////////////////////////////////
  /**
   * Creates new bitmap.
   */
  public KvsBitmap() {
    setJustification(34);
    // The default picture is loaded once into the static field and shared by every later instance;
    // each constructor shows it until setIconName or setBitmap replaces it.
    if (defaultIcon == null) {
      defaultIcon = ImageLoader.loadIcon("com.garravan.kemro.kv.widgets.images.kvsBitmap.jpg");
    }
    setIcon(defaultIcon);
  }

  // ////////////////////////////////////////////////////////////////
  // PUBLIC METHODS
  // ////////////////////////////////////////////////////////////////
  /**
   * Set image of iconName.
   * @param iconImage image to display, if null then it use the default.
   */
  public void setBitmap(Image iconImage) {
    // Null falls back to the shared default picture instead of clearing the icon.
    setIcon((iconImage == null) ? defaultIcon : iconImage);
  }

  /**
   * Sets the name of icon in model.
   * @param name name of icon to display.
   * @see #getIconName
   */
  public void setIconName(String name) {
    this.iconName = name;
    // The name is stored first, so getIconName returns it whatever loading yields. Unlike
    // setBitmap, the loaded result is passed on as is, with no fallback to the default picture.
    setIcon(ImageLoader.loadIcon(iconName));
  }

  /**
   * Gets the name of icon in model.
   * @return name of icon which can be set by iconName.
   * @see #setIconName
   */
  public String getIconName() {
    return (iconName);
  }

  /**
   * setText is ignored because of icon based display.
   * @param s labels text ignored because icon based display.
   */
  public void setText(String s) {
  }

  /**
   * setLabel is ignored because of icon based display.
   * @param s labels title ignored because icon based display.
   */
  public void setLabel(String s) {
  }
}
