/*
 * Builds one menu item from a MENUITEM element and adds it to the menu currently being built by
 * the controller. It first processes ALTCOMMAND children, then reads the icon, type, key,
 * permission and enabled attributes. The type selects which create method on MenuBuilderInterface
 * is called, and that result is passed to addMenuItem. A type that matches none of the known
 * constants creates and adds nothing.
 */
package com.garravan.kemro.kv.menu.xml;

import com.ibm.log4j.Category;
import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.expr.Expression;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.handlers.ElementHandlerBase;
import com.icl.saxon.om.NodeInfo;

import javax.xml.transform.TransformerException;

public class MenuItemHandler extends ElementHandlerBase {
	
	  /**
	   * Used only to log delay or repeat attributes that fail to parse as integers, at debug
	   * level.
	   */
	  private final static Category CAT = Category.getInstance(MenuItemHandler.class.getName());
	  /**
     * Handler for menuitem tag.
     * @param node the node info of this menuitem tag
     * @param context saxon context.
     * @throws TransformerException propagates Exceptions from Transformer
     */
    public void startElement(NodeInfo node,
            Context context) throws TransformerException {

        Controller controller = context.getController();
        
        StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();

        String menuitemIconStr = node.getAttributeValue("", XmlConstant.ICON_ATTRIB);
        
        // A missing icon attribute means true. Any present value other than exactly "true" gives
        // false; the check is case-sensitive and not trimmed, so "TRUE" gives false.
        boolean isLink = true;
        if (menuitemIconStr != null)
            isLink = menuitemIconStr.equals("true");
 
        // ALTCOMMAND children reach addAlternativeCommand before this item is created and added.
        // Moving this call changes that order for the builder.
        controller.applyTemplates(context, Expression.make(XmlConstant.ALTERNATIVE_COMMAND_TAG,scontext), null, null);
        
        String type = node.getAttributeValue("", XmlConstant.TYPE_ATTRIB);
        String key = node.getAttributeValue("", XmlConstant.MENUITEM_KEY);
        // A missing key becomes the empty string, but a missing permission stays null.
        if (key == null) {
            key = "";
        }
        String priviledge = node.getAttributeValue("", XmlConstant.MENUITEM_PERMISSIONS);
        String enabled = node.getAttributeValue("", XmlConstant.ENABLED_ATTRIB);

        // The item is enabled when the attribute is absent or equals "true" after trimming,
        // ignoring case. For example, " True " gives enabled and "no" gives disabled.
        boolean isEnabled = (enabled == null || enabled.trim().equalsIgnoreCase("true"));

        Object item = null;
        // A null, blank or "normal" type (in any case) creates a normal item. The constant is
        // passed instead of the raw attribute, so a blank type reaches the builder as "normal".
        if (type == null || type.trim().equals("") || type.equalsIgnoreCase(XmlConstant.NORMAL_MENU_ITEM)) {
        	//normal item
	        item = ((MenuBuilderInterface) controller).createMenuItem(
	                        XmlConstant.NORMAL_MENU_ITEM, key, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.TOGGLE_MENU_ITEM)) {
	    	//toggle button
	        String command = Expression.make(XmlConstant.TOGGLE_COMMAND_TAG,scontext)
	                            .evaluateAsString(context);
	        
	        // The command is the string value of the TOGGLECOMMAND child, evaluated against this
	        // node, and is empty when there is no such child.
	        item = ((MenuBuilderInterface) controller)
	                    .createToggleMenuItem(type, key, command, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.MULTITOGGLE_MENU_ITEM)) {
	    	//multitoggle button
	        String command = Expression.make(XmlConstant.TOGGLE_COMMAND_TAG,scontext)
	                            .evaluateAsString(context);
	        // Multitoggle uses the same toggle creator and differs only in the type string passed.
	        item = ((MenuBuilderInterface) controller)
	                .createToggleMenuItem(type, key, command, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.SWITCH_MENU_ITEM)) {
	    	//switch button
	        String referenceName = Expression.make(XmlConstant.REF_TAG,scontext)
	                            .evaluateAsString(context);

	        // The reference is the text of the REF child, or empty when there is none.
	        item = ((MenuBuilderInterface) controller)
	                .createSwitchMenuItem(type, key, referenceName, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.OK_MENU_ITEM)) {
	    	//ok button
	        item = ((MenuBuilderInterface) controller)
	                .createMenuItem(type, key, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.CANCEL_MENU_ITEM)) {
	    	//cancel button
	        item = ((MenuBuilderInterface) controller)
	                .createMenuItem(type, key, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.EMPTY_MENU_ITEM)) {
	    	//empty button
	        item = ((MenuBuilderInterface) controller)
	                .createMenuItem(type, key, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.MASKCHANGE_MENU_ITEM)) {
	    	//mask change button
	        String maskName = node.getAttributeValue("", XmlConstant.MASK_ATTRIB);
	        // No type is passed here; the mask comes from the maskkey attribute and may be null.
	        item = ((MenuBuilderInterface) controller)
	                .createMaskChangeMenuItem(key, maskName, isLink, isEnabled, priviledge);
	    } else if (type.equalsIgnoreCase(XmlConstant.REPEAT_MENU_ITEM)) {
	    	//repeat button
	    	String delayString = node.getAttributeValue("", XmlConstant.DELAY_ATTRIB);
	        String repeatString = node.getAttributeValue("", XmlConstant.REPEAT_ATTRIB);
	        
	        // These defaults apply when an attribute is missing or is not a valid integer. For
	        // example, delay="abc" keeps 500 after logging the exception, while repeat="20"
	        // replaces 50 with 20.
	        int delay = 500;
	        int repeat = 50;
	        
	        if (delayString != null) {
	        	try {
	        		delay = Integer.valueOf(delayString).intValue();
	        	} catch(Exception e) {
	        		CAT.kebaDebug("", e);	
	        	}
	        }
	        
	        if (repeatString != null) {
	        	try {
	        		repeat = Integer.valueOf(repeatString).intValue();
	        	} catch(Exception e) {
	        		CAT.kebaDebug("", e);
	        	}
	        }
	        
	        item = ((MenuBuilderInterface) controller)
	                .createRepeatMenuItem(XmlConstant.REPEAT_MENU_ITEM, key, delay, repeat, isLink, isEnabled, priviledge);
	    }
        // The item stays null for an unrecognised type such as "radio", and also if a create
        // method returns null. In both cases nothing is added.
        if(item != null)
        	((MenuBuilderInterface) controller).addMenuItem(item);
    }	
}
