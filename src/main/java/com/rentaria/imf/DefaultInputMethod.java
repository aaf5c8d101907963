package com.rentaria.imf;

import com.rentaria.CharFilter;

import rentaria.awt.ECheckbox;
import rentaria.awt.EListBox;
import rentaria.awt.EPanel;
import rentaria.awt.ERootPanel;
import rentaria.awt.EWrapPanel;
import rentaria.awt.InternalWindow;
import rentaria.awt.RootPanel;
import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.guidef.BooleanDef;
import rentaria.datasource.list.DefaultListDataSource;
import rentaria.datasource.list.MutableListDataSource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

/**
 * Base for input-method engines. processEvent maps KEY_PRESSED events through the configured
 * InputMap to cursor, delete, commit, cancel and choice commands, which act only while
 * isInComposition is true. Unmapped keys go to cursorInsert. showChoices(String[], int, int) fills
 * a list in a popup that initPopup builds and reuses per root panel, and DefIMListener reports the
 * outcome through selectionMade. Options appear in a lazily built configurator panel. Its
 * checkboxes and list boxes write changes through setOption, which sends UPDATE ItemEvents so each
 * component resyncs to getOption.
 */
public abstract class DefaultInputMethod implements InputMethod {

	/**
	 * An extension class which detects changes in configurable input method options.
	 */
	final class Listener implements ItemListener {

		Object m_propName;

		/**
		 * Guards against re-entry. While a user change runs through setOption, the UPDATE event it
		 * dispatches reaches this same listener and returns at once instead of resetting the
		 * component.
		 */
		boolean m_updated;

		/**
		 * Values applied when the component turns selected or deselected; both are null for list
		 * boxes, where the chosen row's object is used instead.
		 */
		Object m_selVal, m_unselVal;

		Listener(Object name, Object valOne, Object valTwo) {
			m_propName = name;
			m_selVal = valOne;
			m_unselVal = valTwo;
		}

		public void itemStateChanged(ItemEvent ievent) {
			if (ievent.getID() == ItemEvent.ITEM_STATE_CHANGED) {

				m_updated = true;

				if (ievent.getStateChange() == ItemEvent.SELECTED) {
					if ((m_selVal == null)
						&& ievent.getSource() instanceof EListBox) {

						setOption(
							m_propName,
							((EListBox) ievent.getSource())
								.getSelectedObjects()[0]);
					}
					else {
						setOption(m_propName, m_selVal);
					}
				}
				else if (ievent.getStateChange() == ItemEvent.DESELECTED) {
					setOption(m_propName, m_unselVal);
				}

				m_updated = false;
			}
			// UPDATE events come from setOption and resync the component to the option's current
			// value.
			if (ievent.getID() == UPDATE) {
				if (m_updated) {
					return;
				}
				m_updated = true;

				if (ievent.getSource() instanceof ECheckbox) {
					BooleanDef check = (BooleanDef) ievent.getSource();

					Object val = getOption(m_propName);
					// Example: with m_selVal TRUE and the box checked, an option now FALSE
					// differs, so the state flips to unchecked.
					if (!val.equals(check.getState() ? m_selVal : m_unselVal)) {
						check.setState(!check.getState());
					}
				}
				else {
					// A source that is not an ECheckbox is treated as the list box, and the row
					// holding the current value is selected.
					EListBox list = (EListBox) ievent.getSource();
					list.selectRow(
						list.getListDataSource().indexOfRef(
							getOption(m_propName)));
				}

				((Component) ievent.getSource()).repaint();
				m_updated = false;
			}
		}
	}
	//////////////////////////////////////////////////////////////////////////

	private InputMethodListener m_listener;

	private InputMethodSupport m_support;

	private MutableListDataSource m_data;

	/**
	 * Popup window and list for choices; initPopup replaces them only when the client sits in a
	 * different root panel from m_popupContainer.
	 */
	InternalWindow m_popup;

	RootPanel m_popupContainer;

	EListBox m_list;

	/**
	 * Client seen by the last initPopup call; a repeat call for the same client skips all setup.
	 */
	private Component m_lastClient;

	/**
	 * Event id for the synthetic refresh ItemEvents; 2000 lies above AWTEvent.RESERVED_ID_MAX, so
	 * it never equals ITEM_STATE_CHANGED.
	 */
	static final int UPDATE = 2000;

	/**
	 * Switching from one non-null listener to a different one ends the current composition first.
	 * The filter is cleared on every call, even when the listener is unchanged.
	 */
	public void setInputMethodListener(InputMethodListener listener) {
		if (((m_listener != listener) && (m_listener != null))) {
			endComposition();
		}

		setFilter(null);
		m_listener = listener;
	}

	protected InputMethodListener getInputMethodListener() {
		return m_listener;
	}

	public void setInputMethodSupport(InputMethodSupport support) {
		if (support == m_support) {
			return;
		}

		m_support = support;
	}

	protected InputMethodSupport getInputMethodSupport() {
		return m_support;
	}

	/**
	 * Editing commands consume the event only when their handler returns true. Unmapped keys go to
	 * cursorInsert whether or not a composition is active, and are never consumed here.
	 */
	public void processEvent(AWTEvent e) {

		if (e.getID() != KeyEvent.KEY_PRESSED) {
			return;
		}

		// Only hand off KeyEvents for KEY_PRESSED
		try {
			KeyEvent event = (KeyEvent) e;

			boolean eventUsed = false;
			InputMap map = KEConfig.getInputMap();
			int exProp = map.getKeyMapping(event, InputMap.MASK_INPUT_METHOD);

			// Range selection holds only when every bit of SELECT_RANGE is set in the flags; it
			// becomes the shift argument of the cursor moves.
			boolean selection =
				(map.getSelectionFlag(event.getModifiers())
					& InputMap.SELECT_RANGE)
					== InputMap.SELECT_RANGE;

			switch (exProp) {
				case InputMap.M_CYCLE_OPTIONS:
					nextOption();
					eventUsed = true;
					break;

				case InputMap.M_SHOW_OPTIONS:
					eventUsed = true;
					Component conf = getConfigurator(null);
					// With no options, or a configurator already on screen, the method returns
					// before consume, so the key stays unconsumed.
					if ((conf == null) || conf.isShowing()) {
						return;
					}

					Component comp = m_support.getClient();
					RootPanel cont = ERootPanel.findARootPanel(comp);
					InternalWindow window =
						cont.createInternalWindow(false, true);
					if (window.getLayout() == null) {
						window.setLayout(new BorderLayout());
					}
					window.add(conf);
					window.pack();

					Point loc = comp.getLocationOnScreen();
					Dimension dim = comp.getSize();
					// The window opens at the client's bottom-left corner on screen, with the
					// client's height as the third argument.
					window.open(loc.x, loc.y + dim.height, dim.height);
					break;

				case InputMap.M_IM_LEFT:
					if (isInComposition()) {
						eventUsed = cursorMoveLeft(selection);
					}
					break;

				case InputMap.M_IM_RIGHT:
					if (isInComposition()) {
						eventUsed = cursorMoveRight(selection);
					}
					break;

				case InputMap.M_IM_DELETE:
					if (isInComposition()) {
						eventUsed = cursorDelete(false);
					}
					break;

				case InputMap.M_IM_BACKSPACE:
					if (isInComposition()) {
						eventUsed = cursorDelete(true);
					}
					break;

				case InputMap.M_IM_START:
					if (isInComposition()) {
						eventUsed = cursorMoveStart(selection);
					}
					break;

				case InputMap.M_IM_END:
					if (isInComposition()) {
						eventUsed = cursorMoveEnd(selection);
					}
					break;

				case InputMap.M_IM_SHOWPOP:
					if (isInComposition()) {
						eventUsed = showChoices();
					}
					break;

				case InputMap.M_IM_CANCEL:
					if (isInComposition()) {
						eventUsed = true;
						cancel();
					}
					break;

				case InputMap.M_IM_COMMITPART:
					if (isInComposition()) {
						eventUsed = true;
						commitPartially();
					}
					break;

				case InputMap.M_IM_COMMITALL:
					if (isInComposition()) {
						eventUsed = true;
						commitAll();
					}
					break;

				default :
					cursorInsert(event);
					return;
			}

			if (!eventUsed) {
				return;
			}
			event.consume();
		}
		catch (ClassCastException cce) {
		}
	}

	public abstract void endComposition();

	public abstract InputControllable getControllable();

	/**
	 * After this m_support is null, so showChoices and the show-options key need a new
	 * setInputMethodSupport call first.
	 */
	public void dispose() {
		m_popup = null;
		m_lastClient = null;
		m_support = null;
		m_listener = null;
		m_data = null;
	}

	/**
	 * Needs m_support set. The list model is refilled between writeBegin and writeFinish, with the
	 * finally block closing the write even if addData throws. The given row is then selected and
	 * the popup opened under the text at position, using that font's line height. Focus moves to
	 * the list so DefIMListener receives its keys.
	 */
	protected void showChoices(
		String[] choices,
		int selectedIndex,
		int position) {
		initPopup();

		m_list.setFont(m_support.getFontUsedAt(position));

		MutableListDataSource data = m_data;

		data.writeBegin();
		try {
			data.removeAll();
			for (int i = 0; i < choices.length; i++) {
				data.addData(choices[i]);
			}
		}
		finally {
			data.writeFinish();
		}

		m_list.selectRow(selectedIndex);

		// Position the popup just under the current composition string.
		Point loc = m_support.getLocationOnScreen(position);
		Component client = m_support.getClient();
		FontMetrics met =
			client.getFontMetrics(m_support.getFontUsedAt(position));
		m_popup.pack();
		m_popup.open(loc.x, loc.y, met.getHeight());

		m_list.requestFocus();
	}

	/**
	 * Create a popup window that will contain the list of character choices for
	 * IMconvert.
	 */
	private void initPopup() {

		// Example: a second call for the same client reuses everything. A new client in the same
		// root panel reuses the window and list. A new client in another root panel gets a new
		// data source, list, window and DefIMListener.
		boolean same = false;
		if ((m_popup != null) && (m_lastClient == m_support.getClient())) {
			same = true;
		}

		if (!same) {
			m_lastClient = m_support.getClient();
			RootPanel container = ERootPanel.findARootPanel(m_lastClient);

			if (container != m_popupContainer) {
				m_data = new DefaultListDataSource();
				m_list = new EListBox(m_data);
				m_list.setPreferredRowCount(-1);

				InternalWindow popup = container.createInternalWindow(false, true);
				if (popup.getLayout() == null) {
					popup.setLayout(new BorderLayout());
				}
				popup.add(new EWrapPanel(m_list));

				m_popup = popup;
				m_popupContainer = container;

				// One DefIMListener receives the list's mouse and key events and the window's open
				// and close events, so its cancel flag is shared.
				DefIMListener listener = new DefIMListener(this);
				m_list.addMouseListener(listener);
				m_list.addKeyListener(listener);
				popup.addInternalWindowListener(listener);
			}
		}
	}

	/**
	 * Returns until getConfigurator has built the panel. The body does not store the value. It
	 * sends an UPDATE ItemEvent to each ItemSelectable in the configurator, including those one
	 * container deep, so each Listener reloads getOption.
	 */
	public void setOption(Object optName, Object optVal) {
		if (m_configurator == null) {
			return;
		}

		for (int i = m_configurator.getComponentCount() - 1; i >= 0; i--) {

			Component comp = m_configurator.getComponent(i);
			if (comp instanceof ItemSelectable) {
				ItemSelectable itsl = (ItemSelectable) comp;

				// The state-change argument is UPDATE as well, so the Listener's SELECTED and
				// DESELECTED branches never see these events.
				comp.dispatchEvent(
					new ItemEvent(itsl, UPDATE, null, UPDATE));
			}
			else if (comp instanceof Container) {

				Container container = (Container) comp;

				for (int k = container.getComponentCount() - 1;
					k >= 0;
					k--) {

					Component kp = container.getComponent(k);
					if (kp instanceof ItemSelectable) {
						ItemSelectable itsl = (ItemSelectable) kp;

						kp.dispatchEvent(
							new ItemEvent(itsl, UPDATE, null, UPDATE));
					}
				}
			}
		}
	}

	/**
	 * Returns the first item selected in the choice list, or
	 * <code>null</code> if no item is selected.
	 */
	protected Object getSelectedItem() {
		Object[] selections = m_list.getSelectedObjects();
		Object selected = null;

		if ((selections != null) && (selections.length > 0)) {
			selected = selections[0];
		}
		return selected;
	}

	/**
	 * Built once by getConfigurator and cached; setOption does nothing while it is null.
	 */
	Container m_configurator;

	/**
	 * The size argument is not read. Each option gets one row in a single column, stretched
	 * horizontally. With no options the result is null and nothing is cached, so the next call
	 * asks again.
	 */
	public Component getConfigurator(Dimension size) {

		if (m_configurator != null) {
			return m_configurator;
		}

		Object[] options = getOptionsList();
		if ((options == null) || (options.length == 0)) {
			return null;
		}

		Container panel = new EPanel();
		panel.setLayout(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.gridx = 0;

		for (int i = 0; i < options.length; i++) {

			constr.gridy = i;
			Component comp = getOptionAsComp(options[i]);
			panel.add(comp, constr);
		}
		m_configurator = panel;
		return m_configurator;
	}

	/**
	 * Three or more values give a list box, and exactly two Boolean values give a checkbox
	 * labelled with the option name; any other shape returns null.
	 */
	Component getOptionAsComp(Object optName) {

		Object[] constraints = getOptionValues(optName);
		Component result = null;

		if (constraints.length >= 3) {

			DefaultListDataSource data = new DefaultListDataSource();
			for (int i = 0; i < constraints.length; i++) {
				data.addData(constraints[i]);
			}

			Listener localListener = new Listener(optName, null, null);
			EListBox listbox = new EListBox(data);

			// The starting row is found with indexOfRef on the current value.
			listbox.selectRow(data.indexOfRef(getOption(optName)));
			listbox.setPreferredRowCount(constraints.length);

			listbox.addItemListener(localListener);

			result = new EWrapPanel(listbox);
		}
		else if (constraints.length == 2
			&& (constraints[0]
				.getClass()
				== Boolean.class)
			&& (constraints[1]
				.getClass()
				== Boolean.class)) {

			ECheckbox componentImpl = new ECheckbox();
			componentImpl.setLabel(optName.toString());
			// Starts checked exactly when the option equals the first value.
			componentImpl.setState(constraints[0].equals(getOption(optName)));

			Listener listener =
				new Listener(optName, constraints[0], constraints[1]);
			componentImpl.addItemListener(listener);
			result = componentImpl;
		}
		return result;
	}

	/**
	 * Only the first option cycles. Example: with values A, B, C and current value C, the match is
	 * at i = 2, so (2 + 1) % 3 = 0 sets A. The search runs from the end, so with repeated values
	 * the last match wins. A null value or value list ends in the silent catch.
	 */
	void nextOption() {
		Object[] options = getOptionsList();
		if ((options == null) || (options.length == 0)) {
			return;
		}

		Object value = getOption(options[0]);
		Object[] constraints = getOptionValues(options[0]);
		try {
			for (int i = constraints.length - 1; i >= 0; i--) {
				if (value.equals(constraints[i])) {
					setOption(
						options[0],
						constraints[(i + 1) % constraints.length]);
					break; // exit loop
				}
			}
		}
		catch (RuntimeException rte) {
		}
	}

	protected abstract Object[] getOptionsList();

	protected abstract Object[] getOptionValues(Object name);

	protected abstract boolean isInComposition();

	/**
	 * Called with the popup's chosen string, or null when the popup closed after a cancel.
	 */
	protected abstract void selectionMade(String text);

	/**
	 * These cursor and delete methods return whether the key was used; processEvent consumes the
	 * event only on true.
	 */
	protected abstract boolean cursorMoveRight(boolean shift);

	protected abstract boolean cursorMoveLeft(boolean shift);

	protected abstract boolean cursorMoveEnd(boolean shift);

	protected abstract boolean cursorMoveStart(boolean shift);

	protected abstract boolean cursorDelete(boolean backspace);

	protected abstract void commitAll();

	protected abstract void commitPartially();

	protected abstract void cancel();

	protected abstract void cursorInsert(KeyEvent event);

	/**
	 * Called for the show-popup key while composing; true makes processEvent consume the key.
	 */
	protected abstract boolean showChoices();

	public abstract void setFilter(CharFilter cf);

	public abstract boolean isValid();

	public abstract java.util.Locale getLocale();

	/**
	 * Read by the configurator components and nextOption; Listener calls equals on the result for
	 * checkboxes, so a null there throws.
	 */
	public abstract Object getOption(Object optName);
}
