package com.garravan.kemro.kvs.teach.widgets;

import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;

import rentaria.awt.editor.TextEditorDef;

import java.awt.BorderLayout;
import java.awt.Font;

/**
 * The <code>KvtRoutineView</code> implements the <code>KvtRoutineCanvas</code> with view functionality.
 * With the method <code>setVisItem</code> the canvas will show the routine model with
 * its property from the visualisation item.
 *
 * @see com.garravan.kemro.kvs.teach.model.KvtRoutineModel
 */
public class KvtRoutineView extends KvPanel implements KvtVisItemControl, KvtRoutineCanvasListener {

	/**
	 * The <code>KvtRoutineVisItem</code>.
	 */
	protected KvtRoutineVisItem m_visItem;

	/**
	 * The visualization component.
	 */
	protected KvtRoutineCanvas m_canvas;

	/**
	 * Creates the canvas viewer and all sub components.
	 */
	public KvtRoutineView() {
		// BorderLayout lets the canvas scroll panel, added as CENTER, fill the whole view.
		setLayout(new BorderLayout());

		// create the canvas
		m_canvas = createRoutineCanvas();
		m_canvas.addKRoutineCanvasListener(this);
		// The view starts with the zoom-in font, so the canvas has a defined font before any item
		// is set.
		setZoom(true);

		// place the widgets
		this.add(m_canvas.getScrollPanel(), BorderLayout.CENTER);
	}

	/**
	 * Creates the <code>KvtRoutineCanvas</code>.
	 * @return The new <code>KvtRoutineCanvas</code>.
	 */
	protected KvtRoutineCanvas createRoutineCanvas() {
		return new KvtRoutineCanvas();
	}

	/**
	 * Return the <code>KvtVisItem</code>.
	 * @return The <code>KvtVisItem</code>.
	 */
	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	/**
	 * Sets a new <code>KvtVisItem</code>. The <code>KvtVisItem</code> must be a
	 * <code>KvtRoutineVisItem</code>, otherwise the routine view will be cleared.
	 * @param visItem The <code>KvtVisItem</code>.
	 */
	public void setVisItem(KvtVisItem visItem) {
		// Any other type, including null, drops the item and clears the canvas model. The model is
		// applied before the selection so the selected lines refer to the new routine. The
		// multi-selection flag is reset after it has been passed on, so it affects only the next
		// selection.
		if (visItem instanceof KvtRoutineVisItem) {
			m_visItem = (KvtRoutineVisItem) visItem;
            // set the model
			setModel((KvtRoutineModel) m_visItem.getModel());
			// set the zoom
			setZoom(m_visItem.isZoomIn());
            // set the selection
			setSelection(m_visItem.getData());
			// set the trace mode
			setRoutineTrace(m_visItem.isRoutineTrace());
			// set enabled state
			((TextEditorDef) m_canvas).setEnabled(m_visItem.isEnabled());
			// set show selection state
			m_canvas.setShowSelection(m_visItem.isShowSelectionEnabled());
			// set single/multiline selection
			m_canvas.setNextMultiSelection(m_visItem.isNextMultiSelection());
	        // set the allowed multi selection
	        m_canvas.setAllowMultiSelection(m_visItem.getAllowMultiSelection());
			// set loaded state
			m_canvas.setLoaded(m_visItem.isLoaded());
			// add additional color entries
			m_canvas.addToColorTable(m_visItem.getColorTable());
			// reset multiline selection control in visualization item
			m_visItem.setNextMultiSelection(false);
		} else {
			// With no item, selectionChanged stops writing selections back.
			m_visItem = null;
			m_canvas.setModel(null);
		}
	}

	/*
	 * (non Javadoc)
	 * @see com.garravan.kemro.kvs.teach.widgets.KvtRoutineCanvasListener#selectionChanged()
	 */
	public void selectionChanged() {
		// A disabled view never changes the item's data, even if the canvas selection moves.
		if (m_visItem != null && m_visItem.isEnabled()) {
			m_visItem.setData(new KvtRoutineVisItem.Selection(m_canvas.getFirstSelectedLine(), m_canvas.getSelectionCount()));
		}
	}

	/**
	 * Free all internal used objects.
	 */
	public void free() {
		setModel(null);
	}

	/*
	 * Reacts on changes of the visualisation item:
	 * 0 = item changed, 1 = data changed, 2 = model changed, 4 = properties changed.
	 */
	public void visItemChanged(KvtChangedEvent ev) {
		// Type 0 reapplies the whole item. Type 1 applies only the selection and type 2 only the
		// model. Type 4 applies the other properties and leaves the model and selection alone.
		// Other types are ignored. Types 1, 2 and 4 read m_visItem, so they rely on an item having
		// been set.
		switch (ev.getEventType()) {
			case 0:
				setVisItem(m_visItem);
				break;
			case 1:
				setSelection(m_visItem.getData());
				break;
			case 2:
				setModel((KvtRoutineModel) m_visItem.getModel());
				break;
			case 4:
				// set multiline selection state
				m_canvas.setNextMultiSelection(m_visItem.isNextMultiSelection());
				// set enabled state
				((TextEditorDef) m_canvas).setEnabled(m_visItem.isEnabled());
				// set show selection state
				m_canvas.setShowSelection(m_visItem.isShowSelectionEnabled());
	            // set the allowed multi selection
	            m_canvas.setAllowMultiSelection(m_visItem.getAllowMultiSelection());
				// set loaded state
				m_canvas.setLoaded(m_visItem.isLoaded());
				// reset multiline selection control in visualization item
				m_visItem.setNextMultiSelection(false);
				// add additional color entries
				m_canvas.addToColorTable(m_visItem.getColorTable());
				// set the zoom
				setZoom(m_visItem.isZoomIn());
				// set the trace mode
				setRoutineTrace(m_visItem.isRoutineTrace());
				break;
			default:
				break;
		}
	}

	private void setModel(KvtRoutineModel model) {
		m_canvas.setModel(model);
	}

	/**
	 * Accepted forms are a Selection, an Integer for one line, or an array of at least two
	 * elements, start then count. An array whose elements are not Integers, or that is shorter,
	 * throws; the error is logged and the selection cleared. Null or any other value clears the
	 * selection with (-1, 0).
	 */
	private void setSelection(Object value) {
		try {
			if (value instanceof KvtRoutineVisItem.Selection) {
				m_canvas.setSelectedLine(((KvtRoutineVisItem.Selection) value).getSelectionStart(),((KvtRoutineVisItem.Selection) value).getSelectionCount());
				m_canvas.scrollToSelection();
			} else if (value instanceof Integer) {
				// For example, Integer 7 selects line 7 only.
				m_canvas.setSelectedLine(((Integer) value).intValue(),1);
				m_canvas.scrollToSelection();
			} else if (value instanceof Integer[]) {
				m_canvas.setSelectedLine(((Integer[]) value)[0].intValue(),((Integer[]) value)[1].intValue());
				m_canvas.scrollToSelection();
			} else if (value instanceof Object[]) {
				m_canvas.setSelectedLine(((Integer)((Object[]) value)[0]).intValue(),((Integer)((Object[]) value)[1]).intValue());
				m_canvas.scrollToSelection();
			} else {
				m_canvas.setSelectedLine(-1, 0);
			}
        } catch (Exception ex) {
			KvtLogger.error(this, ex.toString(), ex);
			m_canvas.setSelectedLine(-1, 0);
		}

	}

	/**
	 * Sets the typical zoom level of a routine.
	 * @param isZoomIn <code>True</code> if the text will zoom in, <code>false</code> otherwise.
	 */
	protected void setZoom(boolean isZoomIn) {
		if (isZoomIn) {
			// A configured font property overrides the Courier bold default of 14 points; the
			// zoom-out default is 11.
			Font font = KvTouchUI.getFontProperty("routinecanvas.zoomin.font", new Font("Courier", Font.BOLD, 14));
			m_canvas.setFont(font);
		} else {
			Font font = KvTouchUI.getFontProperty("routinecanvas.zoomout.font", new Font("Courier", Font.BOLD, 11));
			m_canvas.setFont(font);
		}
	}

	/**
	 * Sets the trace mode of the canvas.
	 * @param isOn <code>True</code> if the trace mode is on.
	 */
	private void setRoutineTrace(boolean isOn) {
		m_canvas.setRoutineTrace(isOn);
	}
}
