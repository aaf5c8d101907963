/*
 * Text editor facility that lays out, scrolls and paints text on a fixed grid of 8 pixel wide, 16
 * pixel high cells instead of the owner font's real metrics. Its font metrics, width helpers and
 * line wrapping all use these cell sizes, and setSize subtracts configurable insets before
 * counting visible lines. setText normalises line endings and resets caret and scroll state, and
 * makeCaretVisible scrolls by whole cells. paint draws only the visible lines inside a clipped,
 * translated graphics context, optionally telling KvtbRenderingToolkit not to crop while editing.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;

import rentaria.awt.KalosComponent;
import rentaria.awt.editor.EditorFacility;
import rentaria.awt.editor.EditorFacilityListener;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

public class KvtbEditorFacility extends EditorFacility
{
	/**
	 * Subtracted from every size passed to setSize; zero until setEditorInsets is called.
	 */
	private Insets m_editorInsets = new Insets(0, 0, 0, 0);

	private static final int CHAR_WIDTH = 8; 
	private static final int CHAR_HEIGHT = 16;
	/**
	 * Set by the owning field during focus management; paint honours it only while the editor is
	 * editable.
	 */
	private boolean disableCrop = false;
	
	/**
	 * Reports the same cell width for every character and a fixed cell height, whatever font it
	 * wraps.
	 */
	private static class KvtbEditorFacilityFontMetrics extends FontMetrics
	{
		private final KvtbEditorFacility facility;
		
		private KvtbEditorFacilityFontMetrics( KvtbEditorFacility facility, Font f )
		{
			super( f );
			this.facility = facility;
		}
		
		public int charWidth( char key )
		{
			return CHAR_WIDTH;
		}
		
		public int charsWidth( char[] data, int off, int len )
		{
			if( len > 0 )
				return len * CHAR_WIDTH;
			else
				return 0;
		}
		
		public int getHeight()
		{
			return CHAR_HEIGHT;
		}
	}
	
	public KvtbEditorFacility(boolean multiLine, boolean wordWrap, KalosComponent owner, EditorFacilityListener lst, int maxInputLength)
	{
		super(multiLine, wordWrap, owner, lst, maxInputLength);
	}
	
	/**
	 * Moves the editor origin to the left and top inset, then re-runs setSize with the current
	 * size so the new insets take effect.
	 */
	public void setEditorInsets(Insets insets)
	{
		m_editorInsets = insets;
		setLocation(m_editorInsets.left, m_editorInsets.top);
		setSize(m_size.width, m_size.height);
	}
	
	public void disableCrop(boolean disable)
	{
		disableCrop = disable;
	}
	
    /**
     * Takes the outer size, subtracts the insets and clamps at zero. For height 40 with insets of
     * 2 on top and bottom, 36 remains: two full visible lines and an extra partial row. Lines and
     * caret are recomputed only when the width actually changes.
     */
    public void setSize(int w, int h)
    {
    	w = w - m_editorInsets.left - m_editorInsets.right;
    	h = h - m_editorInsets.top - m_editorInsets.bottom;
    	
        if (w < 0)
            w = 0;
        if (h < 0)
            h = 0;
        if (m_size.height != h)
        {
            m_size.height = h;
            m_numvislines = h / CHAR_HEIGHT;
            m_extrarow = (h % CHAR_HEIGHT) > 0;
        }
        if (m_size.width != w)
        {
            m_size.width = w;
            if (!isWordWrapEnabled() && !m_multiline)
            {
                locateWidestLine();
            } else
            {
                recomputeLines(0);
            }
            locateCaret();
            makeCaretVisible(true);
        }
    }
	
    protected int getCharWidth(int code)
    {
		return CHAR_WIDTH;
    }

    protected int getCharsWidth(FontMetrics fm, char data[], int off, int len)
    {
    	if (len > 0)
    		return len * CHAR_WIDTH;
    	else 
    		return 0;
    }
    
    /**
     * Replaces any metrics not of the fixed-cell type, so the base class measures in cells; falls
     * back to the default font when the owner has none.
     */
    protected FontMetrics getFontMetrics()
    {
        if(m_fontmet == null || !(m_fontmet instanceof KvtbEditorFacilityFontMetrics))
        {
            Font f = m_owner.getFont();
            
            if(f != null)
            	m_fontmet = new KvtbEditorFacilityFontMetrics(this, f);
            else 
            	m_fontmet = new KvtbEditorFacilityFontMetrics(this, KvConstants.DEFAULT_FONT);
        }

        return m_fontmet;
    }
    
    protected boolean makeCaretVisible(boolean countchange)
    {
		boolean needrepaint = false;
		int chwidth = getCharWidth(0);
		if(m_numlines > 1)
		{
			if(m_caretLine < m_topline)
			{
				m_topline = m_caretLine;
				needrepaint = true;
			} else
			if(m_caretLine >= m_topline + m_numvislines)
			{
				m_topline = m_caretLine - m_numvislines + 1;
				needrepaint = true;
			}
		}
		if(m_caretX <= m_leftx || m_caretX - m_leftx >= m_size.width)
		{
			int nchars = m_size.width / chwidth;
			m_leftx = Math.max(0, m_caretX - (nchars / 2) * chwidth);
			needrepaint = true;
		}
		// When all lines fit, or the widest line fits, scrolling is reset, overriding the
		// adjustments above.
		if(m_numlines <= m_numvislines)
			m_topline = 0;
			
		if(m_maxw < m_size.width)
		    m_leftx = 0;

		if(needrepaint)
		{
			repaint();
			if(countchange)
				updateScrollPositions();
			else
				updateScrollbars();
		}
		return needrepaint;
    }
    
	/**
	 * sets the  text of this classic text-edit.
	 * 
	 * @param newtext the text which is set.
	 */
	public void setText(String newtext)
	{
		int cur;
		
		if(newtext == null) newtext = "";

		m_selecting = false;
		if(!m_text.isGrowthDynamic() && newtext.length() > m_text.getBufSize())
			newtext = newtext.substring(0, m_text.getBufSize());
		
		//First truncate the TextBuffer
		m_text.truncate(0, false);
		//then append the string
		m_text.append(newtext);
		char[] buf = m_text.getSharedContents();
		int textlen = m_text.length();
		//Remove the '\r' of each "\r\n", the editorFacility does not support this linebreak
		for(cur = textlen - 1; cur >= 0; cur--)
		{
			if(buf[cur] != '\r' || cur >= textlen - 1 || buf[cur + 1] != '\n')
				continue;
			m_text.remove(cur, 1);
			textlen--;
		}

		m_caretX = 0;
		m_caretLine = 0;
		m_caretOfs = 0;
		m_leftx = 0;
		m_maxwline = 0;
		m_maxw = 0;
		// If the editor is not ready, lines are not laid out now; the state is only marked
		// invalid.
		if(isReady())
			recomputeLines(0);
		else
			m_validState = false;
		setTopLine(0);
		updateScrollbars();
	}
	
    /**
     * Sets the multiline property.
     */
    public void setMultiLine(boolean ml)
    {
        if (m_multiline != ml)
        {
        	m_multiline = ml;
        }
    }
    
    /**
     * Rebuilds line lengths from line lnstart, breaking at the line-break character or once a line
     * reaches width/8 characters; each stored length includes the break character. With width 40
     * and text abcdefg, nchars is 4, so the first line holds five characters and the last line
     * holds two. The caret line is the one whose range contains the caret offset.
     */
    protected void recomputeLinesWithMultilines(int lnstart)
    {
        char data[] = m_text.getSharedContents();
        int ndui = m_text.length();
        int nchars = (m_size.width / getCharWidth(0)) - 1;
        int oldlines = m_numlines;
        int n = 0;

        //find starting index from lnstart
        int lineEobi = n = getLineOffset(lnstart);
        m_numlines = lnstart;
        for(; n < ndui; n++)
        {
            if(data[n] == m_lineBreak || n - lineEobi == nchars)
            {
                ensureLinesCapacity();
                m_lines[m_numlines] = (n - lineEobi) + 1;
                if(m_caretOfs >= lineEobi && m_caretOfs <= n)
                {
                    m_caretLine = m_numlines;
                    locateCaretX(lineEobi);
                }
                lineEobi = n + 1;
                m_numlines++;
            }
        }

        ensureLinesCapacity();
        m_lines[m_numlines] = n - lineEobi;
        if(m_caretOfs >= lineEobi)
        {
            m_caretLine = m_numlines;
            locateCaretX(lineEobi);
        }
        m_numlines++;
        
        int oldw = m_maxw;
        locateWidestLine();

        if(m_numlines != oldlines || m_maxw != oldw)
            updateScrollbars();
    }

	/**
	 * Draws lines from the top line up to one past the visible count, plus one more for a partial
	 * row, capped at the line count; the caret is drawn only on its own line. Graphics are clipped
	 * to the editor, shifted to its origin and left by the horizontal scroll, and restored in
	 * reverse order afterwards.
	 */
	public void paint(Graphics g, boolean has_focus)
	{
		Rectangle oldClip;
		Rectangle rect = m_cRect;
		rect.y = 0;
		rect.width = 0;
		validateInternalState();
		
		long rendererFlags = getRendererFlags( m_owner.isEnabled(), has_focus );
		getTextEditorRenderer();	
		// Rectangle containing the editor dimensions, use for clipping
		oldClip = g.getClipBounds();
		g.clipRect( m_size.x, m_size.y, m_size.width, m_size.height );
		g.translate(m_size.x, m_size.y);
		// Translate x-start if text is scrolled left/right
		g.translate( -m_leftx, 0 ); 
		g.setColor( m_owner.getForeground() );
        g.setFont( m_owner.getFont() );
        
		char data[] = getCharsToPaint();
		int dataofs = 0;
		int linenr = m_topline;
		int nlines = m_topline;
		int nl = 0;
		int nchars = 0;
		rect.height = CHAR_HEIGHT;
		
		final int ystep = CHAR_HEIGHT;
		
		nl = m_topline + m_numvislines + 1;
		
		if(m_extrarow)
		    nl++;
		    
		if(nl >= m_numlines) 
		    nl = m_numlines;

		if( disableCrop && isEditable() )
			KvtbRenderingToolkit.disableCrop( true );

		if( !isWordWrapEnabled() && m_multiline )
			//No wordwrap inside
			dataofs = getLineOffset(m_topline);
		else
		{
			dataofs = m_lines[m_topline];
			nlines++;
			if(nl == m_numlines)
			    nl++;
		}
		
	    while(nlines < nl)
        {
            nchars = dataofs + getLineLength(linenr);

            drawLine(data, dataofs, nchars, g, rect, rendererFlags);

            if(m_caretLine == linenr)
                drawCursor(rendererFlags, data, dataofs, g, rect);
            dataofs = nchars;
            rect.y += ystep;
            nlines++;
            linenr++;
        }
		// Cropping is switched back on after drawing whatever the flag was, so the toolkit setting
		// does not carry over to other painting.
		KvtbRenderingToolkit.disableCrop( false );
		
		// Translate editor content back to origin (Horizontal-scrolling)
		g.translate( m_leftx, 0 );
		// Translate graphic from position of the editor to 0,0 
		g.translate(-m_size.x, -m_size.y);
		// Restore old clip
		g.setClip( oldClip.x,  oldClip.y,  oldClip.width, oldClip.height );
	}

}
