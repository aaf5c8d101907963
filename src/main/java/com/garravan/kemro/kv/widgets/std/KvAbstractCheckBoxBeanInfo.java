/*
 * Describes KvAbstractCheckBox to bean tools: five preferred properties with localized names and
 * custom editors, plus inherited bean info passed through KvPropertyFilter with the names in
 * filter. The constructor sets beanClass, which both getAdditionalBeanInfo and
 * getPropertyDescriptors read.
 */
package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;
import com.garravan.kemro.kv.widgets.editor.KvJustificationEditor;

public class KvAbstractCheckBoxBeanInfo extends KvSimpleBeanInfo {
    /**
     * Names handed to KvPropertyFilter with beanClass; a subclass can assign another array, since
     * the field is read on each call.
     */
    protected String[] filter = new String[] { "renderAsCheckbox" };;

    public KvAbstractCheckBoxBeanInfo() {
        super();
        this.beanClass = KvAbstractCheckBox.class;
    }
    public BeanInfo[] getAdditionalBeanInfo() {
        // Reads beanClass and filter at call time, so a subclass that changes either in its
        // constructor gets its own result.
        return KvPropertyFilter.filterAdditionalBeanInfo(this.beanClass,
                this.filter);
    }


     public PropertyDescriptor[] getPropertyDescriptors() {
          try {
               // Display names come from KvBeanEditorTexts, keyed by the property name;
               // displayLevel and inputLevel share one editor class.
               PropertyDescriptor pd1 = new PropertyDescriptor("displayLevel", this.beanClass);
                    pd1.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
                    pd1.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
               pd1.setPreferred(true);
               PropertyDescriptor pd2 = new PropertyDescriptor("inputLevel", this.beanClass);
                    pd2.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
                    pd2.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
               pd2.setPreferred(true);
               PropertyDescriptor pd3 = new PropertyDescriptor("visibilityClass", this.beanClass);
                    pd3.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
                    pd3.setPropertyEditorClass(KvVisiClassDialog.class);
               pd3.setPreferred(true);
               PropertyDescriptor pd4 = new PropertyDescriptor("helpID", this.beanClass);
            pd4.setDisplayName(KvBeanEditorTexts.getStringResource("helpID"));
               pd4.setPreferred(true);
               // justification gets no display name, so tools show the programmatic name.
               PropertyDescriptor  pd5 = new PropertyDescriptor("justification", this.beanClass);
                    pd5.setPropertyEditorClass(KvJustificationEditor.class);
               pd5.setPreferred(true);
               PropertyDescriptor[] pds = new PropertyDescriptor[]{pd1, pd2, pd3, pd4, pd5};
               return pds;
          } catch (IntrospectionException ex) {
               // One failing descriptor discards all five and returns null.
               ex.printStackTrace();
               return null;
          }
     }    
}
