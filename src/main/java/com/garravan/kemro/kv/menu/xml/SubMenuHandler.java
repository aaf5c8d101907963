/*
 * Handles a SUBMENU element by opening a sub menu on the controller with its key, permission and
 * enabled state. It then processes every child element so nested items and sub menus go inside it,
 * and finally closes it with the same key.
 */
package com.garravan.kemro.kv.menu.xml;

import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.expr.Expression;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.handlers.ElementHandlerBase;
import com.icl.saxon.om.NodeInfo;

import javax.xml.transform.TransformerException;

public class SubMenuHandler extends ElementHandlerBase {

    /**
     * Handler for submenu tag.
     * @param node the node info of this submenu tag
     * @param context saxon context.
     * @throws TransformerException propagates Exceptions from Transformer
     */
    public void startElement(NodeInfo node,
            Context context) throws TransformerException {

        Controller controller = context.getController();
        
        StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();
        
        String priviledge = node.getAttributeValue("", XmlConstant.SUBMENU_PERMISSIONS);
        String enabled = node.getAttributeValue("", XmlConstant.ENABLED_ATTRIB);

        // The sub menu is enabled unless the attribute is present and differs from "true" after
        // trimming, ignoring case.
        boolean isEnabled = (enabled == null || enabled.trim().equalsIgnoreCase("true"));
        
        String key = node.getAttributeValue("", XmlConstant.SUBMENU_KEY);
        
        ((MenuBuilderInterface) controller).createSubMenu(key, isEnabled, priviledge);
        
        controller.applyTemplates(context, Expression.make("*",scontext), null, null);

        ((MenuBuilderInterface) controller).finishSubMenu(key);
    }	
}
