package com.garravan.kemro.kvs.base.diagram.view;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.IMessageDisplay;
import com.garravan.kemro.kvs.base.chart.widget.AbstractRecorderConfigController;
import com.garravan.kemro.kvs.base.chart.widget.ICursorDisplay;
import com.garravan.kemro.kvs.base.diagram.util.ICommandControl;
import com.garravan.kemro.plc.variable.UnitChangedListener;
import com.garravan.util.LanguageChangedListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * View Controller welche Kommandos für Views implementieren.
 * alle Methoden der IViewController Klasse müßen implementiert werden um einen
 * betreiben zu können.
 *  
 */
public interface IViewController
	extends LanguageChangedListener, UnitChangedListener {
	/**
	 * Liefert die Klasse welche das Diagramm darstellt.
	 */
	KvPanel getView();

    /**
     * Liefert den Namen des Views welches angezeigt wird. Diese 
     * Anzeige wird nur dann benötigt, wenn man mehrere Views gleichzeitig müßte.
     */
    String getViewName();
	
	/**
	 * Implementiert den ZoomHandler für 100%.
	 *
	 */
	public void cmdZoom100(ActionEvent ae);

	/**
	 * Implementiert den ZoomHandler für 50%.
	 *
	 */
	public void cmdZoom50(ActionEvent ae);

	/**
	 * Implementiert den ZoomHandler für 25%.
	 *
	 */
	public void cmdZoom25(ActionEvent ae);

	/**
	 * Bricht einen User zoomvorgang ab und setzt das Zoom zurück.
	 * @param ae
	 */
	public void cmdZoomCancel(ActionEvent ae);
	
	/**
	 * Setzt den neu ausgewählten User-Inputzoom.
	 * @param ae
	 */
	public void cmdZoomSet(ActionEvent ae);
	
	/**
	 * Bestätigt den ausgewählten User-Zoom.
	 * @param ae
	 */
	public void cmdZoomOk(ActionEvent ae);
	
	/**
	 * Updated das Chartpanel, Message Handler und alles weitere was benötigt wird.
	 * @param show false===deaktiv else aktiv
	 */
	public void acivateView(boolean show);

	/**
	 * Setzt alle Bildelemente so holt man auf das Maximum des Zoombaren Bereichs. 
	 */
	public void autoscale();
	
	/**
	 * Hiermit wird der Message Handler gesetzt. Eine Klasse welche 
	 * <code>IMesageDisplay</code> implementiert wird mit Create erzeugt.
	 *
	 */
	public void setDisplay(IMessageDisplay iDisplay);

	/**
	 * Mittels <code>IStateDisplay</code> setzt man alle fertig aufbereiteten Werte welche 
	 * benötigt werden in eine ProtokollKlasse. 
	 * z.B. Lucid- value, char, %
	 * Pfeil-Ist-Soll Werte yValue ...
	 * @param sd
	 */
	public void setStatePane(IStateDisplay sd);
	
	/**
	 * Setzt den Cursor Controller. Mit Hilfe der Methode 
	 * ICursorDisplay.updateCursorFromView kann somit die Cursorposition geändert werden.
	 * Dieser sollte für alle Views gleich gesetzt werden.
	 * @param cursor
	 */
	public void setLegendController(ICursorDisplay cursor);
	
	/**
	 * Must be set before any zoom command or activation, because AbstractViewController calls
	 * enableCommand on it without a null check.
	 */
	public void setMenuController(ICommandControl ic);

	/**
	 * Aufgaben
	 *  - ViewController -> reset() (zuerst anmelden am RecorderConfigcontroller 
	 */
	public void startNewMeasure();
	
    
	/**
	 * Das View bekomte seinen LegendPane übergeben
	 * @param legendPane
	 */
	public void setLegendPane(Component legendPane);

	/**
	 * Ruft das Dialog auf um einen User Zoom Input zu aktivieren und setzt 
	 * standardmäßig das View auf 100% zurück.
	 * @param ae
	 */
	void cmdZoomUserDef(ActionEvent ae);

	/**
	 * Receives the recorder configuration controller; AbstractViewController leaves the handling
	 * to subclasses.
	 */
	void setConfigController(AbstractRecorderConfigController configController);
}
