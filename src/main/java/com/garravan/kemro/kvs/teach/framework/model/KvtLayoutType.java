/*
 * Base layout description holding gaps, insets and a size, filled from a property string such as
 * "(gaps=4,6,insets=1,2,3,4)". setLayoutString reads only keys found before the first ")". If a
 * field cannot be parsed, the error is logged and the field keeps its previous value. Subclasses
 * pass their constructor string here and add their own children on top.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

public class KvtLayoutType
{
  private int m_hgap = 0;
  private int m_vgap = 0;
  private int m_top = 0;
  private int m_left = 0;
  private int m_bottom = 0;
  private int m_right = 0;
  /**
   * Height and width are never read from the property string; only setHeight and setWidth change
   * them.
   */
  private int m_height = 0;
  private int m_width = 0;
  
  public KvtLayoutType(String properties)
  {
	setLayoutString(properties);
  }
  
  public void setLayoutString(String properties)
  {
	if (properties != null) {
	  // With no ")" at all, end is -1, so neither the gaps block nor the insets block runs.
	  int end = properties.indexOf(")");

	  int begGaps = properties.indexOf("gaps=");
	  int begInsets = properties.indexOf("insets=");

	  if (0 <= begGaps && begGaps < end) {
		begGaps += "gaps=".length();
		
		int pos = properties.indexOf(",", begGaps);
		// vgap ends at the next comma or at ")", whichever comes first, so "gaps=4,6,insets=..."
		// gives vgap 6.
		int endGaps = properties.indexOf(",", pos + 1);
		if (end < endGaps || endGaps < 0) endGaps = end;
		// Without a comma after the hgap nothing is set, and both gaps keep their old values.
		if (pos > 0 && endGaps > 0) {
		  // Each number is parsed on its own, so a bad hgap is logged and skipped while vgap is
		  // still read.
		  try { 
			m_hgap = Integer.parseInt(properties.substring(begGaps, pos).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse hgap (" + properties + ", beg=" + begGaps + ", end=" + pos + ")");
		  }
		  try { 
			m_vgap = Integer.parseInt(properties.substring(pos + 1, endGaps).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse vgap (" + properties + ", beg=" + (pos + 1) + ", end=" + endGaps + ")");
		  }
		}
	  }

	  // Insets are read in the order top, left, bottom, right.
	  if (0 <= begInsets && begInsets < end) {
		begInsets += "insets=".length();
		
		// Each value up to bottom needs a following comma, so "insets=7)" sets nothing, and
		// "insets=1,2)" sets only top.
		int pos = properties.indexOf(",", begInsets);
		if (pos > 0) {
		  try { 
			m_top = Integer.parseInt(properties.substring(begInsets, pos).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse top (" + properties + ", beg=" + begInsets + ", end=" + pos + ")");
		  }
		  
		  begInsets = pos + 1;
		  pos = properties.indexOf(",", begInsets);
		}
		if (pos > 0) {
		  try { 
			m_left = Integer.parseInt(properties.substring(begInsets, pos).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse left (" + properties + ", beg=" + begInsets + ", end=" + pos + ")");
		  }

		  begInsets = pos + 1;
		  pos = properties.indexOf(",", begInsets);
		}
		if (pos > 0) {
		  try { 
			m_bottom = Integer.parseInt(properties.substring(begInsets, pos).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse botton (" + properties + ", beg=" + begInsets + ", end=" + pos + ")");
		  }
		  
		  // right ends at the next comma or ")", so "insets=1,2,3,4)" gives right 4.
		  int endInsets = properties.indexOf(",", pos + 1);
		  if (end < endInsets || endInsets < 0) endInsets = end;
		  try { 
			m_right = Integer.parseInt(properties.substring(pos + 1, endInsets).trim());
		  } catch (NumberFormatException e) {
			KvtLogger.error(this, "setLayoutString: parse right (" + properties + ", beg=" + (pos + 1) + ", end=" + endInsets + ")");
		  }
		}
	  }
	}
  }
  
  /**
   * These setters bypass parsing and overwrite the stored values directly.
   */
  public void setGaps(int h, int v) { m_hgap = h; m_vgap = v; }
  public void setInsets(int top, int left, int bottom, int right) { 
	 m_bottom = bottom; 
	 m_left = left; 
	 m_right = right; 
	 m_top = top;
	}

  public int getHGap() { return m_hgap; }
  public int getVGap() { return m_vgap; }
  public int getInsetTop() { return m_top; }
  public int getInsetLeft() {return m_left; }
  public int getInsetBottom() { return m_bottom; }
  public int getInsetRight() { return m_right; }
/**
 * Returns the height.
 * @return int
 */
public int getHeight() {
	return m_height;
}
/**
 * Returns the width.
 * @return int
 */
public int getWidth() {
	return m_width;
}
/**
 * Sets the height.
 * @param height The height to set
 */
public void setHeight(int height) {
	m_height = height;
}
/**
 * Sets the width.
 * @param width The width to set
 */
public void setWidth(int width) {
	m_width = width;
}
}
