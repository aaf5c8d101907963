package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.config.ToolButtonRenderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Special Toggle Button to support the display of two lines in one single 
 * button. The text is broken already when it is set, the lines are
 * separated by {@link #LINE_SEP}.
 */
public class KvMultiToggleButton extends KvToggleButton implements KvConstants 
{

  // Attributes -----------------------------------------------------------
  /**
   * default Line separator
   */
  protected static final char LINE_SEP = ';';

  protected FontMetrics fm = null;
  /**
   * calculated in {@link #setText} by parsing the {@link #m_text}
   * for separator char in it.
   */
  private boolean m_isMultiLine = false;        // a line separator ; has been found
  /**
   * Justification to be used in the paint method, which can differ from
   * second line.
   */
  private int m_justification;
  /**
   * Justification to be used in the paint method, of the second line.
   */
  private int m_justifSecond;
  /**
   * Height of the used font.
   */
  private int m_fontHeight = 0;
  /**
   * Text length in pixels for the first and second line.
   * To calculate the position in the box.
   */
  private int m_fontWidth1 = 0, m_fontWidth2 = 0;
  /**
   * The full text, including the line separator.
   */
  private String m_text = null;
  /**
   * First and second line string
   */
  private String m_firstLine = null, m_secondLine = null;

  // Methods --------------------------------------------------------------

  /**
   * Default empty constructor 
   */
  public KvMultiToggleButton() {
      this (null, false);
  }

  /**
   * Constructor for the Multi line toggle button.
   * @param text The toggle text. breaks by {@link #LINE_SEP}
   * @param state initial state
   */
  public KvMultiToggleButton(String text, boolean state) {
      // The superclass gets the full text, separator included, until parseText decides the mode.
      super( text, null, 1, state, null );
      // Row 0 goes through setJustification, which resets the second row to -1, so row 1 must be
      // set after row 0.
      setJustificationPerRow( 18, 0 );
      setJustificationPerRow( 2, 1 );
            
      setText(text);
      setForeground( COL_FONT );
  }

  /**
   * Set the text in the Button. Parses the text, split is made at ';'.
   * @param text the button text
   */ 
  public void setText(String text) 
  {
    // There is no early return for equal text, so every call parses again.
    m_text = text;
    calculateFontHeight();
    parseText();
  }

 /**
  * Definition of the text justification within the button.
  * @param justif see LabelRenderer for the public constants.
  */
  public void setJustification(int justif) {
    // Default value of m_justifSecond: use the value of m_justification
    m_justifSecond = -1;
    // -1 makes the second line follow the first until setJustificationPerRow sets row 1.
    super.setJustification(justif);
  }

 /**
  * Definition of the text justification within the button.
  * @param row The row nr. 0 for first row.
  * @param justif See LabelRenderer for the public constants.
  */
  public void setJustificationPerRow(int justif, int row)  {
    // Rows other than 0 and 1 are ignored.
    switch (row) {
      case 0:
          setJustification( justif );
          break;
      case 1:
          m_justifSecond = justif;
          break;
    }
  }

  /**
   * Calculate the font height
   */
   private void calculateFontHeight()  
   {
      // Get the FontMetrics
      fm = getFontMetrics(getFont());
      // Determine the font's height
      m_fontHeight = fm.getHeight();
   }
   
   /**
    * Images are only supported in single line mode.
    */
    public void setImage(Image image) {
        // In multi-line mode the image is ignored. An image set while single-line still wins in
        // paint.
        if (!m_isMultiLine) {
            super.setImage(image);
            super.setJustification(34);
        }
    }

    public String getText() {
        return m_text;
    }
 
     /**
    * Parse the text and determine, if we have more than one line.
    */
    public void parseText() 
    {
      if( m_text != null ) 
      {
        int sepP = -1;
        // Only the first ';' splits, so "A;B;C" gives "A" and "B;C". Line breaks do not split
        // here.
        sepP = m_text.indexOf( LINE_SEP );
    
        if( sepP != -1 ) 
        {
          m_isMultiLine = true;
          m_firstLine = m_text.substring( 0, sepP );
          m_secondLine = m_text.substring( sepP+1 );
          m_fontWidth1 = fm.stringWidth( m_firstLine );
          m_fontWidth2 = fm.stringWidth( m_secondLine );
          Insets ins = getToolButtonRenderer().getToolButtonInsets( getRenderFlags(), this);
          // The width comes from the wider line plus the insets; the height is kept from the
          // current preferred size.
          setPreferredSize( (( m_fontWidth1 >= m_fontWidth2 ) ? m_fontWidth1 : m_fontWidth2 )+ins.left+ins.right
                                ,getPreferredSize().height );
        } 
        else 
        {
          m_isMultiLine = false;
          super.setText( m_text );
          // Single-line text always gets the same justification, 34, replacing earlier settings.
          super.setJustification(34);
        }
      }
      else
      {
        m_isMultiLine = false;
        m_firstLine = null;
        m_secondLine = null;
        super.setText( null );
      }
    }

    public void paint(Graphics g) {
      // An image takes precedence over multi-line drawing.
      if (getImage() != null) {
        super.paint(g);        
      } else {
        m_justification = getJustification();
        if( m_isMultiLine ) {
          Rectangle r = getBounds();
          ToolButtonRenderer br = getToolButtonRenderer();
          long flags = getRenderFlags();
          // The pressed look also shows while the toggle is on.
          boolean pr = ( m_mouseover && m_mousepressed ) || getState();
          this.setSelected( pr );
          r.y = 0;
          r.x = 0;
          br.drawToolButton( g, r, flags, this );
      
          if( pr && br.indentWhenPressed() ) {
            r.x++;
            r.y++;
          }
          Insets ins = br.getToolButtonInsets( flags, this );
          r.x += ins.left;
          r.y += ins.top;
          r.width -= ins.left + ins.right;
          r.height -= ins.top + ins.bottom;
      
          Color c = g.getColor();
          if( getForeground() != null ) {
            g.setColor( getForeground() );
          }
      
          if( m_firstLine != null ) {
            Rectangle rTxt = new Rectangle(r);
            // Each line gets half of the inner height; the second half starts at r.height / 2.
            rTxt.height /= 2;
            
            // Horizontal justification
            if( (0 & m_justification) == 0 ) {
              rTxt.x = H_TEXT_OFFSET;
              rTxt.y=1;
            }
            if( (2 & m_justification) == 2 ) {
              // Centring uses the line widths measured in parseText.
              rTxt.x = (rTxt.x + rTxt.width - m_fontWidth1)/2+1;
            } else if( (1 & m_justification) == 1 ) {
              rTxt.x = rTxt.x + rTxt.width - m_fontWidth1 - H_TEXT_OFFSET;
            }
      
            // Vertical justification
            if( (0x20 & m_justification) == 32 ) {
              rTxt.y += (rTxt.height - fm.getHeight())/2;
            } else if( (0x10 & m_justification) == 16 ) {
              rTxt.y += (rTxt.height - fm.getHeight());
            }
      
            // Text_first
          
            getLabelRenderer().drawText( g, m_firstLine, rTxt, flags );
          }
          if( m_secondLine != null ) {
            // A negative value means the second line reuses the first line's justification.
            if( m_justifSecond >= 0 ) {
              m_justification = m_justifSecond;
            }
            Rectangle rTxt = new Rectangle(r);
            rTxt.height /= 2;
            rTxt.y += r.height/2;
      
            // Horizontal justification
            if( (0 & m_justification) == 0 ) {
              rTxt.x = H_TEXT_OFFSET;
            }
      
            if( (2 & m_justification) == 2 ) {
              rTxt.x = (rTxt.x + rTxt.width - m_fontWidth2)/2+1;
            } else if( (1 & m_justification) == 1 ) {
              rTxt.x = rTxt.x + rTxt.width - m_fontWidth2 - H_TEXT_OFFSET;
            }
      
          // Vertical justification
          if( (0x20 & m_justification) == 32 ) {
            rTxt.y += (rTxt.height - fm.getHeight())/2;
          } else if( (0x10 & m_justification) == 16 ) {
            rTxt.y += (rTxt.height - fm.getHeight());
          }

          getLabelRenderer().drawText( g, m_secondLine, rTxt, flags );
          }
          // Restores the colour that was set before the lines were drawn.
          g.setColor(c);
        } else {
          super.paint(g);
        } 
      }
    }
}
