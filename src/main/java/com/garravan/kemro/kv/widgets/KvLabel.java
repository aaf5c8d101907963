package com.garravan.kemro.kv.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import rentaria.awt.ELabel;

import java.awt.Dimension;
import java.awt.Image;

/**
 * <b>KvLabel</b> is a simple label. If <kode>preferredSize</code> is set, this size is used, otherwise the default
 * behavior of <code>Component.getPreferredSize is used</code>. To change the font colour you have to use the
 * <code>setForeground(Color col)</code> method and not <code>setColor</code>.
 */
public class KvLabel extends ELabel {

    /** Reference character for metrics of font. */
    protected static char refChar = 'W';

    /** columns for sizing. */
    protected int columns;

    /** preferred size for fixed sizing. */
    private Dimension preferredSize;

    /**
     * Constructor for label, this is Prototype, do not use it!
     */
    public KvLabel() {
        this(null, null, 1);
    }

    /**
     * Constructor for a label with the <kode>txt</code> text.
     * 
     * @param txt
     *            The text that this label displays.
     */
    public KvLabel(String txt) {
        this(txt, null, 7);
    }

    public KvLabel(Image image) {
        this(null, image, 7);
    }

    /**
     * Constructor for a label with <kode>txt</code> as text and <kode>image</code> as image. The position of image and
     * text are specified by <kode>position</code>.
     * 
     * @param txt
     *            The text that this label displays.
     * @param image
     *            The image that this label displays.
     * @param position
     *            Position of text and image.
     */
    public KvLabel(String txt, Image image, int position) {
        super(txt, KvToolkit.createImageBundle(image), position);

        this.setJustification(34);

        // set default font and colour
        this.setFont(KvConstants.DEF_LABEL_FONT);
        this.setForeground(KvConstants.DEF_LABEL_FONT_COL);
    }

    /**
     * Returns the preferred size of the label.
     * 
     * @return Dimension preferredSize, if specified. Otherwise the give value of the class <code>ECanvas</code> is
     *         returned.
     */
    public Dimension getPreferredSize() {
        // A size set through setPreferredSize or setColumns takes precedence. Null restores the
        // computed size.
        if (preferredSize != null) {
            return preferredSize;
        }
        return super.getPreferredSize();
    }

    /**
     * Sets the preferred size to <kode>pref</code>
     * 
     * @param pref
     *            The preferred size which should be set
     */
    public void setPreferredSize(Dimension pref) {
        preferredSize = pref;
    }

    /**
     * Sets size.
     * 
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public void setPreferredSize(int width, int height) {
        this.preferredSize = new Dimension(width, height);
    }

    /**
     * Sets the text of the label to <kode>text</code>.
     * 
     * @param text
     *            The text to display.
     */
    public void setText(String text) {
        this.setLabel(text);
    }

    /**
     * Returns the currently displayed text.
     * 
     * @return The text which is currently displayed.
     */
    public String getText() {
        return this.getLabel();
    }

    /**
     * Sets <kode>image</code> to be the image to display.
     * 
     * @param image
     *            The image which should be dispayed.
     */
    public void setIcon(Image image) {
        this.setImageBundle(KvToolkit.createImageBundle(image));
    }

    /**
     * Returns the currently displayed image (<kode>this.image</code>).
     * 
     * @return The image which is displayed.
     */
    public Image getIcon() {
        if (this.getImageBundle() != null) {
            // Returns null when no image bundle is set.
            return this.getImageBundle().getImage();
        }
        return null;
    }

    /**
     * Sets the columns variable.
     * 
     * @param colNew
     *            The amount of columns(horizontal) which the component is wide.
     */
    public void setColumns(int colNew) {
        // Width is the width of refChar times the column count, e.g. 9 pixels per 'W' and 10
        // columns give 90. If the font metrics fail, the current preferred width is kept.
        Dimension dim = new Dimension();
        columns = colNew;

        try {
            dim.width = this.getFontMetrics(this.getFont()).charWidth(refChar) * columns;
        } catch (Exception e) {
            Category.getInstance(KvLabel.class.getName()).debug(
                    "KvLabel: setColumns(): Font metrics not found. " + e.toString(), e);
            dim.width = this.getPreferredSize().width;
        }

        // Height comes from the current preferred size, so a previously fixed height is kept.
        // After this call the size stays fixed until setPreferredSize(null).
        dim.height = this.getPreferredSize().height;
        this.setPreferredSize(dim);
    }

    /**
     * Returns the columns variable.
     * 
     * @return The amount of columns(horizontal) which the component is wide.
     */
    public int getColumns() {
        return columns;
    }
}
