/*
 * Describes KvTextField to JavaBeans introspection, exposing a single preferred "justification"
 * property whose values are edited through KvJustificationEditor.
 */
package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

// KvTextFieldBeanInfo.java: KvTextField Bean Info
public class KvTextFieldBeanInfo extends KvSimpleBeanInfo {

	public KvTextFieldBeanInfo() {
	  super();
	  beanClass = KvTextField.class;
  }

	public PropertyDescriptor[] getPropertyDescriptors () {
		try {
		  PropertyDescriptor pds[] = {
			  new PropertyDescriptor("justification", beanClass),
		  };
		  pds[0].setPropertyEditorClass(KvJustificationEditor.class);
	    pds[0].setPreferred (true);
	    return pds;
    }
		catch (IntrospectionException e) {
      e.printStackTrace();
			return null;
		}
	}
}
