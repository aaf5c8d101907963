/*
 * Draws a routine's lines on a grid of 8 by 16 pixel cells, with background fills, numbers and
 * text runs rounded down to cell corners. paint clears the text area and puts line numbers or the
 * >> main flow pointer marker in the margin. It fills selected lines and, when keywords are set,
 * hands each line's text to paintStringTvb, which colors string literals and // comments and
 * carries an open (* comment state into the next line. Digit keys jump the selection to a typed
 * line number.
 */
package com.garravan.kemro.kvs.teach.basic.framework.routine;

import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.basic.control.KvtbFocusManager;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.KvtbFocusLockedInterface;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.scroll.KvtbScrollPanel;
import com.garravan.kemro.kvs.teach.basic.util.KvtbConstants;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementType;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.kemro.kvs.teach.widgets.KvtRoutineCanvas;
import com.garravan.kemro.teach.dfl.codepoint.KCodePointAdministrator;

import rentaria.awt.guidef.AdjustableDef;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * Canvas for Routine.
 * 
 * 
 */
public class KvtbRoutineCanvas extends KvtRoutineCanvas implements KvtbFocusLockedInterface
{

  /**
   * Width in pixels of the line number margin, three 8 pixel cells; text starts after it and
   * numbers are right-aligned within it.
   */
  private static final int MARGIN_WIDTH_KVTB = 24;
  
  /**
   * Doubled to 16 pixels, it is the horizontal step of the left and right arrow keys.
   */
  private static final int TEXT_INSET_KVTB = 8;
  
  
  
  /**
   * Line number built from the digit keys typed so far; it is cleared by other keys or after a
   * pause.
   */
  private int m_selectionInput;
  
  /**
   * Start time of the current digit sequence; the initial 0 makes the first digit start a new one.
   */
  private long m_selectionTimeStamp = 0;

  
  public KvtbRoutineCanvas()
  {
    super();
    m_numberFont = new Font( "Courier", Font.BOLD, 12 );
  }
  
  

  protected KvScrollPanel createScrollPanel( Component view )
  {
    return new KvtbScrollPanel( view ) {
      // the panel holds the focus in place of the canvas only while that is disabled (an edit)
      public void processFocusEvent( FocusEvent e )
      {
        super.processFocusEvent( e );
        if ( e.getID() == FocusEvent.FOCUS_GAINED && KvtbRoutineCanvas.this.isEnabled() ) {
          ( (KvtbFocusManager)KvtbFocusManager.getManager() ).requestFocusOnComponent( KvtbRoutineCanvas.this );
        }
      }
    };
  }
  
  
  
  public void setEnabled( boolean enabled )
  {
    // Read before the change, so focus moves only on a real transition; every call also scrolls
    // back to the left edge.
    boolean isEnabled = isEnabled();
    super.setEnabled( enabled );
    if ( isEnabled && !isEnabled() && !hasFocus() ) {
      // canvas got disabled and has no focus
      ( (KvtbFocusManager)KvtbFocusManager.getManager() ).resetFocus();
    }
    else if ( !isEnabled && isEnabled() && m_scroller.hasFocus() ) {
      // canvas got enabled while its scroll panel holds the focus
      ( (KvtbFocusManager)KvtbFocusManager.getManager() ).requestFocusOnComponent( this );
    }

    m_scroller.setScrollPosition( 0, m_scroller.getVScrollPosition() );
  }
  

  public void mainFlowPointerChanged()
  {
    super.mainFlowPointerChanged();
    m_scroller.setScrollPosition( 0, m_scroller.getVScrollPosition() );

  }

  public KvScrollPanel getScrollPanel()
  {
    return m_scroller;
  }



  public void setModel( KvtRoutineModel model )
  {
    super.setModel( model );
    m_scroller.setScrollPosition( 0, 0 );
  }



  public void repaint()
  {
    super.repaint();
    KvScrollPanel p = getScrollPanel();
    if ( p != null )
    {
      p.repaint();
    }
  }



  public void setSize( int w, int h )
  {
    super.setSize( w, h );
    Dimension d = m_scroller.getViewPortSize();
    int lh = getLineHeight();
    // The page step is one line less than the viewport holds: 200 pixels with 16 pixel lines gives
    // 200/16 - 1 = 11 lines, or 176 pixels. The horizontal page step is one and a half viewport
    // widths.
    int x = ( d.height / lh ) - 1;
    ( (AdjustableDef)m_scroller.getVScrollbar() ).setBlockIncrement( x * lh );
    ( (AdjustableDef)m_scroller.getHScrollbar() ).setBlockIncrement( d.width * 3 / 2 );
  }


  
  /**
   * Snap size to the character grid.
   *
   * @return {@link Dimension#width} divisible by 8 and {@link Dimension#height} divisible by 16.
   */
  public Dimension getPreferredSize()
  {
    final int width = 8;
    final int height = 16;
    
    Dimension dim = super.getPreferredSize();
    
    dim.width = (dim.width / width) * width;
    
    dim.height = (dim.height / height) * height;
    
    return dim;
  }

  
  
  public Insets getInsets()
  {
    final int width = 8;
    final int height = 16;
    
    Insets ins = super.getInsets();
    
    // Insets are rounded down to whole cells, so a left inset of 10 becomes 8 and a top inset of
    // 20 becomes 16.
    ins.left = (ins.left / width) * width;
    
    ins.right = (ins.right / width) * width;
    
    ins.bottom = (ins.bottom / height) * height;
    
    ins.top = (ins.top / height) * height;
    
    return ins;
  }
  
  
  
  /**
   * Only monospaced standard font allowed.
   * 
   * @see KvtRoutineCanvas#setFont
   */
  public void setFont(Font font)
  {
    // A font is taken only while none is set or when it equals the current one; other fonts are
    // ignored, and null becomes 12 point bold Courier.
    if (m_font == null || m_font.equals(font))
    {
      m_font = font != null ? font : new Font("Courier", Font.BOLD, 12);
      
      m_fontMetricsNum = getFontMetrics(m_numberFont);
      m_fontMetricsTxt = getFontMetrics(m_font);
      
      // Letter width, space width and line height are fixed to the 8 by 16 cell instead of being
      // taken from the font metrics.
      m_letterWidthTxt = 8;
      m_spaceWidthTxt = m_letterWidthTxt;
      
      setLineHeight( 16 );
    }
  }




  
  
  /**
   * Enables character based painting.
   */
  public void paint( Graphics g )
  {
    // paint margin
    super.paint( g );
    
    Insets inset = getInsets();
    int x = inset.left;
    int y = inset.top;
    Rectangle clip = g.getClipBounds();
    Color origCol = g.getColor();
    int cWidth  = 8;
    int cHeight = 16;
    
    x += ( MARGIN_WIDTH_KVTB );
    int x0 = clip.x;
    int w0 = clip.width;
    
    // A clip reaching into the margin is cut at the text area. With an inset of 0, clip x of 10
    // and width of 100, the fill starts at 24 and is 86 wide, rounded to 80.
    if ( clip.x < x )
    {
      x0 = x;
      w0 = clip.x + clip.width - x0;
    }
    
    g.setColor( KvtbConstants.COLOR_BACKGROUND );
    ((KvtbGraphics)g).gText.fillRect( ( x0 / cWidth ) * cWidth
                             , ( clip.y / cHeight ) * cHeight
                             , ( w0 / cWidth ) * cWidth
                             , ( clip.height / cHeight ) * cHeight );
  
    boolean drawLineNumbers = true;
    
    // While the canvas is focused without focus management, a one-cell bar marks the clip's left
    // edge and line numbers are left out.
    if ( hasFocus() && !hasFocusManagement() )
    {
      g.setColor( KvtbConstants.COLOR_FOREGROUND );
      ((KvtbGraphics)g).gText.fillRect( clip.x, clip.y, cWidth, clip.height );
      drawLineNumbers = false;
    }
    
    int lineHeight = getLineHeight();
    
    if ( m_model != null )
    {
      FontMetrics fm = getFontMetrics( m_font );
      // Offset to have metrix in the middle of the canonic line hight
      int lineOffsetY = ( ( lineHeight - fm.getHeight() ) / 2 ) + fm.getAscent();
      
      int bpCount = m_model.getBreakpointCount();
      int bpIndex = 0;
      int bpLine = -1;
      KCodePointAdministrator.CodePoint cp = null;
      
      // The first painted line comes from the clip top. With 16 pixel lines, an offset of 12 and
      // clip y of 32, (32 + 4) / 16 = 2. One extra line covers a partly shown bottom line.
      int startLine = ( clip.y + ( lineHeight - lineOffsetY ) ) / lineHeight;
      int endLine   = startLine + ( clip.height / lineHeight ) + 1;
      int lineCount = m_model.getLineCount();
      
      y += startLine * lineHeight + lineOffsetY;
      x += cWidth;
      
      // comment state of the first visible line
      boolean isInComment = ( KvtStatementType.getType( m_model.getLine( startLine ), m_model.getKStructRoutine() ) == KvtStatementType.COMMENT );

      int lineOffset = m_model.getLineOfFile( 1 );
      
      while ( startLine <= endLine && startLine < lineCount )
      {
        // bpIndex only grows, so each breakpoint is read at most once per paint while catching up
        // to the current line.
        while ( bpLine < startLine && bpIndex < bpCount )
        {
          cp = m_model.getBreakpoint( bpIndex );
          bpLine = m_model.getLineOfView( cp.getLineNr() );
          ++bpIndex;
        }

        if ( startLine != m_mainFlowPointer )
        {
          if ( drawLineNumbers )
          {
            // line numbers
            String nr  = String.valueOf( startLine + lineOffset );
            // Right-aligns the number in the margin on a cell boundary: a number 14 pixels wide
            // gives (24 - 14 - 1) / 8 * 8 = 8.
            int xind = ( ( MARGIN_WIDTH_KVTB - m_fontMetricsNum.stringWidth( nr ) - 1 ) / cWidth ) * cWidth;
            int yind = ( y / cHeight ) * cHeight;
            
            ((KvtbGraphics)g).gText.drawString( nr, xind, yind );
          }
        }
        else
        {
          // main flow pointer
          ((KvtbGraphics)g).gText.drawString( ">>", cWidth, ( y / cHeight ) * cHeight );
        }
        
        // selection
        boolean isSelected = false;
        if ( startLine >= m_selectedLine
            && startLine < m_selectedLine + m_selectionCount
            && showSelection )
        {
          g.setColor( KvtbConstants.COLOR_FOREGROUND );
          ((KvtbGraphics)g).gText.fillRect( ( x0 / cWidth ) * cWidth
                                   , ( ( y - lineOffsetY ) / cHeight ) * cHeight
                                   , ( w0 / cWidth ) * cWidth
                                   , ( lineHeight / cHeight ) * cHeight );
          isSelected = true;
        }
        
        // text
        String s = m_model.getLine( startLine );
        if ( s != null )
        {
          if ( m_keyWords != null )
          {
            // An open comment carries into this line only if the line is itself a comment
            // statement; the state after painting feeds the next line.
            if ( isInComment )
            {
              isInComment = ( KvtStatementType.getType( s, m_model.getKStructRoutine() ) == KvtStatementType.COMMENT );
            }
            isInComment = paintStringTvb( g, s, x, y, isInComment, isSelected );
          }
          else
          {
            g.setColor( KvtbConstants.COLOR_FOREGROUND );
            ((KvtbGraphics)g).gText.drawString( s, x, y );
          }
        }
        
        ++startLine;
        y += lineHeight;
      }
    }

    g.setColor( origCol );
  }
  
  
  
  /**
   * Splits a line into runs in the shared buffer, flushing at spaces, semicolons, slashes, quotes
   * and comment marks. It returns whether a (* comment is still open at the end of the line.
   */
  private boolean paintStringTvb( Graphics g, String s, int x, int y, boolean isInComment, boolean isSelected )
  {
    int act;
    int max = s.length();
    char ch = 0;
    char lastCh;
    
    for ( act = 0; act < max; ++act )
    {
      lastCh = ch;
      ch = s.charAt( act );
      
      switch ( ch )
      {
        case ' ':
          x = m_spaceWidthTxt + paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
          break;
          
        case ';':
          x = paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
          buffer.append( ch );
          break;
          
        case '/':
          // At a second slash, the buffered first slash is dropped and the rest of the line from
          // the first slash is drawn in the comment color: a//b draws a, then //b.
          if ( lastCh == '/' )
          {
            buffer.setLength( Math.max( 0, buffer.length() - 1 ) );
            paint( g, KvtRoutineCanvas.COMMENT_COLOR, m_fontMetricsTxt, buffer.append( s.substring( act - 1 ) ), x, y, isInComment, isSelected );
            return isInComment;
          }
          x = paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
          buffer.append( '/' );
          break;
          
        case '"':
          x = paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
          buffer.append( ch );
          // Collects characters through the closing quote and draws them in the string color.
          // Without a closing quote, the rest stays buffered and the final flush draws it in the
          // foreground color.
          ++act;
          for ( ; act < max; ++act )
          {
            ch = s.charAt( act );
            buffer.append( ch );
            if ( ch == '"' )
            {
              x = paint( g, KvtRoutineCanvas.STRING_COLOR, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
              break;
            }
          }
          break;
          
        case '*':
          if ( lastCh == '(' )
          {
            // The buffered ( is taken out so the earlier text can be flushed, then put back to
            // open the comment run.
            buffer.setLength( buffer.length() - 1 );
            x = paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
            buffer.append( '(' );
            isInComment = true;
          }
          buffer.append( ch );
          break;
          
        case ')':
          if ( lastCh == '*' )
          {
            buffer.append( ch );
            x = paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
            isInComment = false;
          }
          else
          {
            buffer.append( ch );
          }
          break;
          
        default:
          buffer.append( ch );
        break;
      }
    }
    paint( g, m_fontMetricsTxt, buffer, x, y, isInComment, isSelected );
    
    return isInComment;
  }
  
  
  
  private int paint( Graphics g, FontMetrics metrics, StringBuffer buf, int x, int y, boolean isInComment, boolean isSelected )
  {
    return paint( g, KvtbConstants.COLOR_FOREGROUND, metrics, buf, x, y, isInComment, isSelected );
  }
  
  
  
  /**
   * Draws and empties the buffer at x and y rounded down to a cell, and returns x plus 8 per
   * character. For example, x 37 and y 50 draw at 32, 48 and three characters return 61; an empty
   * buffer returns x unchanged.
   */
  private int paint( Graphics g, Color c, FontMetrics metrics, StringBuffer buf, int x, int y, boolean isInComment, boolean isSelected )
  {
    if ( buf.length() > 0 )
    {
      String s = buf.toString();
      buf.setLength( 0 );
      
      int cWidth = 8;
      int cHeight = 16;
      
      ((KvtbGraphics)g).gText.drawString( s, ( x / cWidth ) * cWidth, ( y / cHeight ) * cHeight, false );
      
      return x + s.length() * cWidth;
    }
    return x;
  }
  
  
  
  protected void processKeyPressedEvents( KeyEvent e )
  {
    char key = e.getKeyChar();
    
    if ( m_model != null && Character.isDigit( key ) )
    {
      long time = System.currentTimeMillis();
      
      if ( m_selectionTimeStamp + 1500 < time )
      {
        m_selectionInput = 0;
        m_selectionTimeStamp = time;
      }
      
      // Typing 1 then 2 within 1500 milliseconds of the first digit gives 12 and selects view line
      // index 11; a number past the line count selects the last line.
      m_selectionInput = m_selectionInput * 10 + ( key - '0' );
      
      if ( m_selectionInput <= m_model.getLineCount() )
      {
        setSelectedLine( m_selectionInput - 1, 1 );
      }
      else
      {
        if ( m_selectionInput >= m_model.getLineCount() )
        {
          setSelectedLine( m_model.getLineCount() - 1, 1 );
        }
      }

      fireSelectionChanged();
      repaint();
      // Digit keys are consumed here and never reach the base handling.
      return;
    }
    else
    {
      if ( e.getKeyCode() == KeyEvent.VK_RIGHT )
      {
        // Arrow keys scroll 16 pixels and still go on to the base handling.
        getScrollPanel().setScrollPosition( getScrollPanel().getHScrollPosition() + ( 2 * TEXT_INSET_KVTB ), getScrollPanel().getVScrollPosition() );
      }
      else if ( e.getKeyCode() == KeyEvent.VK_LEFT )
      {
        getScrollPanel().setScrollPosition( getScrollPanel().getHScrollPosition() - ( 2 * TEXT_INSET_KVTB ), getScrollPanel().getVScrollPosition() );
      }
    }
    
    m_selectionInput = 0;
    super.processKeyPressedEvents( e );
  }
  
  
  
  public boolean isFocusLocked()
  {
    return false;
  }
  
}
