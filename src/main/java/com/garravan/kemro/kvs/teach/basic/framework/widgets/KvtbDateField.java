/*
 * Date field that edits through a KvtbEditorFacility, which measures text in fixed 8 by 16 pixel
 * cells. Taking focus management switches the editor's cropping off and selects all text;
 * releasing it switches cropping back on. The caret is hidden by installing the field itself as
 * text editor renderer and shown again by clearing that renderer. The editor is placed inside the
 * text offsets according to alignment bits.
 */
package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtDateField;

import rentaria.awt.editor.DefaultEditorController;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class KvtbDateField extends KvtDateField implements KeyListener
{
	private static final int MAX_CHAR_INPUT = -1;
	
    public KvtbDateField()
    {
    	super();
    	addKeyListener( this );
    	setMaxInput( MAX_CHAR_INPUT );
		createKvtbEditorFacility();
		hideCaret(); // For first entry
    }
    
    public boolean assignFocusManagement()
    {
    	boolean retVal = super.assignFocusManagement();
    	
    	if( retVal )
    	{
            if ((m_editor instanceof KvtbEditorFacility))
            	((KvtbEditorFacility)m_editor).disableCrop(true);
    	}
    	
		// Text is selected even when the superclass refuses focus management; only the crop switch
		// depends on the result.
		selectAll();
    	
    	return retVal;
    }
    
    public boolean releaseFocusManagement()
    {
        if ((m_editor instanceof KvtbEditorFacility))
        	((KvtbEditorFacility)m_editor).disableCrop(false);

    	return super.releaseFocusManagement();
    }
    
    public Dimension getPreferredSize()
	{
		final int WIDTH = 8;
		final int HEIGHT = 16;
		Dimension dim = super.getPreferredSize();
		// round down to whole character cells
		dim.width = dim.width/WIDTH * WIDTH;
		dim.height = dim.height/HEIGHT * HEIGHT;
		return dim;
	}
     
    public void computeEditorLocation(int align)
    {
        Dimension size = getSize();
        int width,	height;
        
        // Text width is counted in 8-pixel cells, and the height is one 16-pixel row.
        width = ( ( getText().length() ) * 8);
        height = 16;

        if ((align & 0) == 0)
        {
        	editorLocX = getHorizontalTextOffset();
        	editorLocY = getVerticalTextOffset();
		}
        
        // Bit 1 right-aligns and bit 2 centres, with bit 1 winning when both are set; 0x20 centres
        // vertically, otherwise 0x10 bottom-aligns. For a field 100 wide, a ten-character text (80
        // pixels) and a horizontal offset of 2, right alignment gives 18 and centring gives 10.
        if((align & 1) == 1)
        {
            editorLocX = (size.width - getHorizontalTextOffset()) - width;
        }
        else if ((align & 2) == 2)
            editorLocX = (size.width - width) / 2;

        if ((align & 0x20) == 0x20)
            editorLocY = (size.height - height) / 2;
        else if ((align & 0x10) == 0x10)
            editorLocY = (size.height - getVerticalTextOffset()) - height;

        // When the text is wider than the field the computed position drops to zero or below, so
        // it falls back to the offset.
        if (editorLocX <= 0)
        	editorLocX = getHorizontalTextOffset();
        if (editorLocY <= 0)
        	editorLocY = getVerticalTextOffset();

        m_editor.setLocation(editorLocX, editorLocY);
    }
    
	protected int getHorizontalTextOffset()
	{
		return KvConstants.H_TEXT_OFFSET;
	}
	
	protected int getVerticalTextOffset()
	{
		return KvConstants.V_TEXT_OFFSET;
	}
	
	// KeyListener Interface
	
	public void keyTyped(KeyEvent e)
	{}
	
	public void keyPressed(KeyEvent e)
	{}
	
	public void keyReleased(KeyEvent e)
	{}
	
	public void hideCaret()
	{
		super.hideCaret();
		// setRenderer disable the caret
		setTextEditorRenderer( this );
	}
	
	public void showCaret()
	{
		// setting Renderer to null enables the caret
		setTextEditorRenderer( null );
		super.showCaret();
	}

    /**
     * Installs the fixed-cell editor with this field as owner and listener. Its insets equal the
     * text offsets, so the editing area sits inside the field's padding.
     */
    private void createKvtbEditorFacility()
    {
        m_editor = new KvtbEditorFacility(false, false, this, this, MAX_CHAR_INPUT);
        setEditorController(new DefaultEditorController());
        Insets insets = new Insets(getVerticalTextOffset(), getHorizontalTextOffset(), getVerticalTextOffset(), getHorizontalTextOffset()); 
        ((KvtbEditorFacility)m_editor).setEditorInsets(insets);
        hideCaret();
    }

}
