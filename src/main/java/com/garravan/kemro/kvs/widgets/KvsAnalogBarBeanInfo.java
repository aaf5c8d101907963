/*
 * Describes the KvsAnalogBar widget to JavaBeans introspection for a visual builder. The
 * constructor sets the bean class and icon path in inherited fields, and both getter methods then
 * work from that bean class. getAdditionalBeanInfo passes the preferred and hidden name lists to
 * KvPropertyFilter. getPropertyDescriptors builds descriptors one by one, each with a localized
 * display name, a custom editor for a few properties, and a preferred or hidden flag. beanClass
 * must be set before either getter runs, and the constructor ensures this for any instance created
 * through it.
 */
package com.garravan.kemro.kvs.widgets;

import com.garravan.kemro.kv.widgets.KvPropertyFilter;
import com.garravan.kemro.kv.widgets.KvSimpleBeanInfo;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.kv.widgets.editor.KvInputDisplayLevelEditor;
import com.garravan.kemro.kv.widgets.editor.KvVisiClassDialog;
import com.garravan.kemro.kvs.widgets.editor.KvsVarBrowser;

import rentaria.awt.beaneditors.OrientationEditor;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class KvsAnalogBarBeanInfo extends KvSimpleBeanInfo {

	/**
	 * Names passed as the last argument to the filter in getAdditionalBeanInfo; actValue appears
	 * here and also gets its own descriptor, marked hidden, in getPropertyDescriptors.
	 */
	protected String hiddenProps[] = { "enabled", "value", "actValue", "font" };
	/**
	 * Names passed to the filter as the second argument in getAdditionalBeanInfo, alongside
	 * hiddenProps.
	 */
	protected String[] prefProps = { "max" , "min" };

	// / <summary>
	// / Initializes a new instace of a <see cref="KvsAnalogBarBeanInfo"/> class
	// / </summary>
	public KvsAnalogBarBeanInfo() {
		super();
		// Both getters introspect against beanClass, so it has to be assigned here, before any
		// descriptor is built.
		this.beanClass = KvsAnalogBar.class;
		this.iconName = "images/kvsAnalogBar.gif";
	}

	// / <see cref="BeanInfo.getAdditionalBeanInfo"/>
	public BeanInfo[] getAdditionalBeanInfo() {

		// Passes the bean class, the prefProps list, null for the third parameter and the
		// hiddenProps list; whatever the filter builds is returned to the caller unchanged.
		return KvPropertyFilter.filterAdditionalBeanInfo(beanClass, prefProps,
				null, hiddenProps);
	}

	// / <see cref="BeanInfo.getPropertyDescriptors"/>
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor displayLevel;
		PropertyDescriptor inputLevel;
		PropertyDescriptor visibilityClass;
		PropertyDescriptor variable;
		PropertyDescriptor colorAboveLimit1;
		PropertyDescriptor colorAboveLimit2;
		PropertyDescriptor colorUnderLimit1;
		PropertyDescriptor maximumDouble;
		PropertyDescriptor minimumDouble;
		PropertyDescriptor limit1Double;
		PropertyDescriptor limit2Double;
		PropertyDescriptor orientation;
		PropertyDescriptor paintLabels;
		PropertyDescriptor paintTicks;
		PropertyDescriptor tickSpacingDouble;
		PropertyDescriptor scaleColor;
		PropertyDescriptor scaleFont;
		PropertyDescriptor multiColorPaint;
		PropertyDescriptor limitOnlyPainted;
		PropertyDescriptor preCommaISO;
		PropertyDescriptor preCommaImp;
		PropertyDescriptor postCommaISO;
		PropertyDescriptor postCommaImp;
		PropertyDescriptor actValue;

		PropertyDescriptor min;
		PropertyDescriptor max;

		// Each new PropertyDescriptor(name, beanClass) finds the getter (get or is prefix) and the
		// setter on the bean class by reflection and throws IntrospectionException if one is
		// missing, so a single bad name stops the whole block.
		try {
			displayLevel = new PropertyDescriptor("displayLevel", beanClass);
			// displayLevel and inputLevel share KvInputDisplayLevelEditor as their property
			// editor.
			displayLevel
					.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			// Display names come from KvBeanEditorTexts, looked up under a key equal to the
			// property name, and the same pattern repeats for the descriptors that follow.
			displayLevel.setDisplayName(KvBeanEditorTexts
					.getStringResource("displayLevel"));
			// A preferred descriptor is one that builder tools treat as important to show; of the
			// descriptors returned, every one except actValue gets this flag.
			displayLevel.setPreferred(true);
			inputLevel = new PropertyDescriptor("inputLevel", beanClass);
			inputLevel.setPropertyEditorClass(KvInputDisplayLevelEditor.class);
			inputLevel.setDisplayName(KvBeanEditorTexts
					.getStringResource("inputLevel"));
			inputLevel.setPreferred(true);
			visibilityClass = new PropertyDescriptor("visibilityClass",
					beanClass);
			visibilityClass.setPropertyEditorClass(KvVisiClassDialog.class);
			visibilityClass.setDisplayName(KvBeanEditorTexts
					.getStringResource("visibilityClass"));
			visibilityClass.setPreferred(true);
			colorAboveLimit1 = new PropertyDescriptor("colorAboveLimit1",
					beanClass);
			colorAboveLimit1.setDisplayName(KvBeanEditorTexts
					.getStringResource("colorAboveLimit1"));
			colorAboveLimit1.setPreferred(true);
			colorAboveLimit2 = new PropertyDescriptor("colorAboveLimit2",
					beanClass);
			colorAboveLimit2.setDisplayName(KvBeanEditorTexts
					.getStringResource("colorAboveLimit2"));
			colorAboveLimit2.setPreferred(true);
			colorUnderLimit1 = new PropertyDescriptor("colorUnderLimit1",
					beanClass);
			colorUnderLimit1.setDisplayName(KvBeanEditorTexts
					.getStringResource("colorUnderLimit1"));
			colorUnderLimit1.setPreferred(true);
			limit1Double = new PropertyDescriptor("limit1Double", beanClass);
			limit1Double.setDisplayName(KvBeanEditorTexts
					.getStringResource("limit1Double"));
			limit1Double.setPreferred(true);
			limit2Double = new PropertyDescriptor("limit2Double", beanClass);
			limit2Double.setDisplayName(KvBeanEditorTexts
					.getStringResource("limit2Double"));
			limit2Double.setPreferred(true);
			variable = new PropertyDescriptor("variable", beanClass);
			variable.setDisplayName(KvBeanEditorTexts
					.getStringResource("variable"));
			// The variable property is edited through KvsVarBrowser rather than a default editor
			// looked up by type.
			variable.setPropertyEditorClass(KvsVarBrowser.class);
			variable.setPreferred(true);
			minimumDouble = new PropertyDescriptor("minimumDouble", beanClass);
			minimumDouble.setDisplayName(KvBeanEditorTexts
					.getStringResource("minimumDouble"));
			minimumDouble.setPreferred(true);
			maximumDouble = new PropertyDescriptor("maximumDouble", beanClass);
			maximumDouble.setDisplayName(KvBeanEditorTexts
					.getStringResource("maximumDouble"));
			maximumDouble.setPreferred(true);

			min = new PropertyDescriptor("min", beanClass);
			min.setPreferred(true);
			max = new PropertyDescriptor("max", beanClass);
			max.setPreferred(true);

			orientation = new PropertyDescriptor("orientation", beanClass);
			orientation.setDisplayName(KvBeanEditorTexts
					.getStringResource("orientation"));
			// Orientation uses OrientationEditor from the rentaria.awt bean editors instead of a
			// type-based default.
			orientation
					.setPropertyEditorClass(OrientationEditor.class);
			orientation.setPreferred(true);
			paintLabels = new PropertyDescriptor("paintLabels", beanClass);
			paintLabels.setDisplayName(KvBeanEditorTexts
					.getStringResource("paintLabels"));
			paintLabels.setPreferred(true);
			paintTicks = new PropertyDescriptor("paintTicks", beanClass);
			paintTicks.setDisplayName(KvBeanEditorTexts
					.getStringResource("paintTicks"));
			paintTicks.setPreferred(true);
			tickSpacingDouble = new PropertyDescriptor("tickSpacingDouble",
					beanClass);
			tickSpacingDouble.setDisplayName(KvBeanEditorTexts
					.getStringResource("tickSpacingDouble"));
			tickSpacingDouble.setPreferred(true);
			scaleColor = new PropertyDescriptor("scaleColor", beanClass);
			scaleColor.setDisplayName(KvBeanEditorTexts
					.getStringResource("scaleColor"));
			scaleColor.setPreferred(true);
			scaleFont = new PropertyDescriptor("scaleFont", beanClass);
			scaleFont.setDisplayName(KvBeanEditorTexts
					.getStringResource("scaleFont"));
			scaleFont.setPreferred(true);
			multiColorPaint = new PropertyDescriptor("multiColorPaint",
					beanClass);
			multiColorPaint.setDisplayName(KvBeanEditorTexts
					.getStringResource("multiColorPaint"));
			multiColorPaint.setPreferred(true);
			limitOnlyPainted = new PropertyDescriptor("limitOnlyPainted",
					beanClass);
			limitOnlyPainted.setDisplayName(KvBeanEditorTexts
					.getStringResource("limitOnlyPainted"));
			limitOnlyPainted.setPreferred(true);
			preCommaISO = new PropertyDescriptor("preCommaISO", beanClass);
			preCommaISO.setDisplayName(KvBeanEditorTexts
					.getStringResource("preCommaISO"));
			preCommaISO.setPreferred(true);
			preCommaImp = new PropertyDescriptor("preCommaImp", beanClass);
			preCommaImp.setDisplayName(KvBeanEditorTexts
					.getStringResource("preCommaImp"));
			preCommaImp.setPreferred(true);
			postCommaISO = new PropertyDescriptor("postCommaISO", beanClass);
			postCommaISO.setDisplayName(KvBeanEditorTexts
					.getStringResource("postCommaISO"));
			postCommaISO.setPreferred(true);
			postCommaImp = new PropertyDescriptor("postCommaImp", beanClass);
			postCommaImp.setDisplayName(KvBeanEditorTexts
					.getStringResource("postCommaImp"));
			postCommaImp.setPreferred(true);

			actValue = new PropertyDescriptor("actValue", beanClass);
			actValue.setDisplayName(KvBeanEditorTexts
					.getStringResource("actValue"));
			// actValue is the only returned descriptor that is neither preferred nor expert and is
			// hidden, so tools that honour the hidden flag leave it out of the property sheet
			// while it stays in the descriptor set.
			actValue.setPreferred(false);
			actValue.setExpert(false);
			actValue.setHidden(true);

			// The array holds 24 descriptors, and its contents are the explicit property set
			// reported for the bean; a descriptor built above but not listed here is not reported.
			PropertyDescriptor rv[] = { displayLevel, inputLevel,
					visibilityClass, variable, colorAboveLimit1,
					colorAboveLimit2, colorUnderLimit1, limit1Double,
					limit2Double, minimumDouble, maximumDouble, orientation,
					paintLabels, paintTicks, tickSpacingDouble, scaleColor,
					scaleFont, multiColorPaint, limitOnlyPainted, preCommaISO,
					preCommaImp, postCommaISO, postCommaImp, actValue};

			return rv;
		} catch (IntrospectionException ex) {
			// On a failed lookup the stack trace is printed and null is returned, which under the
			// BeanInfo contract lets the Introspector fall back to automatic analysis of the class
			// instead of using these descriptors.
			ex.printStackTrace();
			return null;
		}
	}

}
