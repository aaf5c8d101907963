package com.garravan.kemro.kv.menu.xml;

import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.expr.Expression;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.handlers.ElementHandlerBase;
import com.icl.saxon.om.NodeInfo;

import javax.xml.transform.TransformerException;

/**
 * Handles the start tag of a file that contains menu definitions for kVis.
 */
public class MenuHandler extends ElementHandlerBase {

    /**
     * Handler for menu tag.
     * @param node the node info of this menu tag
     * @param context saxon context.
     * @throws TransformerException propagates Exceptions from Transformer
     */
    public void startElement(NodeInfo node,
            Context context) throws TransformerException {

        Controller controller = context.getController();
        
        StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();

        // A missing name attribute gives null, which goes unchanged to both createMenu and
        // finishMenu.
        String name = node.getAttributeValue("", XmlConstant.NAME_ATTRIB);

        ((MenuBuilderInterface) controller).createMenu(name);
        
        // Children are processed after createMenu and before finishMenu, so their items and
        // submenus go into this menu.
        controller.applyTemplates(context, Expression.make("*",scontext), null, null);
        
        ((MenuBuilderInterface) controller).finishMenu(name);
    }
}
