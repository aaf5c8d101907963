package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogBarVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtBoolVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonMenuVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtDateVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGaugeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtHLineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtMultiLineLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtPanelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtRoutineVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSegmentVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelectionLabelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSeparatorVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSliderVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTempBarVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextAreaVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVarTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.widgets.KvtRoutineView;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Placeholder for widgets to be displayed in the forms.
 */
public class KvtVisModelRenderer extends KvPanel {
	/**
	 * Static, so every renderer shares this one object: 3 pixels on each side.
	 */
	protected static Insets m_defaultInsets = new Insets(3,
			3, 3, 3);

	// vis item -> created KvtVisItemControl
	protected Hashtable m_dataElements = new Hashtable();

	protected KvtVisModelRenderer() {
		setBackground(KvConstants.COL_BG_CONTROL);
		// A single row: one child fills the panel, and each further child gets an equal-width
		// column.
		setLayout(new GridLayout(1, 1));
	}

	/**
	 * get the panel which wraps this component. If there is not
	 * one the component itself is returned.
	 * 
	 * @param component the component that should be in the scrollpanel
	 */
	public Component getScrollerOfComponent(Component component) {
		Component returnVal = component;
		// Wrapped or scrollable widgets are added through their outer panel, not directly.
		if (component instanceof KvtWidgetWrapper) {
			returnVal = ((KvtWidgetWrapper) component).getControlPanel();
		} else if (component instanceof KvtScrollable) {
			returnVal = ((KvtScrollable) component).getScrollPanel();
		}
		// if panel is empty return component
		if (null == returnVal) {
			return component;
		}
		return returnVal;
	}

	/**
	 * Returns the scroll panel of this renderer; this base class has none.
	 * 
	 * @return always <code>null</code>
	 */
	public KvScrollPanel getScroller() {
		return null;
	}

	/**
	 * Builds and renders components for all elements of the vis model.
	 */
	public void setVisModel(KvtVisModel visModel) {
		// Runs first, so the controls of the previous model are freed and unregistered even when
		// the new model is null.
		free();
		if (visModel != null) {
			renderVisItems(visModel.elements());
			invalidate();
			repaint();
		} else {
			KvtLogger.warn(this, "setVisModel(...), visModel is null");
		}
	}

	/**
	 * Frees all child controls and removes them from this panel.
	 * 
	 * does not call free for 'this' -> 'this' might be a renderer in an outer->
	 * inner case the outer panel has to call free (!!) to free the renderer,
	 * otherwise this free will be called twice and cause an infinite recursion.
	 *  
	 */
	public void free() {
		// Cleared before freeing, so change events arriving meanwhile find no control.
		m_dataElements.clear();
		// Must run before removeAll, because it walks the current children.
		free(this);
		removeAll();
	}

	/**
	 * Frees all KvtVisItemControls contained in the container and its
	 * children.
     * 
     * @param container the container to be freed.
	 */
	private void free(Container container) {
		Component component;
		// Descends into a child before freeing it, so nested controls are freed before the control
		// that holds them.
		for (int i = 0; i < container.getComponentCount(); i++) {
			component = container.getComponent(i);
			if (component instanceof Container) {
				free((Container) component);
			}
			// free the visItemControl
			if (component instanceof KvtVisItemControl) {
				((KvtVisItemControl) component).free();
			}
		}
	}

	/**
	 * looks for the current displayed KvtVisItemControl associated to
	 * visItem.
     * 
     * @param visItem the vis item, for which the visItemControl should be
     *                found.
     * 
     * @return the component.
	 */
	public KvtVisItemControl getKvtVisItemControl(KvtVisItem visItem) {
		// Returns null for an item without a registered control; a null visItem throws, since
		// Hashtable rejects null keys.
		return (KvtVisItemControl) m_dataElements.get(visItem);
	}

	/**
	 * Forwards the changed event to the KvtVisItemControl registered for
	 * the vis item.
	 * 
	 * @see KvtVisItemControl#visItemChanged(KvtChangedEvent)
     * 
     * @param visItem the visItem which changed.
     * @param ev the changed event.
	 */
	public void visItemChanged(KvtVisItem visItem, KvtChangedEvent ev) {
		KvtVisItemControl control = (KvtVisItemControl) m_dataElements
				.get(visItem);
		if (control != null) {
			try {
				// Exceptions from the control are only logged and never reach the caller.
				visItemChanged(control, ev);
			} catch (Exception e) {
				KvtLogger.debug(this, "visItemChanged", e);
			}
		} else {
			KvtLogger.debug(this,
					"visItemChanged(...), no component found for "
							+ visItem.toString());
		}
	}

	/**
	 * Calls the visItemChanged method (could be overwritten to do something
	 * else, here it simply calls the corresponding method.
     * 
     * @param control the vis item control, to be informed.
     * @param ev the changed event.
     * 
     * @see KvtVisModelRenderer#visItemChanged(KvtChangedEvent)
	 */
	protected void visItemChanged(KvtVisItemControl control, KvtChangedEvent ev) {
		try {
			control.visItemChanged(ev);
		} catch (Exception e) {
			KvtLogger.debug(this, "visItemChanged", e);
		}
	}

	/**
	 * Enumerates the created components
     * 
     * @return the elements.
	 */
	public Enumeration getAllElements() {
		return m_dataElements.elements();
	}

	/**
	 * Forwards the changed event to all registered KvtVisItemControls.
	 * 
	 * @see KvtVisItemControl#visItemChanged(KvtChangedEvent)
     * 
     * @param ev the changed event.
	 */

	public void visItemChanged(KvtChangedEvent ev) {
		KvtVisItemControl visItemControl;
		// A failing control is logged and the remaining controls are still notified.
		for (Enumeration e = m_dataElements.elements(); e.hasMoreElements();) {
			visItemControl = (KvtVisItemControl) e.nextElement();
			try {
				visItemChanged(visItemControl, ev);
			} catch (Exception e1) {
				KvtLogger.debug(this, "visItemChanged", e1);
			}
		}
	}

	/**
	 * Build a component from a item visItem.
	 * 
	 * @param visItem the vis item, for which the component should be created.
	 */
	protected Component buildSimpleComponent(KvtVisItem visItem) {
		// Null for item types createComponent does not know.
		Component component = createComponent(visItem);
		if (null != component) {
			// assign the vis item and register the control for it
			if (component instanceof KvtVisItemControl) {
				((KvtVisItemControl) component).setVisItem(visItem);
				// Hashtable rejects null keys, so a null item is never registered.
				if (null != visItem) {
					m_dataElements.put(visItem, component);
				}
			}
			return component;
		}
		// Unknown item types still take a grid cell, shown as a label with the item's text.
		if (visItem != null) {
			return new Label(visItem.toString());
		}
		KvtLogger.error(this, "buildComponent(...), visItem is null");
		// An empty label keeps one cell per item even for a null entry.
		return new Label();
	}

	/**
	 * Creates that component that matches the
	 * displayedItem.
	 * 
	 * @param visItem the item to create the component from.
	 */
	protected Component createComponent(KvtVisItem visItem) {
		// The first matching instanceof wins, so a more specific item type must be tested before
		// any type it extends.
		if (visItem instanceof KvtSelectionLabelVisItem) {
			return new KvtSelectionLabel();

			// container components
		} else if (visItem instanceof KvtPanelVisItem) {
			return new KvtPanel();

			// text components
		} else if (visItem instanceof KvtTextVisItem) {
			return new KvtTextField();

		} else if (visItem instanceof KvtTextAreaVisItem) {
			return new KvtTextArea(((KvtTextAreaVisItem) visItem).isWordWrap());

			// not alterable components
		} else if (visItem instanceof KvtMultiLineLabelVisItem) {
			return new KvtMultiLineLabel();

		} else if (visItem instanceof KvtSeparatorVisItem) {
			return new KvtSeparator();

		} else if (visItem instanceof KvtLabelVisItem) {
			return new KvtLabel();

			// numeric fields
		} else if (visItem instanceof KvtNumVisItem) {
			return new KvtNumField();

			// ENUM components
		} else if (visItem instanceof KvtListVisItem) {
			return new KvtList(((KvtListVisItem) visItem).isModelModAllowed());

		} else if (visItem instanceof KvtBoolVisItem) {
			return new KvtCheckBox();

		} else if (visItem instanceof KvtIconVisItem) {
			return new KvtIcon();

		} else if (visItem instanceof KvtComboBoxVisItem) {
			return new KvtComboBox();

		} else if (visItem instanceof KvtDateVisItem) {
			return new KvtDateField();

			// KEMROBASIC specific components
		} else if (visItem instanceof KvtGroupVisItem) {
			return new KvtGroup();

		} else if (visItem instanceof KvtButtonMenuVisItem) {
			return new KvtButtonMenu();

		} else if (visItem instanceof KvtRoutineVisItem) {
			return new KvtRoutineView();

			// button must be under elems with variables
		} else if (visItem instanceof KvtButtonVisItem) {
			return new KvtButton();

			// bars
		} else if (visItem instanceof KvtAnalogBarVisItem) {
			return new KvtAnalogBar();

		} else if (visItem instanceof KvtSliderVisItem) {
			return new KvtSlider();

		} else if (visItem instanceof KvtGaugeVisItem) {
			return new KvtGauge();

		} else if (visItem instanceof KvtTempBarVisItem) {
			return new KvtThermometer();

		} else if (visItem instanceof KvtSegmentVisItem) {
			return new KvtSegmentDisplay();

		} else if (visItem instanceof KvtVarTreeVisItem) {
			// Var tree items and tree table items both use KvtTreeTable.
			return new KvtTreeTable();

		} else if (visItem instanceof KvtTableVisItem) {
			return new KvtTable();

		} else if (visItem instanceof KvtTreeTableVisItem) {
			return new KvtTreeTable();

		} else if (visItem instanceof KvtTreeVisItem) {
			return new KvtTree();

		} else if (visItem instanceof KvtHLineVisItem) {
			return new KvtHLine();

		} else if (visItem instanceof KvtChartVisItem) {
			return new KvtChart();

		}
		// Also reached for a null visItem, because instanceof is false for null.
		return null;
	}

	/**
	 * Builds a component for each vis item and adds it to this panel.
	 */
	protected void renderVisItems(Vector visItems) {
		KvtVisItem visItem;
		// Components are added in vector order, one grid cell each.
		for (int i = 0; i < visItems.size(); ++i) {
			visItem = (KvtVisItem) visItems.elementAt(i);
			Component component = buildSimpleComponent(visItem);
			// Adds the wrapping panel where there is one, otherwise the component itself.
			add(this.getScrollerOfComponent(component));
		}
	}
}
