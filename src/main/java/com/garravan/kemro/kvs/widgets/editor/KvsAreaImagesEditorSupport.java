/*
 * Property editor for KvAreaImages that provides one lazily created KvsAreaImagesEditorPanel as
 * its custom editor. Once that panel exists, getValue and setValue go to the panel's working model
 * instead of PropertyEditorSupport's stored value. It also paints a placeholder text and builds
 * Java source that recreates the value.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.garravan.kemro.kv.widgets.KvAreaImageElem;
import com.garravan.kemro.kv.widgets.KvAreaImages;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;

public class KvsAreaImagesEditorSupport extends PropertyEditorSupport {
    private KvsAreaImagesEditorPanel editorPanel;
    /**
     * English locale without grouping keeps the generated source valid, with no thousands
     * separators: 1234.567 becomes "1234.57".
     */
    private NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);

    public KvsAreaImagesEditorSupport () {
	nf.setMaximumFractionDigits(2);
	nf.setGroupingUsed(false);
    }

    public boolean isPaintable () {
	return true;
    }

    public String getAsText () {
	// Null tells property sheets that the value has no text form, so only the custom editor is
	// offered.
	return null;
    }

    /**
     * After the panel exists, super.setValue is skipped, so no change event is fired from here.
     */
    public void setValue (Object val) {
	if (editorPanel != null)
	    editorPanel.setAreaImages ((KvAreaImages) val);
	else
	    super.setValue (val);
    }

    public Object getValue () {
	if (editorPanel != null)
	    return editorPanel.getAreaImages();
	else
	    return super.getValue();
    }

    public boolean supportsCustomEditor() {
	return true;
    }

    /**
     * Passing this lets the panel read the initial value and fire change events on this editor.
     */
    public Component getCustomEditor () {
	if (editorPanel == null)
	    editorPanel = new KvsAreaImagesEditorPanel (this); 
	return editorPanel;
    }

    /**
     * Baseline is centered: box height 20 and ascent 12 put it at box.y+16.
     */
    public void paintValue (Graphics gfx, Rectangle box) {
	FontMetrics fm = gfx.getFontMetrics();
	gfx.setColor (Color.white);
	gfx.fillRect (box.x, box.y, box.width, box.height);
	gfx.setColor (Color.black);
	gfx.drawString ("Editor...", 
	    box.x+1, box.y + (box.height - fm.getAscent()) / 2 + fm.getAscent());
    }

    /** 
     * generates a String that represents the Java-Code for initializing 
     * a class of the type of this PropertyEditor:
     *  create a new KvAreaImages(..) constructor format.
     */
    public String getJavaInitializationString() {
        KvAreaImages areaImages = (KvAreaImages) getValue();
	StringBuffer buf = new StringBuffer("new KvAreaImages(new KvArea(");
	buf.append(areaImages.area);
	buf.append("),new KvAreaImageElem[] {");
	boolean firstElem = true;
	for (Enumeration e=areaImages.imageList.elements(); e.hasMoreElements();) {
	    KvAreaImageElem elem = (KvAreaImageElem) e.nextElement();
	    if (!firstElem)
		buf.append(",");
	    buf.append("\n            new KvAreaImageElem(new KvArea(");
	    buf.append(nf.format(elem.area.x)+","+nf.format(elem.area.y)+","+
			nf.format(elem.area.width)+","+nf.format(elem.area.height)); 
	    buf.append("),\"");
	    // The filename goes into the literal as is; its backslashes are doubled after the string
	    // is complete.
	    buf.append(elem.filename);
	    buf.append("\")");
	    firstElem = false;
	}
	buf.append("})");
	String s = buf.toString();
	// escape each backslash
	int p = s.indexOf('\\');
	int q = 0;
	while (p != -1) {
	    buf.insert (p+q, '\\');
	    q++;
	    p = s.indexOf('\\', p+1);
	}
        return(buf.toString());
    }
}
