/*
 * Holds a label's image, action flag and number-format limits, and adapts its data for hex
 * display. A format string goes to KvtNumFormatParser.parseFormat with this item as the
 * NumFormatListener. The listener method setFormat(index, ...) stores the pre- and post-comma
 * digit bounds that the getters return. When hex display is on, getData turns null into a shared
 * zero DWord and any other Number into a DWord.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.teach.dfl.value.DWord;

import java.awt.Image;

public class KvtLabelVisItem extends KvtVisItem implements KvtNumFormatParser.NumFormatListener {
  protected Image m_image;
  protected int m_maxPreComma=KvConstants.DEFAULT_INTEGER_DIGITS;
  protected int m_maxPostComma=KvConstants.DEFAULT_FRACTION_DIGITS;
  protected int m_minPreComma=1;
  protected int m_minPostComma=KvConstants.DEFAULT_FRACTION_DIGITS;
  protected boolean m_displayHex=false;
  /**
   * Shared by every instance and returned for null data while hex display is on.
   */
  protected static DWord ZERO_DWORD=new DWord(0);
  
  protected boolean m_actionLabel = false;

  public KvtLabelVisItem(KvtControllerInterface controller) {
    super(controller);
  }
  
  public void setFormat(String format) {
    KvtNumFormatParser.parseFormat(this,0,format);
  }
  
public void setActionLabel(boolean actionLabel) {
	m_actionLabel = actionLabel;
}

public boolean isActionLabel() {
	return m_actionLabel;
}
  /**
   * The index argument is ignored, and every call overwrites all five format fields together.
   */
  public void setFormat(int index,boolean displayHex, int maxPost, int minPost, int maxPre,int minPre) {
    m_displayHex=displayHex;
    m_maxPreComma=maxPre;
    m_maxPostComma=maxPost;
    m_minPreComma=minPre;
    m_minPostComma=minPost;
  }
    public int getMaxPreComma() {
        return m_maxPreComma;
    }
    public int getMaxPostComma() {
        return m_maxPostComma;
    }
    public int getMinPreComma() {
        return m_minPreComma;
    }
    public int getMinPostComma() {
        return m_minPostComma;
    }
  /**
   * With hex on, an Integer 300 becomes new DWord(300), a Long keeps only the low 32 bits that
   * intValue gives, and an existing DWord or a non-number passes through unchanged.
   */
  public Object getData() {
    if(m_displayHex) {
      Object data = super.getData();
      if(data == null)return ZERO_DWORD;
      if(data instanceof Number && !(data instanceof DWord)) {
        return new DWord(((Number)data).intValue());
      }
      return data; 
    }
    return super.getData();
  }
  public void setImage(Image image) {
    m_image = image;
  }
  public Image getImage() {
    return m_image;
  }
}
