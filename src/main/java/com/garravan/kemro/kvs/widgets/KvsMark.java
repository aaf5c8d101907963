/*
 * Binds a mark widget to a boolean PLC variable. setVariable registers this widget as the
 * variable's change listener and initializes visibility from the variable. After that, each
 * valueChanged event sets the mark's state from the variable's boolean value and repaints. Errors
 * are logged at debug level and reported in message dialogs, except during design time when the
 * failure comes from registration.
 */
package com.garravan.kemro.kvs.widgets;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.std.KvMarkStd;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;

import java.beans.Beans;

//-----------------------------------------------------------------------------
public class KvsMark extends KvMarkStd implements ValueChangedListener {

  protected static final Category CAT = Category.getInstance(KvsMark.class.getName());
  
  public void setVariable(KVariable var) {
    try {
      // Registration runs before the field is reassigned, with the old variable passed in. If it
      // throws, m_variable keeps the previous binding.
      HmiVariableService.registerVariable(var, m_variable, this, KBoolean.class);
      m_variable = var;
	  // A null variable leaves the visibility controller uninitialized.
	  if(m_variable!=null) getVisiController().init(m_variable);
    } catch (Exception e) {
      CAT.debug(null, e);
      // Dialogs are suppressed inside a GUI builder, where variables usually cannot be resolved.
      if (!Beans.isDesignTime()) {
        KvMessageDialog.showException(e, false, null);
      }
    }
  }//---------------------------------------------------------------------------
  public void setVariable(String varname) {
    try {
    	// Errors from registration are already caught inside setVariable(KVariable). The catches
    	// below cover only the lookup by name: a NetworkException gets an info message, and any
    	// other exception gets an exception dialog.
    	setVariable(HmiVariableService.getService().getVariable(varname));
    } catch (NetworkException ne) {
      CAT.debug(null, ne);
      KvMessageDialog.showInfoMessage(ne.getLocalizedMessage(), getClass().getName(), false, null);
    } catch (Exception ex) {
      CAT.debug(null, ex);
      KvMessageDialog.showException(ex, false, null);
    }
  }//---------------------------------------------------------------------------
  public String getVariable() {
    if (m_variable!=null) return m_variable.getName();
    return null;
  }//---------------------------------------------------------------------------
  public void valueChanged(ValueChangedEvent event) {
    KVariable kvar = (KVariable)event.getSource();
    try {
      // If the value cannot be read as a boolean, the VartypeException leaves the current state
      // unchanged.
      setState(kvar.getBooleanValue());
      repaint();
    } catch (VartypeException ex) {
      CAT.debug(null, ex);
    }
  }//---------------------------------------------------------------------------
  public void setEnabled(boolean b) {
    // The argument is ignored, so the mark always stays enabled.
    super.setEnabled(true);
  }//---------------------------------------------------------------------------
  protected KVariable m_variable;
  
}//---------------------------------------------------------------------------
