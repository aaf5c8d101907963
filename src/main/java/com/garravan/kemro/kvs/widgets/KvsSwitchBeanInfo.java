/*
 * Describes KvsSwitch to bean builder tools. The constructor sets beanClass and the palette icon.
 * getAdditionalBeanInfo passes the three name lists to KvPropertyFilter, of which only hiddenProps
 * is non-null. getPropertyDescriptors builds preferred descriptors with display names looked up in
 * KvBeanEditorTexts and custom editors for the level, visibility class, variable and icon-name
 * properties.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.editor.KvIconFileDialog;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * BeanInfo for KvsSwitch
 */
public class KvsSwitchBeanInfo extends KvSimpleBeanInfo {

  /**
   * KvsSwitch sets selectedImage itself from pressedIconName; this list hides it from the
   * inherited properties.
   */
  protected String[] hiddenProps = {"selectedImage"};
  protected String[] expertProps = null;
  protected String[] prefProps = null;

  public KvsSwitchBeanInfo() {
    super();
    beanClass = KvsSwitch.class;
    iconName = "images/kvsSwitch.gif";
  }

  public BeanInfo[] getAdditionalBeanInfo(){
    return KvPropertyFilter.filterAdditionalBeanInfo(beanClass,prefProps,expertProps,hiddenProps);
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    try {

      // Display and input levels share KvInputDisplayLevelEditor; their values end up in the
      // switch's VisibilityController.
      PropertyDescriptor displ = new PropertyDescriptor("displayLevel", beanClass);
      displ.setDisplayName(KvBeanEditorTexts.getStringResource("displayLevel"));
      displ.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      displ.setPreferred(true);
      PropertyDescriptor inp = new PropertyDescriptor("inputLevel",beanClass);
      inp.setDisplayName(KvBeanEditorTexts.getStringResource("inputLevel"));
      inp.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
      inp.setPreferred(true);
      PropertyDescriptor visClass = new PropertyDescriptor("visibilityClass", beanClass);
      visClass.setDisplayName(KvBeanEditorTexts.getStringResource("visibilityClass"));
      visClass.setPropertyEditorClass(KvVisiClassDialog.class);
      visClass.setPreferred(true);
      // The getter returns String, so the descriptor binds the setVariable(String) overload, which
      // registers the variable with the HMI service.
      PropertyDescriptor var = new PropertyDescriptor("variable", beanClass);
      var.setDisplayName(KvBeanEditorTexts.getStringResource("variable"));
      var.setPropertyEditorClass(KvsVarBrowser.class);
      var.setPreferred(true);

      // Both icon names are edited with KvIconFileDialog; setting either reloads its image and
      // recomputes the preferred size.
      PropertyDescriptor pressedFile = new PropertyDescriptor("pressedIconName", beanClass);
      pressedFile.setDisplayName(KvBeanEditorTexts.getStringResource("pressedIconName"));
      pressedFile.setPropertyEditorClass(KvIconFileDialog.class);
      pressedFile.setPreferred(true);

      PropertyDescriptor releasedFile = new PropertyDescriptor("releasedIconName", beanClass);
      releasedFile.setDisplayName(KvBeanEditorTexts.getStringResource("releasedIconName"));
      releasedFile.setPropertyEditorClass(KvIconFileDialog.class);
      releasedFile.setPreferred(true);

      PropertyDescriptor selectedImg = new PropertyDescriptor("selectedImage", beanClass);
      selectedImg.setHidden(true);
      selectedImg.setExpert(false);

      // The returned array holds six descriptors: both levels, visibility class, variable and the
      // two icon names.
      PropertyDescriptor[] rtn = { displ,inp,visClass,var,pressedFile,releasedFile };

      return rtn;
    } catch (IntrospectionException e) {
      // On failure the stack trace is printed and null is returned.
      e.printStackTrace();
    }
    return null;
  }

}
