package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.util.ImageLoader;

import rentaria.awt.config.ButtonRenderer;
import rentaria.image.ImageUtils;
import rentaria.util.Utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/**
 * Special Button to support the display of multiple lines in one single 
 * button. The text is broken into lines already when it is set, lines are
 * separated by ';' or line breaks.
 * <p> The justification is computed for each row separately</p>
 */
public class KvMultiButton extends KvButton 
{

  // Attributes -----------------------------------------------------------
  /**
   * Default Line separator
   */
  protected static final char LINE_SEP = ';';

  /**
   * Set by calculateFontHeight from the current font; parseText and paint measure with it, so
   * setText must have run before either of them.
   */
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
   * Which is the height of the used font. Additional rows must be calculated
   * with this value. 
   */
  private int m_fontHeight = 0;
  /**
   * The full text, including the line separators.
   */
  private String m_text = null;
  /**
   * Array of Strings for each line
   */
  private String[] m_lines = null;
  /**
   * Corresponding LabelRenderer justification per row. 
   */
  protected int[] m_line_justification = new int[1];

  /**
   * store single-line-justification
   */
  private int m_singleLine;
  
  /**
   * The image fields below are used only in multi-line mode; in single-line mode the superclass
   * draws the image.
   */
  protected Insets imageInsets = new Insets(1, 1, 1, 1);
  private Image image;
  private Image disabledImage; // greyed out version
  private int imageWidth = 0;
  private int imageHeight = 0;
  /**
   * Width in pixels of the widest line, recomputed by parseText and used for the preferred width.
   */
  private int textWidth = 0;
  private boolean newImage = false;
    // Methods --------------------------------------------------------------

  /**
   * Default constructor - empty button in center.
   */
  public KvMultiButton() 
  {
    this( null );
  }

  /** 
   * Create a Button with labels for each rows, specified by ';'.
   * @param text the string of the button, strings for rows seperated by ';'.
   */
  public KvMultiButton(String text) 
  {
    // Arrays of length 1 exist before setText, so parseText can copy the old per-row settings. The
    // value for row 0 is then spread to every new row.
    super();
    // Initialization of m_line_justification
    m_line_justification = new int[1];
    // Initialization of m_lines
    m_lines = new String[1];

    setJustificationPerRow( 34, 0 );

    setText(text);
    
    if( m_isMultiLine )
    {
      for( int i = 0; i < m_lines.length; i++ )
      {
        setJustificationPerRow( 34, i );
      }
    }
    // set foreground color : after each update (reading file with
    // configuration) there was black color here.
    setForeground( KvConstants.COL_FONT );
    m_singleLine = 34;
  }

 
  /**
   * Set the text in the Button. Parses the text, split is made at ';'.
   * @param text the button text
   */ 
  public void setText(String text) {
      // Equal text returns early, so per-row justification set after the last parse survives. Null
      // text is always parsed again.
      if (m_text != null && m_text.equals(text))
         // keeps the m_justification array
          return;
      
      m_text = text;
      // fm and the font height must match the current font before parseText measures line widths.
      calculateFontHeight();
      parseText();

      // Clearing the preferred size makes getPreferredSize recompute it from the new lines.
      setPreferredSize(null);
      invalidate();
      Container parent = getParent();
      if (parent != null) {
          parent.validate();
      }
  }

  /**
   * In multi-line mode the full text is returned, separators included.
   */
  public String getText() {
      if (m_isMultiLine) {
          return m_text;
      }
      return super.getText();
  }

  /**
   * get the first line.
   * @return the first line, or the whole text for a single line button
   */
  public String getTextFirstLine()
  {
    return ((m_isMultiLine && m_lines!=null) ? m_lines[0] : getText() );
  }
  
  /**
   * get the second line
   * @return the second line or null if not available
   */
  public String getTextSecondLine()
  {
    return ((m_isMultiLine && m_lines!=null && m_lines.length >=2 ) ? m_lines[1] : null );
  }

  /**
   * return the given line.
   * @param which from 1..n for the n'th line.
   * @return the specified line or null if not available
   */
  public String getTextLine
  ( 
    int which 
  )
  {
    String retVal=null;
    // which is 1-based. Out of range gives null. It also works for a single line, because m_lines
    // then holds that one token.
    if(  (m_lines!=null) 
      && (which>=1) 
      && (which <=m_lines.length) 
      )
    {
      retVal = m_lines[which-1];
    }
    return retVal;
  }

  /**
   * Set the same justification for all rows.
   * Defifition of the text justification within the button. Given
   * values are independent for each line.
   * @param justif see LabelRenderer for the public constants.
   */
  public void setJustification(int justif) 
  {
    // Default value of m_justifSecond: use the value of m_justification
    m_justifSecond = -1;
    // In multi-line mode only the per-row array changes. paint reads that array, not the
    // superclass value.
    if( m_isMultiLine )
    {
      // set the same justification for each row
      for( int i=0; i < m_line_justification.length; i++ )
      {
        setJustificationPerRow( justif, i );
      }
    }
    else 
    {
      m_singleLine = justif;
      super.setJustification(justif);
    }
    
  }

  /**
   * Set the justification for the row given. If exceeding the 
   * lines avaialble, the setting is ignored.
   * @param justif see LabelRenderer for the public constants.
   * @param nr index of the row to set the justification. First is 0!
   */
  public void setJustificationPerRow(int justif, int nr)  {
      // Rows beyond the current line count are ignored, so set per-row values after setText has
      // created the rows.
      if( (nr >= 0) && (nr < m_line_justification.length) ) {
          m_line_justification[nr] = justif;
      }
  }

  /**
   * Set the justification of the only one line this button has,
   * if there is in fact only one line. If there are more lines, the
   * justification for the first line is set.
   * @param justif see LabelRenderer for the public constants.
   */ 
  public void setSingleLineJustification(int justif) {
    // In single-line mode paint re-applies m_singleLine to the superclass, so this value is the
    // one that shows.
    m_singleLine = justif;
    setJustificationPerRow( justif, 0);
  }
  
  /**
   * Calculate the font height. Also could be used
   * to calculate it in advance and set the button 
   * size to the virtual size of the text by calling
   * setPreferredSize( null ); 
   */
   private void calculateFontHeight()  {
      // Get the FontMetrics
      fm = getFontMetrics(getFont());
      // Determine the font's height
      m_fontHeight = fm.getHeight();
   }
  
   /**
    * Parse the text and build an array of lines.
    * Here, we can determine, if we have more than one line.
    */
    public void parseText() 
    {
        // Null text leaves multi-line mode; the previous lines keep only their justification.
        if( m_text != null ) 
        {
            int nr = 0;
            textWidth = 0;
            // Split in StringTokens
            StringTokenizer st = new StringTokenizer(m_text, LINE_SEP+"\n\r");
      
            // Save old justification settings
            int l = m_lines.length;
            // The old per-row justification is kept so rows keep their settings across text
            // changes.
            int[] justification = new int[l];
            System.arraycopy( m_line_justification, 0, justification, 0, l );
      
            // Init the lines array
            l = st.countTokens();
            m_lines = new String[l];
            m_line_justification = new int[l];
      
            // When growing, new rows copy the last old value, e.g. old {18, 2} with 4 lines gives
            // {18, 2, 2, 2}. When shrinking, the array is cut.
            if( l >= justification.length ) 
            {
                // Copy and fill with other default justification
                System.arraycopy
                    ( justification, 0
                    , m_line_justification, 0
                    , justification.length
                    );
                for( int i = justification.length; i < l; i++ ) {
                    if( justification.length >= 1 ) {
                        m_line_justification[i] = m_line_justification[ 
                                                   justification.length-1];
                    } else {
                        // Reached only when the previous text produced no tokens.
                        m_line_justification[i] = 34;
                    }
                }
            } else {
                // Cut justification array
                System.arraycopy( justification, 0, m_line_justification, 
                                  0, l );
            }
            while( st.hasMoreElements() ) {
                m_isMultiLine = true;
                m_lines[nr] = (String) st.nextElement();
                int w = fm.stringWidth(m_lines[nr]);
                textWidth = (w >= textWidth) ? w : textWidth;
                nr++;
            }
            // Multi-line means more than one token. Zero tokens or one token gives single-line
            // mode.
            m_isMultiLine = m_lines.length > 1;
        }
        else
        {
            m_isMultiLine = false;
        }
        if( ! m_isMultiLine ) {
            super.setText( m_text );
        }
    }

  public void paint(Graphics g) 
  {
    m_justification = getJustification();

    if( m_isMultiLine )
    {
      Rectangle r = getBounds();
      ButtonRenderer br = getButtonRenderer();
      long flags = getRenderFlags();
      // The pressed look appears only while the mouse is both over the button and pressed.
      boolean pr = m_mouseover && m_mousepressed;
      this.setSelected( pr );
      // getBounds is in parent coordinates; drawing uses the button's own origin.
      r.y = 0;
      r.x = 0;

      br.drawButton( g, r, flags, this );

      if( pr && br.indentWhenPressed() ) {
        r.x++;
        r.y++;
      }
      Insets ins = br.getButtonInsets( flags, this );

      r.x += ins.left;
      r.y += ins.top;
      r.width -= ins.left + ins.right;
      r.height -= ins.top + ins.bottom;
      
      // The original colour is restored after the lines are drawn.
      Color c = g.getColor();
      if( getForeground() != null ) {
        g.setColor( getForeground() );
      }
      
      // drawing 2 or more lines
      int lines = m_lines.length;
      int i = 0;

      // drawing image (if present)
      Rectangle rTxt;
      int height = fm.getHeight();
      int imageBlockHeight = 0; 
      if (image != null) {
          rTxt = new Rectangle(r);
          rTxt.y += imageInsets.top;
          rTxt.width -= imageInsets.left + imageInsets.right;
          // Centres the image horizontally within the area left after the image insets.
          rTxt.x += (rTxt.width - imageWidth) / 2; // center
          Image img = image;
          // The dimmed image is built once and kept until setImage clears it.
          if (!isEnabled()) {
              // creates dim picture for Disabled state...
              if (disabledImage == null) {
                  // ... just once
                  disabledImage = ImageUtils.createDimImage(
                                    ImageUtils.createDimImage(image));
              }
              img = disabledImage;
          }
          imageBlockHeight = imageHeight + imageInsets.top 
              + imageInsets.bottom;
          // Centres the image and text block together, e.g. height 60, 2 lines of 12, image block
          // 20 gives (60 - 24 - 20) / 2 = 8.
          rTxt.y += (rTxt.height - height * lines - imageBlockHeight) / 2;
          g.drawImage(img, rTxt.x, rTxt.y, this);
      } 

      rTxt = new Rectangle(r);

      // Without an image, the vertical bits of row 0 place the whole block: 0x20 centres it, 0x10
      // puts it at the bottom, otherwise it stays at the top. Centring example: height 40, lines
      // of 12, 3 lines gives y + 20 - 18.
      if (image == null) { // not to change vertical alignment when image 
                           // is present
          // Vertikal justification
          if( (0x20 & m_line_justification[0]) == 32 ) {
              rTxt.y = (int) (rTxt.y + (rTxt.height/2 - height*(lines/2f)));
          } else if( (0x10 & m_line_justification[0]) == 16 ) {
              rTxt.y += rTxt.height - height*lines;
          }
      } else {
          // With an image, text starts directly below the image block, from the same centred
          // offset.
          rTxt.y += (rTxt.height - height * lines - imageBlockHeight) / 2;
          rTxt.y += imageInsets.top + imageHeight + imageInsets.bottom;
      }

      while( lines-- > 0 ) {
          // now, lines will be i
          rTxt.x = ins.left;
          rTxt.width = r.width;
          // Text to display
          String txt = null;
          
          int width = fm.stringWidth(m_lines[i]);

          // A line wider than the button is shortened and measured again, so justification uses
          // the shortened width.
          if (width > r.width) {
             // text is wider than button => cutting it
             txt = Utils.fittedString(m_lines[i], fm, r.width);
             width = fm.stringWidth(txt);
          }
      
          // Horizontal justification
          if( (0x2 & m_line_justification[i]) == 2 ) {
              rTxt.x = (rTxt.x + rTxt.width - width)/2+1;
          } else if( (0x1 & m_line_justification[i]) == 1 ) {
              rTxt.x = rTxt.x + rTxt.width - width;
          }
      
          if (txt != null) {
              // drawing trimmed text
              getLabelRenderer().drawText( g, txt, rTxt, flags );
          } else {
              getLabelRenderer().drawText( g, m_lines[i], rTxt, flags );
          }
          rTxt.y += height;
          i++;
      }
      g.setColor(c);
    } 
    else 
    {
        // Single-line mode paints through the superclass using the single-line justification.
        super.setJustification(m_singleLine);
        super.paint(g);
    }
  }

  public void setIconName(String iconName) {
      if (!m_isMultiLine) {
          super.setIconName(iconName);
      } else {
          this.iconName = iconName;
          setImage(ImageLoader.loadIcon(iconName));
      }
  }

  /**
   * this.image is assigned in both modes; only the multi-line branch of paint draws it from here.
   */
  public void setImage(Image image) {
      if (!m_isMultiLine) {
          super.setImage(image);
      } else {
          if (image != null) {
              // Sizes may still be unknown while the image loads; getPreferredSize reads them
              // again while imageHeight is below 1.
              int w = image.getWidth(this);
              int h = image.getHeight(this);
              setPreferredSize(null);
              imageWidth = w;
              imageHeight = h;
          } else if (this.image != null) {
              setPreferredSize(null); // image disappears
          }
      }
      this.image = image;
      // The cached dimmed image is dropped so it gets rebuilt from the new image.
      disabledImage = null; // will be recalculated if needed
      invalidate();
      Container parent = getParent();
      if (parent != null) {
          parent.validate();
      }
  }

  public Dimension getPreferredSize() {
      // Computed only when no size is set; setText and setImage clear it to force this. Example:
      // textWidth 80 and image 32 wide with insets 1 + 1 gives 80 plus the button insets.
      if (m_isMultiLine && preferredSize == null) {
          ButtonRenderer br = getButtonRenderer();
          Insets ins = br.getButtonInsets(getRenderFlags(), this);
          // Uses the height measured at the last setText; a font change alone does not update it.
          int textHeight = m_fontHeight*m_lines.length;
          if (image != null) {
              if (imageHeight < 1) {
                  imageHeight = image.getHeight(this);
                  imageWidth = image.getWidth(this);
              }
              int wid = ((textWidth > imageWidth + imageInsets.left 
                  + imageInsets.right) ? textWidth : imageWidth 
                      + imageInsets.left + imageInsets.right)
                      + ins.left + ins.right;
              int hei =  imageInsets.top + imageInsets.bottom 
                  + ins.top + ins.bottom + textHeight + imageHeight;
              setPreferredSize(wid, hei);
          } else {
              setPreferredSize(textWidth + ins.left + ins.right, 
                              ins.top + ins.bottom + m_fontHeight*m_lines.length);
          }
      }
      return super.getPreferredSize();
  }


}
