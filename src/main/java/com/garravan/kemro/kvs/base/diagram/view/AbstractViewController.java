package com.garravan.kemro.kvs.base.diagram.view;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.base.chart.IMessageDisplay;
import com.garravan.kemro.kvs.base.chart.widget.AbstractRecorderConfigController;
import com.garravan.kemro.kvs.base.chart.widget.ICursorDisplay;
import com.garravan.kemro.kvs.base.diagram.util.ICommandControl;
import com.garravan.kemro.kvs.base.diagram.util.IMenuconstants;
import com.garravan.util.KChangeEvent;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.Utilities;

import java.awt.Component;
import java.awt.event.ActionEvent;

abstract public class AbstractViewController implements IViewController{
	protected boolean m_active = false;
	/**
	 * Index of the last zoom command as mapped by getMenuCmd; 0 means 100%.
	 */
	protected int				m_lastZoomCmd = 0;
	protected IMessageDisplay	m_display;
	protected ICommandControl	m_menuController;
	protected IStateDisplay 	m_statePane;
	protected ICursorDisplay	m_legendController;
	
	/**
	 * Diese Methode ruft die applyZoomCmd(int) Methode auf, der
	 * vorhergehende Zoommodus wird wieder aktiviert und der gewählte deaktiviert.
	 * Dadurch kann anhand dem Kommando-Enable Status festgestellt werden welcher
	 * Zoommodus zuletzt angewählt war. 
	 * 
	 * @param cmd
	 */
	protected void zoom(int cmd) {
		if (!m_active) {
			return;
		}
		// Order matters: the previous command is re-enabled before the new one is disabled, so
		// repeating the same zoom leaves it disabled.
		applyZoomCmd(cmd);
		enableLastZoomCmd(true);
		m_menuController.enableCommand(false, getMenuCmd(cmd));
		m_lastZoomCmd = cmd;
	}

	/**
	 * Nach aufruf dieser Methode wird das internal Zoom des Screens geändert.
	 */
	abstract protected void applyZoomCmd(int zoomCmd);

	
	/**
	 * Maps zoom indices to menu command strings; any index outside 0 to 6 yields null.
	 */
	protected String getMenuCmd(int cmd) {
		String ret = null;
		
		switch (cmd) {
			case 0:
				ret = IMenuconstants.CMD_ZOOM_100;
				break;
			case 1:
				ret = IMenuconstants.CMD_ZOOM_50;
				break;
			case 2:
				ret = IMenuconstants.CMD_ZOOM_25;
				break;
			case 3:
				ret = IMenuconstants.CMD_ZOOM_USER;
				break;
			case 4:
				ret = IMenuconstants.CMD_ZOOM_OK;
				break;
			case 5:
				ret = IMenuconstants.CMD_ZOOM_CANCEL;
				break;
			case 6:
				ret = IMenuconstants.CMD_ZOOM_SET;
				break;				
		}     
		return ret;
	}
	
	protected void enableLastZoomCmd(boolean enable) {
		String lastZoomCmd = getMenuCmd(m_lastZoomCmd);
		if (enable) {
			m_menuController.enableCommand(true, lastZoomCmd);
		} else {
			m_menuController.enableCommand(false, lastZoomCmd);
		}					
	}
	
	public void setMenuController(ICommandControl mc) {
		m_menuController = mc;
	}
	
	abstract public void setConfigController(AbstractRecorderConfigController rcc);
	
	/**
	 * Wird für das View aufgerufen und aktiviert/deaktivier das View.
	 * @param active
	 */
	public void acivateView(boolean active) {
		// Runs for both activation and deactivation: re-enables the old zoom command, resets to
		// 100% while m_active still has its old value, then disables CMD_ZOOM_100.
		enableLastZoomCmd(true);
		applyZoomCmd(0);
		m_active = active;
		m_lastZoomCmd = 0;
		enableLastZoomCmd(false);
	}
	
	abstract public KvPanel getView();

	abstract public String getViewName();

	abstract public void startNewMeasure();
	
	/**
	 * Setzt alle Bildelemente so holt man auf das Maximum des Zoombaren Bereichs. 
	 */
	abstract public void autoscale();
	
	abstract public void languageChanged(LanguageChangedEvent lce);

	abstract public void stateChanged(KChangeEvent kce);

	abstract public void setLegendPane(Component legendPane);
	
	public void cmdZoom100(ActionEvent e) {
		zoom(0);
	}

	public void cmdZoom50(ActionEvent e) {
		zoom(1);
	}

	public void cmdZoom25(ActionEvent e) {
		zoom(2);
	}

	public void cmdZoomUserDef(ActionEvent e) {
		if (!m_active) {
			return;
		}
		// Also makes 0 the last zoom command, so the user zoom starts from 100%.
		cmdZoom100(null); // reset to 100-zoom first
		applyZoomCmd(3);
	}
	
	public void cmdZoomSet(ActionEvent ae) {
		if (!m_active)
			return;	
		applyZoomCmd(6);
	}
	
	public void cmdZoomCancel(ActionEvent ae) {
		if (!m_active)
			return;
		// Requires setDisplay to have been called before a cancel.
		m_display.setMessageVisible(false);
		applyZoomCmd(5);
		
		// reset to 100-zoom later on the event thread
		final Runnable sl = new Runnable() {
			public void run() {
				applyZoomCmd(0);
			}	
		};	
		// The 100% reset runs later on the event thread, after the cancel command has been
		// applied; the menu update below happens first.
		Utilities.invokeLater( sl );
		enableLastZoomCmd(false);
	}

	public void cmdZoomOk(ActionEvent ae) {
		if (!m_active)
			return;
		// The user zoom is confirmed, so the last fixed zoom command becomes selectable again.
		applyZoomCmd(4);
		enableLastZoomCmd(true);
	}

	public void setDisplay(IMessageDisplay display) {
		this.m_display = display;
	}
	/**
	 * Für jeden Iterator gibt es eine Displayklasse. 
	 * In ihr werden die Werte geposetet.
	 * @param sd
	 */
	public void setStatePane(IStateDisplay sd) {
		m_statePane = sd;
	}
	
	/**
	 * Setzt einen Zeiger auf den Cursor Controller. Mit Hilfe der Methode 
	 * ICursorDisplay.updateCursorFromView kann somit die Cursorposition geändert werden.
	 * @param cursor
	 */
	public void setLegendController(ICursorDisplay cursor) {
		m_legendController = cursor;
	}
}
