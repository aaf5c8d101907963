/*
 * Presents a KvTableModelInterface as a report table lens. The visible constructor wraps the model
 * in an inner KvTableLens and installs it as the table of this AttributeTableLens. The inner lens
 * adds a header row 0 that holds the model's column names and shifts every data row down by one.
 * Optional per-column alignment arrays supply the alignments, and a default is used where an array
 * is absent. ImageItem values become their name, or their image when the name is null.
 * ImageItemPainter paints one ImageItem either as wrapped text or as an image at its natural size.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;

import rentaria.awt.item.ImageItem;

import fendato.report.Common;
import fendato.report.Painter;
import fendato.report.Size;
import fendato.report.internal.Bounds;
import fendato.report.internal.StyleCore;
import fendato.report.lens.AbstractTableLens;
import fendato.report.lens.AttributeTableLens;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.util.Vector;

/**
 * Table lens for printing the data of a KvTableModelInterface, with a header row of column names.
 */
public class KvTableModelLens extends AttributeTableLens {
    
    public KvTableModelLens(KvTableModelInterface tm, Font f) {
        super(null);
        // The inner lens is non-static and captures this outer instance. It is created and
        // installed here, after super(null), because the alignment setters below depend on it.
        setTable(new KvTableLens(tm ,f ));        
    }
    
    /**
     * Casts getTable() to KvTableLens, so this only works while the table set in the constructor
     * is still installed. The array is stored by reference, not copied.
     */
    public void setHeaderAllignment( int[] allignment) {
        ((KvTableLens)getTable()).setHeaderAllignment(allignment);  
    }
    
    public int getAlignment( int row, int col) {
        // Returns the inner lens's alignment for the cell, which includes the header-row and
        // default-alignment rules.
        return getTable().getAlignment(row, col);
    }
    
    public void setColumnAllignment( int[] allignment) {
        ((KvTableLens)getTable()).setColumnAllignment(allignment);  
    }
    class KvTableLens extends AbstractTableLens{
        
        private KvTableModelInterface m_model;
        private Font m_font;
        private int[] m_headerAllignment;
        private int[] m_columnAllignment;
        
        
        KvTableLens(KvTableModelInterface tm, Font f ) {
            m_model = tm; 
            m_font  = f;
        }
        
        public int getRowCount() {
            // One more than the model's rows, to make room for the header row. For example, a
            // model with 5 rows gives 6 lens rows.
            return m_model.getRowCount()+1;
        }
        
        public int getColCount() {
            return m_model.getColumnCount();
        }
        
        public int getHeaderRowCount() {
            return 1;
        }
    
        public int getHeaderColCount() {
            return 0;
        }
    
        public int getRowHeight( int row) {
            return -1;
        }
    
        public int getColWidth( int col) {
            return -1;
        }
    
    
        public Color getRowBorderColor( int row, int col) {
            return Color.black;
        }
    
        public Color getColBorderColor( int row, int col) {
            return Color.black;
        }
    
        public int getRowBorder( int row, int col) {
            return 4097;
        }
    
        public int getColBorder( int row, int col) {
            return 4097;
        }
    
        public Insets getInsets( int row, int col) {
            return null;
        }
    
        public Dimension getSpan( int row, int col) {
            return null;
        }
    
    
        public int getAlignment( int row, int col) {
            int defaultAllignment;
            int[] allignment;
            if(row==0) {
                 // 18 and 17 are the same values as Page.CENTER and Page.LEFT, so headers default
                 // to the first and data cells to the second.
                 defaultAllignment = 18;
                 allignment = m_headerAllignment;
            }else {
                 defaultAllignment = 17;
                 allignment = m_columnAllignment;
            }
            // Falls back to the default when no array was set or the array is shorter than the
            // column count. For example, an array of length 2 leaves column 3 at the default.
            return (allignment!=null&&col<allignment.length) ? allignment[col] : defaultAllignment;
        }
        public void setHeaderAllignment( int[] allignment) {
            m_headerAllignment= allignment;  
        }
        public void setColumnAllignment( int[] allignment) {
            m_columnAllignment= allignment;  
        }
    
    
    
        public Font getFont( int row, int col) {
            return null;
        }
    
        public Color getBackground( int row, int col) {
            return Color.white;
        }
    
        public Object getObject( int row, int col) {
            if(row==0)
                return m_model.getColumnName(col); 
            
            // Lens row r maps to model row r-1, because row 0 is the header.
            Object o = m_model.getValueAt(row-1,col); 
            if (o instanceof ImageItem ) {
                // A named ImageItem prints as its name. Only an unnamed one yields the raw image,
                // which may be null.
                if (((ImageItem)o).getName ()!= null) {
                    return ((ImageItem)o).getName();
                }
                return ((ImageItem)o).getImage ();
            }else {
                return o;
            }
        }
        
    }
    /**
     * Paints one ImageItem inside a cell and reports its size. It chooses between text and image
     * with the same name-is-null test used in getObject.
     */
    class ImageItemPainter implements Painter {

        private ImageItem m_item;
        private Font m_font;

        ImageItemPainter( ImageItem item, Font font  ) {
            this.m_item = item;
            this.m_font = font;
        }        
        public void paint( Graphics g, int x, int y, int width, int height) {
            int nw=0,nh=0;
            String text = m_item.getName ();
            if (text == null) {
                Image image = m_item.getImage();
                if( image!=null ) {
                    nw= image.getWidth(null);
                    nh = image.getHeight(null);                    
                    // Draws the image at its own size, vertically centered. For example, with
                    // height 40 and nh 20, the image starts at y+10.
                    Common.drawImage(g,image, x, y+(height-nh)/2,  nw,  nh, null);
                }
            }else {
                // nw is set to -gap and gap is then added back, so the text bounds start at x with
                // the full width. For example, gap 4 gives x-4+4 = x.
                nw=-m_item.getGap ();
                // Clips to the cell so that wrapped text cannot spill outside it.
                g.setClip(x, y, width, height);
                g.setColor(Color.black);
                Bounds oldBounds = new Bounds();
                Bounds newBounds = new Bounds(x +nw+m_item.getGap(), y, width-(nw+m_item.getGap()), height);
                Vector aList = new Vector<String> ();
                String[] astr=null;
                astr = Common.processText(text, newBounds, x, true, g.getFont(), oldBounds, aList, 0);
                Common.paintText(g, text, astr, newBounds, oldBounds, false, aList, 0);                    
            }
        }
    
        public Dimension getPreferredSize() {
            Dimension d = new Dimension();
            String text = m_item.getName ();
            if (text != null) {
                // Text size is measured with the font given to the constructor, not with the
                // Graphics font used in paint.
                Size size = StyleCore.getTextSize(text, m_font, 0);
                return new Dimension((int)size.width, (int)size.height); 
            }else {
                Image image = m_item.getImage();
                int dheight= 0;
                int dwidth= 0;
                
                // A null image leaves the size at 0 by 0.
                if( image!=null ) {
                    dwidth= image.getWidth(null);
                    dheight =image.getHeight(null);
                    int gap=0;
                    // This branch runs only when the name is null, so gap stays 0.
                    if (m_item.getName () != null) {
                        gap = m_item.getGap();
                    }
                    
                    // Positions up to 5 stack vertically (heights add); higher positions sit side
                    // by side (widths add). Since d starts empty, either way the result equals the
                    // image's own size.
                    if( m_item.getImagePosition() <= 5 ) {
                        d.height += dheight+gap;
                        d.width = Math.max(dwidth, d.width);
                    }else {
                        d.width += dwidth+gap;
                        d.height = Math.max(dheight, d.height);
                    }
                    
                }
                return d;
            }
        }
    
        public boolean isScalable() {
            return true;
        }
    }
}
