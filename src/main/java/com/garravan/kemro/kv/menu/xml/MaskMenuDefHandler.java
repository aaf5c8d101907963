/*
 * Handles a MENUDEF element by turning its attributes into one menu definition on the controller,
 * which must implement MenuBuilderInterface. It reads the mask key plus text, image and permission
 * definitions, then calls createMenuDef. It then processes the child elements and finally calls
 * finishMenuDef, so whatever those children build lands inside this definition.
 */
package com.garravan.kemro.kv.menu.xml;

import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.expr.Expression;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.handlers.ElementHandlerBase;
import com.icl.saxon.om.NodeInfo;

import javax.xml.transform.TransformerException;

public class MaskMenuDefHandler extends ElementHandlerBase {

    /**
     * Handler for menudef tag.
     * @param node the node info of this menudef tag
     * @param context saxon context.
     * @throws TransformerException propagates Exceptions from Transformer
     */
    public void startElement(NodeInfo node,
            Context context) throws TransformerException {

        Controller controller = context.getController();
        StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();

        // Each definition prefers its "def" attribute and falls back to the matching "file"
        // attribute. If both are missing, null is passed on; the same holds for the mask key
        // below.
        String textDef = node.getAttributeValue("", XmlConstant.TEXTPROP_ATTRIB);
        if (textDef == null) {
            textDef = node.getAttributeValue("", XmlConstant.TEXTPROP_ATTRIB_FILE);
        }
        String imageDef = node.getAttributeValue("", XmlConstant.IMAGEPROP_ATTRIB);
        if (imageDef == null) {
            imageDef = node.getAttributeValue("", XmlConstant.IMAGEPROP_ATTRIB_FILE);
        }
        String maskName = node.getAttributeValue("", XmlConstant.MASK_ATTRIB);
        String permissionDef = node.getAttributeValue("", XmlConstant.PERMISSIONPROP_ATTRIB);
        if (permissionDef == null) {
            permissionDef = node.getAttributeValue("", XmlConstant.PERMISSIONPROP_ATTRIB_FILE);
        }

        ((MenuBuilderInterface) controller).createMenuDef(maskName, textDef, imageDef, permissionDef);

        // The expression "*" selects every child element. This must run between createMenuDef and
        // finishMenuDef so the children are built into this definition.
        controller.applyTemplates(context, Expression.make("*",scontext), null, null);

        ((MenuBuilderInterface) controller).finishMenuDef();
    }
}
