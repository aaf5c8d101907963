/*
 * Describes ESlider to bean tools: a lazily loaded icon, sixteen editable properties with
 * orientation edited through OrientationEditor, one adjustment event set, and a descriptor marking
 * it as a non-container.
 */
package rentaria.awt;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.awt.event.AdjustmentListener;
import rentaria.awt.beaneditors.OrientationEditor;

public class ESliderBeanInfo extends SimpleBeanInfo {

	Class beanClass = ESlider.class;
	Image m_icon;

	/**
	 * The image is loaded once and returned for all four standard icon kinds; any other kind gets
	 * null.
	 */
	public synchronized Image getIcon(int iconKind) {
		if (m_icon == null) {
			m_icon = loadImage("ic_ESlider.gif");
		}
		switch (iconKind) {
			case BeanInfo.ICON_COLOR_16x16 :
			case BeanInfo.ICON_COLOR_32x32 :
			case BeanInfo.ICON_MONO_16x16 :
			case BeanInfo.ICON_MONO_32x32 :
				return m_icon;
			default :
				return null;
		}
	}
	/**
	 * Each PropertyDescriptor finds its getter and setter by bean naming. If any accessor is
	 * missing, IntrospectionException skips every remaining entry, and the null return tells the
	 * Introspector to analyse the class automatically instead.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The array length must equal the sixteen entries filled in, indices 0 to 15.
			PropertyDescriptor[] pd = new PropertyDescriptor[16];
			pd[0] = new PropertyDescriptor("focusingEnabled", beanClass);
			pd[1] = new PropertyDescriptor("enabled", beanClass);
			pd[2] = new PropertyDescriptor("watermark", beanClass);
			pd[3] = new PropertyDescriptor("foreground", beanClass);
			pd[4] = new PropertyDescriptor("visible", beanClass);
			pd[5] = new PropertyDescriptor("background", beanClass);
			pd[6] = new PropertyDescriptor("font", beanClass);
			pd[7] = new PropertyDescriptor("sliderRenderer", beanClass);
			pd[8] = new PropertyDescriptor("name", beanClass);
			pd[9] = new PropertyDescriptor("minimum", beanClass);
			pd[10] = new PropertyDescriptor("maximum", beanClass);
			pd[11] = new PropertyDescriptor("value", beanClass);
			pd[12] = new PropertyDescriptor("visibleAmount", beanClass);
			pd[13] = new PropertyDescriptor("unitIncrement", beanClass);
			pd[14] = new PropertyDescriptor("blockIncrement", beanClass);

			// Orientation gets OrientationEditor instead of a plain integer editor.
			PropertyDescriptor pd15 = new PropertyDescriptor("orientation", beanClass);
			pd15.setPropertyEditorClass(OrientationEditor.class);
			pd[15] = pd15;
			return pd;
		} catch (IntrospectionException ex) {
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}
	/**
	 * This constructor expects addAdjustmentListener and removeAdjustmentListener on ESlider and
	 * an adjustmentValueChanged listener method; if any lookup fails, the method prints the error
	 * and returns null.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
			EventSetDescriptor ad =
				new EventSetDescriptor(
					beanClass,
					"adjustmentValueChanged",
					AdjustmentListener.class,
					"adjustmentValueChanged");
			ad.setDisplayName("AdjustmentEvent");
			EventSetDescriptor rv[] = { ad };
			return rv;
		} catch (IntrospectionException ex) {
			System.out.println(beanClass.toString() + ": " + ex.toString());
			return null;
		}
	}
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(beanClass);
		// FALSE tells builder tools not to let children be dropped into the slider.
		bd.setValue("isContainer", Boolean.FALSE);
		return bd;
	}
}
