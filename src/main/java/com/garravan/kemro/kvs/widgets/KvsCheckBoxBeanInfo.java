package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.std.KvAbstractCheckBoxBeanInfo;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

/**
 * BeanInfo class for KvsCheckBox.
 */
public class KvsCheckBoxBeanInfo extends KvAbstractCheckBoxBeanInfo {

  /**
   * @serial List of properties which has to be set hidden.
   */
  protected String[] hiddenProps = {"background"};

  /**
   * @serial List of properties which has to be preset as preferred properties.
   */
  protected String[] prefProps  = {"enabled", "foreground", "justification"};

  /**
   * Constructs new BeanInfo.
   */
  public KvsCheckBoxBeanInfo() {

    beanClass = KvsCheckBox.class;
    iconName = "images/kvsCheckBoxSv.gif";
  }

  /**
   * Gets inherited properties.
   * @return Additional properties to show also in property browser.
   */
  public BeanInfo[] getAdditionalBeanInfo() {
    // null is passed for the expert list, so only preferred and hidden groupings are applied.
    return (KvPropertyFilter.filterAdditionalBeanInfo(beanClass,
            prefProps, null, hiddenProps));
  }
  /**
   * Gets property descriptions.
   * @return Array of property descriptors.
   */
   public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // The variable is edited as a model path through the variable browser; getVariable returns
      // the path as a String.
      PropertyDescriptor d1 = new PropertyDescriptor("variable", beanClass);
      d1.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
      d1.setPropertyEditorClass(KvsVarBrowser.class);
      d1.setPreferred(true);

      PropertyDescriptor pd[] = {d1};
       return pd;
    }
    catch(IntrospectionException e) {
      e.printStackTrace();
    }
    // On IntrospectionException null is returned and java.beans falls back to automatic analysis.
    return null;
  }

}
