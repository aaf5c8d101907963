/*
 * Collects printable content in insertion order in a single Vector: plain strings, AWT components,
 * sized images, tables with layout and alignment settings, titles and page breaks, plus a page
 * margin. The package reads the list through getElements. Adding a table, title or image wraps its
 * arguments in a small holder class, while text and components are stored as they are. The holders
 * only keep references to the arrays and models they are given.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;

import fendato.report.Margin;

import java.awt.Component;
import java.awt.Image;
import java.util.Vector;

/**
 * This class is for creating a printable Objeckt Structeur that have a Layout
 */

public class Page {
    // mit wie vielen SPalten pro SEite soll der Layout gerechnet Werden..
    public static final int TABLE_FIT_1PP       =3;


    public static final int TABLE_FIT_PAGE      = 1; // fit the table
    public static final int TABLE_FIT_CONTENT   = 0;// fit the content
    public static final int TABLE_EQUAL_WIDTH   = 2;// each column gets the same width
    // the table  Is printed Like the inPage
    public static final int TABLE_FIT_CONTENT_PAGE      = 4;
    //	allignment
    public static final int LEFT      = 17;
    /**
     * The default alignments in KvTableModelLens reuse LEFT's and CENTER's values, 17 and 18.
     */
    public static final int CENTER    = 18;
    public static final int RIGHT     = 20;
    /**
     * Holds elements of mixed types, so readers must test each element's type.
     */
    protected Vector elements   = new Vector();
    protected Margin m_margin   = new Margin();

    /**
     * Margins are in inches: 0.8 at top and bottom, 0.5 at left and right.
     */
    public Page () {
        m_margin.top    =.8;
        m_margin.left   =.5;
        m_margin.bottom =.8;
        m_margin.right  =.5;
    }


    /**
     * add a table to the layoutManager
     */
    public void addTable(KvTableModelInterface table, int[] colWidth ) {
        // Uses TABLE_FIT_1PP as the layout, and leaves both alignment arrays null so the lens
        // defaults apply.
        elements.addElement(new TableElement(table,colWidth));
    }

    /**
     * add a table with the given layout
     */
    public void addTable(KvTableModelInterface table,  int[] colWidth, int layout ) {
        elements.addElement( new TableElement(table,colWidth,layout));
    }

    public void addTable(KvTableModelInterface table ,  int[] headAllignement,
                         int[] colAllignement, int[] colWidth, int layout ) {
        elements.addElement( new TableElement(table,headAllignement,colAllignement,colWidth,layout));
    }

    public void addText( String s ) {
        elements.addElement(s);
    }

    public void addComponent( Component comp ) {
        elements.addElement(comp);
    }

    public void addImage( Image img, int width, int height ) {
        elements.addElement( new ImageElement(img,width,height) );
    }

    public void addPageBreak() {
        elements.addElement( new PageBreakElement() );
    }

    /**
     * Returns the live Vector itself. Changes made through it alter this page.
     */
    Vector getElements() {
        return elements;
    }

    class ImageElement {

        private Image m_img;
        private int m_width;
        private int m_height;

        ImageElement( Image img, int width, int height ) {
            m_img = img;
            m_width = width;
            m_height = height;

        }
        public int getHeight() {
            return m_height;
        }

        public Image getImg() {
            return m_img;
        }

        public int getWidth() {
            return m_width;
        }

    }

    /**
     * m_wrapper holds one of the TABLE_ layout constants passed in. A null alignment array means
     * the lens defaults are used.
     */
    class TableElement {

        int m_wrapper;
        KvTableModelInterface model;
        int[] colSize;
        int[] m_headerAllignment;
        int[] m_colAllignment;

        TableElement(KvTableModelInterface table,  int[] colWidth, int layout ) {
            this(table,null,null,colWidth,layout);
        }

        TableElement(KvTableModelInterface table,  int[] colWidth ) {
            // The constructors chain from two arguments to three to five, each filling in the
            // missing values.
            this(table,colWidth,TABLE_FIT_1PP);
        }

        TableElement(KvTableModelInterface table,  int[] headAllignment,
                     int[] colAllignment, int[] colWidth, int layout ) {
            model = table;
            colSize = colWidth;
            m_wrapper = layout;
            m_headerAllignment = headAllignment;
            m_colAllignment = colAllignment;
        }
    }
    /**
     * sets the title
     */
    public void setTitle( String s ) {
        // Each call appends another TitleElement at the current position rather than replacing an
        // earlier title.
        elements.addElement( new TitleElement(s));
    }

    public void setPageHeader( KvTableModelInterface table, int[] headerAlignments, int[] contentAlignments, int[] layout, boolean wrapper) {
        // The layout array becomes the column sizes and wrapper becomes the autoSize flag. A
        // string title leaves these null and false.
        elements.addElement( new TitleElement(table,headerAlignments,contentAlignments,layout,wrapper) );
    }

    class PageBreakElement {

    }

    class TitleElement {

        Object m_title;
        private int[] m_headerAllignment;
        private int[] m_colAllignment;
        private int[] m_colSize;
        private boolean m_autoSize;

        TitleElement(String title ) {
            m_title = title;
        }

        TitleElement( KvTableModelInterface title, int[] headerAlignments, int[] contentAlignments, int[] layout, boolean autoSize) {
            m_title = title;
            m_headerAllignment = headerAlignments;
            m_colAllignment = contentAlignments;
            m_colSize = layout;
            m_autoSize = autoSize;
        }

        public Object getTitle() {
            return m_title;
        }

        public boolean isAutoSize() {
            return m_autoSize;
        }

        public int[] getColAllignment() {
            return m_colAllignment;
        }

        public int[] getColSize() {
            return m_colSize;
        }

        public int[] getHeaderAllignment() {
            return m_headerAllignment;
        }
    }

    /**
     * Returns the margin, the unit is inch.
     * @return a Margin Object
     */
    public Margin getMargin() {
        return m_margin;
    }

    public void setMargin(Margin margin) {
        // Stores the given Margin itself, so later changes to that object affect this page.
        m_margin = margin;
    }

}
