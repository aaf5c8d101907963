/*
 * Backs the analog I/O keyboard dialog for one numeric catalog item: it reads the item when the
 * dialog opens, then writes actual value, force value and force flag back through HmiIOService.
 * showKeyboard builds dialogModel, a six-slot array, and resets setCnt. The dialog's setters fill
 * slots, and setValues writes only after three set calls. Item type codes choose the catalog
 * subclass and the boxed number type in createModel, setValue and fillAOIModel. While a model
 * listener is set, item change events refresh the dialog's values and notify it; clearing the
 * listener unregisters from the item.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatCounterObj;
import com.garravan.kemro.plc.catalog.KCatDoubleDataObj;
import com.garravan.kemro.plc.catalog.KCatInt64DataObj;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.catalog.KCatNumericalDataObj;
import com.garravan.kemro.plc.catalog.KCatVelocityObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.SysVarTextObject;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class AOIDelegator extends IODelegator implements KvAnalogIOKeyboardModelInterface, ValueChangedListener {

	/**
	 * Plausibility string that getPlaus returns when the item has no unit.
	 */
	private static final String COUNTER_PLAUS = "0;4294967296";
	Category CAT = Category.getInstance(AOIDelegator.class.getName());

	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static AOIDelegator m_instance;

	/**
	 * Slots: 0 actual value, 1 force value, 2 force-active Boolean, 3 error state, 4 variable
	 * name, 5 language text; null until showKeyboard runs.
	 */
	Object[] dialogModel;
	/**
	 * Counts setter calls since showKeyboard reset it, not distinct slots; setValues writes
	 * nothing until it reaches 3.
	 */
	int setCnt = 0;

	private KvKeyboardModelChangeListener m_listener;

	public static AOIDelegator getInstance() {
		if (m_instance == null) {
			m_instance = new AOIDelegator();
		}

		return m_instance;
	}

	/**
	 * @see com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface#getForceValue()
	 */
	public Number getForceValue() {
		// Valid only after showKeyboard has built dialogModel.
		return (Number) dialogModel[1];
	}

	/**
	 * @see com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface#setForceValue(java.lang.Number)
	 */
	public boolean setForceValue(Number newVal) {
		dialogModel[1] = newVal;
		setCnt++;
		setValues(dialogModel);
		return true;
	}

	/**
	 * @see com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface#getUnit()
	 */
	public String getUnit() {
		// Empty unit text when the item has no unit or when unit display is switched off in
		// IOMonUtil.
		if (m_unit == null || IOMonUtil.DISPLAY_UNIT == false) {
			return "";
		}
		return m_unit.getUnitTxt();
	}

	/**
	 * @see com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface#getForceActive()
	 */
	public Boolean getForceActive() {
		return (Boolean) dialogModel[2];
	}

	/**
	 * @see com.garravan.kemro.kv.input.KvAnalogIOKeyboardModelInterface#setForceActive(java.lang.Boolean)
	 */
	public boolean setForceActive(Boolean b) {
		dialogModel[2] = b;
		setCnt++;
		setValues(dialogModel);
		return true;
	}

	public boolean setModelValue(Object aModel) {
		dialogModel[0] = aModel;
		setCnt++;
		setValues(dialogModel);
		return true;
	}

	public Object getModelValue() {
		return dialogModel[0];
	}

	public String getHelpID() {
		if (m_item.getType() == 0) { // Input Item
			return "iomon.dialog.analog.in";
		} else {
			return "iomon.dialog.analog.out";
		}
	}

	public String getVarInfo() {
		return null;
	}

	public boolean showKeyboardCentered() {
		return false;
	}

	public void showKeyboard() {
		// Without write access no model is built and no dialog is shown.
		if (!isWriteAccess()) {
			return;
		}

		dialogModel = createModel();
		// Reset so the write threshold in setValues counts only this dialog session.
		setCnt = 0;
		KvKeyboardManager.showAnalogIOKeyboard(this);

		String userVarName = m_item.getLongName();
		if (userVarName != null) {
			// Puts the variable's long name on the system clipboard; if the clipboard is
			// unavailable, the IllegalStateException is only logged.
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection prSel = new StringSelection(userVarName);
			try {
				cb.setContents(prSel, prSel);
			} catch (IllegalStateException e) {
				CAT.info("Cannot set contents of clipboard");
			}
		}
	}

	public void deselectWidget() {
	}

	public int getPreComma() {
		if (m_unit != null) {
			return m_unit.getPreKomma();
		}
		// Defaults without a unit: 10 pre-comma digits and 0 post-comma digits.
		return 10;
	}

	public int getPostComma() {
		if (m_unit != null) {
			return m_unit.getPostKomma();
		}
		return 0;
	}

	public Number getMin() {
		return null;
	}

	public Number getMax() {
		return null;
	}

	public String getPlaus() {
		if (m_unit != null) {
			return m_unit.getPlausString();
		}
		return COUNTER_PLAUS;
	}

	private void setValues(Object[] model) {
		// Example: after showKeyboard, setModelValue(5) makes setCnt 1 and setForceValue(7) makes
		// it 2, so nothing is written; setForceActive(TRUE) makes it 3 and writes 5, 7, true.
		// Every later setter call writes again.
		if (setCnt < 3) { // nur setzen wenn wert force value und force
							// active gesetzt sind.
			return;
		}
		setValue((Number) model[0], (Number) model[1], ((Boolean) model[2]).booleanValue(), false);
	}

	/**
	 * Writes the force value, and for counter, velocity and analog types a non-null actual value,
	 * into m_item, then sets the force flag and writes the item through HmiIOService. Int64,
	 * double and int types ignore actVal. Type codes not listed get no value, but the flag change
	 * and the write still happen.
	 */
	private void setValue(Number actVal, Number forceVal, boolean forceActive, boolean tmpForce) {
		if (m_item.getType() == 18) {
			KCatCounterObj item = (KCatCounterObj) m_item;
			item.setForceValue(forceVal.intValue());
			if (actVal != null) {
				item.setActValue(actVal.intValue());
			}
		} else if (m_item.getType() == 53) {
			KCatVelocityObj item = (KCatVelocityObj) m_item;
			item.setForceValue(forceVal.floatValue());
			if (actVal != null) {
				item.setActValue(actVal.floatValue());
			}
		} else
			switch (m_item.getType()) {
			case 0:
			case 1:
			case 47:
			case 48:
				if (actVal != null) {
					((KCatAnalogData) m_item).setValue(actVal.floatValue());
				}
				((KCatAnalogData) m_item).setForceValue(forceVal.floatValue());
				break;
			case 33:
			case 37:
			case 41:
			case 45:
				((KCatInt64DataObj) m_item).setForceValue(forceVal.longValue());
				break;

			case 24:
			case 25:
				((KCatDoubleDataObj) m_item).setForceValue(forceVal.doubleValue());
				break;
			case 30:
			case 31:
			case 32:
			case 34:
			case 35:
			case 36:
			case 38:
			case 39:
			case 40:
			case 42:
			case 43:
			case 44:
				((KCatIntDataObj) m_item).setForceValue(forceVal.intValue());
				break;
			}

		if (forceActive) {
			m_item.activateForce();
		} else {
			m_item.deactivateForce();
			// tmpForce takes effect only when force is being deactivated.
			if (tmpForce)
				m_item.setTmpForce(true);
		}
		// write item
		HmiIOService ioService = HmiIOService.getService();
		try {
			// A failed write is shown in a dialog; the temporary flag is still cleared and
			// listeners are still notified afterwards.
			ioService.writeIOItem(m_item);
		} catch (Exception e) {
			KvMessageDialog.showException(e, true, null);
		}
		// Clearing here limits the temporary flag to this single write.
		m_item.setTmpForce(false);
		// Notifies item listeners, including this delegator, which then refreshes dialogModel if a
		// model listener is set.
		m_item.fireValueChanged();
	}

	public Rectangle getComponentBounds() {
		return m_itemBounds;
	}

	private Object[] createModel() {
		Object[] model = null;
		HmiIOService ioService = HmiIOService.getService();
		if (m_item.getType() == 18) {
			model = createCounterModel(ioService, (KCatCounterObj) m_item);
		} else if (m_item.getType() == 53) {
			model = createVelocityModel(ioService, (KCatVelocityObj) m_item);
		} else {
			model = createAOIModel(ioService, (KCatNumericalDataObj) m_item);
		}
		// The registration stays until setModelListener(null) removes it.
		m_item.addListener(this);
		return model;
	}

	private Object[] createCounterModel(HmiIOService service, KCatCounterObj item) {
		Object[] model = new Object[6];
		try {
			// Refreshes the item before copying. On failure the error is shown and the model is
			// built from the values the item already held.
			service.readIOItem(m_item);
		} catch (Exception e) {
			KvMessageDialog.showException(e, true, null);
		}
		model[0] = new Integer(item.getActValue());
		model[1] = new Integer(item.getForceValue());
		model[2] = new Boolean(item.isForceActive());
		model[3] = new Integer(item.getErrorState());
		try {
			SysVarTextObject sysVar = HmiVariableService.getService().getTempVariable(item.getLongName(), null,
					false);
			model[4] = sysVar.getName();
			model[5] = sysVar.getLangText();
		} catch (Exception ee) {
			// Name and language text stay null if the temporary variable lookup throws.
			model[4] = null;
			model[5] = null;
		}
		return model;
	}

	private Object[] createVelocityModel(HmiIOService service, KCatVelocityObj item) {
		Object[] model = new Object[6];
		try {
			service.readIOItem(m_item);
		} catch (Exception e) {
			KvMessageDialog.showException(e, true, null);
		}
		model[0] = new Float(item.getValue());
		model[1] = new Float(item.getForceValue());

		model[2] = new Boolean(item.isForceActive());
		model[3] = new Integer(item.getErrorState());
		try {
			SysVarTextObject sysVar = HmiVariableService.getService().getTempVariable(item.getLongName(), null,
					false);
			model[4] = sysVar.getName();
			model[5] = sysVar.getLangText();
		} catch (Exception ee) {
			model[4] = null;
			model[5] = null;
		}
		return model;
	}

	private Object[] createAOIModel(HmiIOService service, KCatNumericalDataObj item) {
		Object[] model = new Object[6];
		try {
			service.readIOItem(m_item);
		} catch (Exception e) {
			KvMessageDialog.showException(e, true, null);
		}
		// Type codes not listed in fillAOIModel leave slots 0 and 1 null.
		fillAOIModel(item, model);
		model[2] = new Boolean(item.isForceActive());
		model[3] = new Integer(item.getErrorState());
		try {
			SysVarTextObject sysVar = HmiVariableService.getService().getTempVariable(item.getLongName(), null,
					false);
			model[4] = sysVar.getName();
			model[5] = sysVar.getLangText();
		} catch (Exception ee) {
			model[4] = null;
			model[5] = null;
		}
		return model;
	}

	private void fillAOIModel(KCatNumericalDataObj item, Object[] model) {
		// Boxes values as Float, Long, Integer or Double to match the subclass each type code is
		// cast to; for example, type 24 reads a KCatDoubleDataObj into two Double objects.
		switch (item.getType()) {
		case 0:
		case 1:
		case 47:
		case 48:
			model[0] = new Float(((KCatAnalogData) item).getValue());
			model[1] = new Float(((KCatAnalogData) item).getForceValue());
			break;
		case 33:
		case 37:
		case 41:
		case 45:
			model[0] = new Long(((KCatInt64DataObj) item).getValue());
			model[1] = new Long(((KCatInt64DataObj) item).getForceValue());
			break;
		case 30:
		case 31:
		case 32:
		case 34:
		case 35:
		case 36:
		case 38:
		case 39:
		case 40:
		case 42:
		case 43:
		case 44:
			model[0] = new Integer(((KCatIntDataObj) item).getValue());
			model[1] = new Integer(((KCatIntDataObj) item).getForceValue());
			break;

		case 24:
		case 25:
			model[0] = new Double(((KCatDoubleDataObj) item).getValue());
			model[1] = new Double(((KCatDoubleDataObj) item).getForceValue());
			break;

		}
	}

	public String getVarName() {
		// Element 0 of the factory's description holds the name, element 1 the language text.
		return m_factory.createEPDescription(m_item)[0];
	}

	/**
	 * Returns the language text of the variable.
	 */
	public String getVarText() {
		return m_factory.createEPDescription(m_item)[1];
	}

	/**
	 * Both writes leave the actual value untouched. setValue clears the temporary flag after each
	 * write, so the second call carries it only during its own write.
	 */
	public void forceTmp(Number val) {
		setValue(null, val, false, false); // Dieser Aufruf schreibt nur das force value ohne force active zu setzen.
		setValue(null, val, false, true); // Dieser Aufruf schreibt das force value + das force active auf false -
											// tmp. Force = true
	}

	public boolean isTmpForceAllowed() {
		// Only type 1 items allow temporary force.
		if (m_item.getType() == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void setModelListener(KvKeyboardModelChangeListener listener) {
		m_listener = listener;
		if (m_listener == null) {
			// eliminate memory leak by unregistering from item.
			m_item.removeListener(this);
		}
	}

	/**
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent e) {
		// Events that arrive after the dialog has cleared its listener are ignored.
		if (m_listener == null) {
			return;
		}
		updateModelValue();
		m_listener.dataChanged();
	}

	private void updateModelValue() {
		if (m_item.getType() == 18) {
			dialogModel[0] = new Integer(((KCatCounterObj) m_item).getActValue());
		} else if (m_item.getType() == 53) {
			dialogModel[0] = new Float(((KCatVelocityObj) m_item).getValue());
		} else {
			// For the generic numeric types this also reloads slot 1 from the item, replacing a
			// force value staged in the dialog but not yet written. Counter and velocity items
			// refresh only slot 0.
			fillAOIModel((KCatNumericalDataObj) m_item, dialogModel);
		}

	}

}
