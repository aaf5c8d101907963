/*
 * Panel that shows a routine model on a KvtRoutineCanvas, placed in the canvas's scroll panel, and
 * keeps it in step with a KvtRoutineVisItem. setVisItem copies every display setting from the item
 * to the canvas, while visItemChanged reapplies only the settings that match the event type. The
 * view also registers itself as the canvas listener, so selectionChanged writes the canvas
 * selection back into the item. Most event cases dereference m_visItem without a null check, so
 * change events must only arrive after a routine item has been set.
 */
package com.garravan.kemro.kvs.teach.widgets;

import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl;
import com.garravan.kemro.kvs.teach.model.KvtRoutineModel;
import com.garravan.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Font;

public class KvtRoutineView extends KvPanel implements KvtVisItemControl, KvtRoutineCanvasListener {
	protected KvtRoutineVisItem m_visItem;

	protected KvtRoutineCanvas m_canvas;

	/**
	 * The canvas comes from the overridable factory before the listener and font are set, and it
	 * starts with the zoomed-in font until an item says otherwise.
	 */
	public KvtRoutineView() {

		setLayout(new BorderLayout());
		m_canvas = createRoutineCanvas();
		m_canvas.addKRoutineCanvasListener(this);
		setZoom(true);
		add(m_canvas.getScrollPanel(), BorderLayout.CENTER);
	}

	/**
	 * Subclasses may return a canvas subclass; because the constructor calls this, an override
	 * runs before the subclass's own fields are initialised.
	 */
	protected KvtRoutineCanvas createRoutineCanvas() {
		return new KvtRoutineCanvas();
	}

	/**
	 * Any item that is not a routine item, including null, clears m_visItem and detaches the
	 * model; the other canvas settings keep their last values.
	 */
	public void setVisItem(KvtVisItem visItem) {
		if (visItem instanceof KvtRoutineVisItem) {
			m_visItem = (KvtRoutineVisItem) visItem;
			setModel((KvtRoutineModel) (m_visItem.getModel()));
			setZoom(m_visItem.isZoomIn());
			setGraphicMode(m_visItem.getGraphicMode());
			setSelection(m_visItem.getData());
			setRoutineTrace(m_visItem.isRoutineTrace());
			m_canvas.setEnabled(m_visItem.isEnabled());
			m_canvas.setShowSelection(m_visItem.isShowSelectionEnabled());
			m_canvas.setNextMultiSelection(m_visItem.isNextMultiSelection());
			m_canvas.setAllowMultiSelection(m_visItem.getAllowMultiSelection());
			m_canvas.setLoaded(m_visItem.isLoaded());
			m_canvas.addToColorTable(m_visItem.getColorTable());
			if (m_visItem.getController() instanceof KvtRoutineVisItem.RoutineViewCallback) {
				m_canvas.setCallBack((KvtRoutineVisItem.RoutineViewCallback) m_visItem.getController());
			}
			// The next-multi-selection flag is one-shot: once the canvas has it, the item's flag
			// is reset so later refreshes do not reapply it.
			m_visItem.setNextMultiSelection(false);
		} else {
			m_visItem = null;
			m_canvas.setModel(null);
		}
	}

	public KvtVisItem getVisItem() {
		return m_visItem;
	}

	/**
	 * Called by the canvas; while the item is disabled, its data is left untouched.
	 */
	public void selectionChanged() {
		if (m_visItem != null && m_visItem.isEnabled()) {
			m_visItem.setData(new KvtRoutineVisItem.Selection(m_canvas.getFirstSelectedLine(),
					m_canvas.getSelectionCount()));
		}
	}

	public void free() {
		setModel(null);
	}

	/**
	 * Type 0 reapplies everything, 1 the selection, 2 the model and graphic mode, 4 the enable and
	 * selection flags, 6 the mode, colours and zoom; any other type is ignored.
	 */
	public void visItemChanged(KvtChangedEvent ev) {
		switch (ev.getEventType()) {
		case 0:
			setVisItem(m_visItem);
			break;
		case 1:
			setSelection(m_visItem.getData());
			break;
		case 2:
			setModel((KvtRoutineModel) (m_visItem.getModel()));
			setGraphicMode(m_visItem.getGraphicMode());
			break;
		case 4:
			m_canvas.setNextMultiSelection(m_visItem.isNextMultiSelection());
			m_canvas.setEnabled(m_visItem.isEnabled());
			m_canvas.setShowSelection(m_visItem.isShowSelectionEnabled());
			m_canvas.setAllowMultiSelection(m_visItem.getAllowMultiSelection());
			m_canvas.setLoaded(m_visItem.isLoaded());
			m_visItem.setNextMultiSelection(false);
			setRoutineTrace(m_visItem.isRoutineTrace());
			break;
		case 6:
			setGraphicMode(m_visItem.getGraphicMode());
			m_canvas.addToColorTable(m_visItem.getColorTable());
			setZoom(m_visItem.isZoomIn());
			break;
		}
	}

	private void setModel(final KvtRoutineModel model) {
		m_canvas.setModel(model);
	}

	/**
	 * Accepts a Selection, an Integer (one line, e.g. 5 gives start 5, count 1) or an Integer[] or
	 * Object[] holding {start, count}; anything else, including null, clears to -1, 0.
	 */
	private void setSelection(Object value) {
		try {
			if (value instanceof KvtRoutineVisItem.Selection) {
				m_canvas.setSelectedLine(((KvtRoutineVisItem.Selection) value).getSelectionStart(),
						((KvtRoutineVisItem.Selection) value).getSelectionCount());
				// Only the Selection branch waits for layout; the other shapes scroll at once.
				if (m_canvas.isValid()) {
					m_canvas.scrollToSelection();
				} else {
					// canvas not laid out yet: scroll once layout has happened
					Utilities.invokeLater(new Runnable() {
						public void run() {
							m_canvas.scrollToSelection();
						}
					});
				}
			} else if (value instanceof Integer) {
				m_canvas.setSelectedLine((Integer) value, 1);
				m_canvas.scrollToSelection();
			} else if (value instanceof Integer[]) {
				m_canvas.setSelectedLine(((Integer[]) value)[0], ((Integer[]) value)[1]);
				m_canvas.scrollToSelection();
			} else if (value instanceof Object[]) {
				// A null or non-Integer element throws here and ends in the catch, which logs it
				// and clears the selection.
				m_canvas.setSelectedLine((Integer) ((Object[]) value)[0], (Integer) ((Object[]) value)[1]);
				m_canvas.scrollToSelection();
			} else {
				// Returns without scrolling, since there is no selected line to scroll to.
				m_canvas.setSelectedLine(-1, 0);
				return;
			}
		} catch (Exception e) {
			KvtLogger.error(this, e.toString(), e);
			m_canvas.setSelectedLine(-1, 0);
		}
	}

	/**
	 * The font comes from a touch UI property, falling back to bold Courier at 14 points when
	 * zoomed in and 11 when zoomed out.
	 */
	protected void setZoom(boolean isZoomIn) {
		if (isZoomIn) {
			Font font = KvTouchUI.getFontProperty("routinecanvas.zoomin.font", new Font("Courier", Font.BOLD, 14));
			m_canvas.setFont(font);
		} else {
			Font font = KvTouchUI.getFontProperty("routinecanvas.zoomout.font", new Font("Courier", Font.BOLD, 11));
			m_canvas.setFont(font);
		}
	}

	protected void setGraphicMode(boolean graphic) {
		m_canvas.setGraphicMode(graphic);
	}

	private void setRoutineTrace(boolean isOn) {
		m_canvas.setRoutineTrace(isOn);
	}
}
