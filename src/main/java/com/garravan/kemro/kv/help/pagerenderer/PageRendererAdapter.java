package com.garravan.kemro.kv.help.pagerenderer;

import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Adapterklasse für PageRenderer. <br>
 * Diese Klasse hat für alle Methoden des Interfaces leere Implementierungen.
 */
public class PageRendererAdapter implements PageRenderer {

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawText(String)
	 */
	public void drawText(String text) {}

	/**
	 * Zeichnet ein Bild ohne Alternativtext
	 */
	public void drawImage(Image img, int width, int height, int alignment) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#newLine()
	 */
	public void newLine() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#newParagraph()
	 */
	public void newParagraph() {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setFixed(boolean)
	 */
	public void setFixed(boolean value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setBold(boolean)
	 */
	public void setBold(boolean value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setItalic(boolean)
	 */
	public void setItalic(boolean value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setUnderline(boolean)
	 */
	public void setUnderline(boolean value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHeading(int)
	 */
	public void setHeading(int headingLevel) {}

	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHeading(boolean)
	 */
	public void setHeading(boolean value) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setPreformat(boolean)
	 */
	public void setPreformat(boolean value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setHorizontalAlignment(int)
	 */
	public void setHorizontalAlignment(int value) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#indent(int)
	 */
	public void indent(int indentDelta) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTable(int, int)
	 */
	public void startTable(int cellPadding, int cellSpacing) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTable()
	 */
	public void stopTable() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTableRow()
	 */
	public void startTableRow() {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTableRow()
	 */
	public void stopTableRow() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTableCell(int, int, int)
	 */
	public void startTableCell(int rowSpan, int colSpan, int width) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopTableCell()
	 */
	public void stopTableCell() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startClickArea(ClickListener)
	 */
	public void startClickArea(ClickListener listener) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopClickArea()
	 */
	public void stopClickArea() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#addBookmark(String)
	 */
	public void addBookmark(String bookmark) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#showBookmark(String)
	 */
	public void showBookmark(String bookmark) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawImage(Image, int, int, int, String)
	 */
	public void drawImage(Image img, int width, int height, int alignment, String alt) {};
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setFontColor(Color)
	 */
	public void setFontColor(Color c) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#drawSeparator()
	 */
	public void drawSeparator() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#isBookmarkExisting(String)
	 */
	public boolean isBookmarkExisting(String bookmarkName) {
		// Every bookmark is reported as missing, because addBookmark stores nothing here.
		return false;
	}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setViewport(Dimension)
	 */
	public void setViewport(Dimension viewport) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#setModel(PageRendererModel)
	 */
	public void setModel(PageRendererModel model) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#getModel()
	 */
	public PageRendererModel getModel() {
		// No model is kept, because setModel discards its argument. getModel therefore returns
		// null even after setModel, and callers must handle null.
		return null;
	}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#insideTable()
	 */
	public boolean insideTable() {
		// This is always false. A subclass that tracks tables has to override it together with
		// startTable and stopTable.
		return false;
	}
	
	/**
	 * Startet einen Objekt-Tag ohne Flashplayer
	 */
	public void startObjectTag(Image nextImage) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopObjectTag()
	 */
	public void stopObjectTag() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startParamTag(String, String)
	 */
	public void startParamTag(String name, String value) {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startObjectTag(KvFlashPlayerClassInterface, Image)
	 */
	public void startObjectTag(KvFlashPlayerClassInterface flashPlayer, Image nextImage) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startTHTag()
	 */
	public void startTHTag() {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startListEntry()
	 */
	public void startListEntry() {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopListEntry()
	 */
	public void stopListEntry() {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#startImageMap(HtmlImageMap)
	 */
	public void startImageMap(HtmlImageMap imageMap) {}

	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#stopImageMap()
	 */
	public void stopImageMap() {}
	
	/**
	 * @see com.garravan.kemro.kv.help.pagerenderer.PageRenderer#addMapRectArea(ClickListener, Rectangle)
	 */
	public void addMapRectArea(ClickListener clickhandler, Rectangle r) {}

}
