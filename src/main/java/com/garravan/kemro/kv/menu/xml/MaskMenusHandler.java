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
public class MaskMenusHandler extends ElementHandlerBase {

    /**
     * Handler for masks tag.
     * @param node the node info of this masks tag
     * @param context saxon context.
     * @throws TransformerException propagates Exceptions from Transformer
     */
    public void startElement(NodeInfo node, Context context) throws TransformerException {
    	
        final Controller controller = context.getController();
        
        final StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();
        
        // The controller must be an XmlMenuController, or the cast fails.
        final String menuName = ((XmlMenuController)controller).getMenuName();

        // Only MENUDEF children whose maskkey equals the current menu name are processed, and the
        // name sits inside double quotes of the expression. If none match, nothing is built.
        controller.applyTemplates(context, Expression.make("MENUDEF[@maskkey=\"" + menuName + "\"]", scontext), null, null);
    }	

}
