package com.garravan.kemro.kv.help.pagerenderer;

import com.garravan.kemro.kv.help.KvFlashPlayerClassInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Interface für alle PageRenderer 
 */
public interface PageRenderer {
	/** Interne FLAG Bookmark */
	public static final String PAGE_TOP_BOOKMARK = "pageTopBookmark";
	/**
	 * Codes 0 to 2 are named for vertical positions and 3 to 5 for horizontal ones. All six values
	 * are distinct, so one int can carry either kind.
	 */
	public static final int BOTTOM = 0;
	public static final int MIDDLE = 1;
	public static final int TOP = 2;	
	public static final int LEFT = 3;
        public static final int CENTER = 4;	
	public static final int RIGHT = 5;
	
	/**
	 * Zeichnet eine Trennlinie
	 */
	void drawSeparator();

	/**
	 * Zeichnet einen Text
	 */
	void drawText(String string);

	/**
	 * Zeichnet ein Bild
	 */
	void drawImage(Image img, int width, int height, int alignment, String alt);	
	
	/**
	 * Setzt einen Zeilenvorschub
	 */
	void newLine();

	/**
	 * Setzt einen Absatz
	 */
	void newParagraph();
	
	/**
	 * Anweisung für Schrift mit fester Zeichenbreite
	 */
	void setFixed(boolean value);

	/**
	 * Anweisung für dick gedruckte Schriftart
	 */
	void setBold(boolean value);

	/**
	 * Anweisung für kursiv gedruckte Schriftart
	 */
	void setItalic(boolean value);

	/**
	 * Anweisung für Unterstreichung der Schriftart
	 */
	void setUnderline(boolean value);
	
	/**
	 * Beginn einer Überschrift
	 */
	void setHeading(int headingLevel);

	/**
	 * Beginn einer Überschrift
	 */
	void setHeading(boolean value);	
	
	/**
	 * Setzen der Schriftfarbe
	 */
	void setFontColor(Color c);

	/**
	 * Anweisung für vorformatierten Text
	 */
	void setPreformat(boolean value);
	/**
	 * Setzt die horizontale Ausrichtung
	 */
	void setHorizontalAlignment(int value);

	/**
	 * Ändert den Einzug
	 */
	void indent(int indentDelta);

	/**
	 * Startet eine Tabelle.
	 * Indikator eine Tabelle wurde gestartet
	 */
	void startTable(int top, int bottom);

	/**
	 * Stoppt eine Tabelle Indikator, Tabell-Start wurde gestoppt
	 */
	void stopTable();

	/**
	 * Startet eine Reihe Indikator, Reihe wurde gestartet
	 */
	void startTableRow();

	/**
	 * Stoppt eine Reihe Indikator, Reihe wurde gestoppt
	 */
	void stopTableRow();

	/**
	 * Startet ein Feld.
	 * Indikator, Feld wurde gestartet 
	 */
	void startTableCell(int colSpan, int align, int width);

	/**
	 * Stoppt ein Feld Indikator, Ende des Feldes wurde geschlossen
	 */
	void stopTableCell();

	/**
	 * Startet den Bereich, in dem Jumps aktiviert sind
	 * Setzt das Flag, Link wird geöffnet 
	 */
	void startClickArea(ClickListener l);

	/**
	 * Stoppt den Bereich, in dem Jumps aktiviert sind
	 * Setzt das Flag, Link wurde geschlossen  
	 */
	void stopClickArea();
	
	/**
	 * Fügt ein Lesezeichen für eine Position hinzu <br>
	 * Erzeug eine Bookmark welche einen Hyperlink erwartet.  
	 */
	void addBookmark(String bookmark);

	
	/**
	 * Zeigt den Bereich an, verbunden mit einem Sprungziel <br>
	 * Erzeug eine Verlinkung die zum gewünschten Bookmark verweist.
	 */
	void showBookmark(String bookmark);
	
	/**
	 * Überprüft ob ein Lesezeichen existiert
	 */
	boolean isBookmarkExisting(String bookmarkName);
	

	/**
	 * Setzt den Darstellungsbereich <br>
	 * Anweisung für den Renderer, eine Dimension für den Darstellbereich festzulegen 
	 */
	void setViewport(Dimension viewport);
	
	/**
	 * Setzt das zu rendernde PageRendererModel
	 */
	void setModel(PageRendererModel model);
	
	/**
	 * Liefert das aktuelle gespeicherte PageRendererModel <br>
	 * Liefert das Modell der Seite
	 */
	PageRendererModel getModel();
	
	/**
	 * Überprüft ob ein Layoutelement bearbeitet wird<br>
	 * Überprüfe ob eine Tabelle aktiviert wurde
	 */
	boolean insideTable();
	
	/**
	 * Erzeugt den aufgerufenen Link oder das aufgerufene Objekt<br>
	 * Öffnet den Flashplayer
	 */
	void startObjectTag(KvFlashPlayerClassInterface flashPlayer, Image nextImage);
	/**
	 * Erzeugt einen Tag für den Objektstopp <br>
	 * Schließt das geöffnete Objekt
	 */
	void stopObjectTag(); 
	/**
	 * Erzeugt das Objekt Param Tag mit den einzeln übergebenen Parametern
	 */	
	void startParamTag(String name, String value);
	
	/**
	 * Startet eine Tabellenkopfzelle
	 */
	void startTHTag();
	

	/**
	 * Startet einen Listeneintrag <br>
	 * Setzt ein Flag; öffnen eines Elements
	 */
	void startListEntry();

	
	/**
	 * Stoppt einen Listeneintrag<br>
	 * Setzt ein Flag; Element wurde geschlossen
	 */
	void stopListEntry();

	/**
	 * Eröffnet eine Imagemap. 
	 * @param imageMap Imagemap.
	 */
	public void startImageMap(HtmlImageMap imageMap);
	
	/**
	 * Beendet eine Imagemap.
	 */
	public void stopImageMap();
	
	/**
	 * Einer Rechteck area wird ein ClickListener hinzugefügt.
	 * 
	 * @param rect Rechteck
	 * @param handler ClickListener
	 */
	public void addMapRectArea(ClickListener handler, Rectangle rect);
	
}
