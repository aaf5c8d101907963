package com.garravan.kemro.kv.menu.xml;

import com.icl.saxon.Context;
import com.icl.saxon.Controller;
import com.icl.saxon.expr.StandaloneContext;
import com.icl.saxon.handlers.ElementHandlerBase;
import com.icl.saxon.om.NodeInfo;

import javax.xml.transform.TransformerException;

/**
 * This class handles alternative menu commands.
 * Alternative commands are necessary for Operator Command Mask.
 * This is a special menu feature, that can be used like this:
 * <pre>
 * <code>&lt;MENUITEM type="ok" key="" htextdef="" ttextdef=""&gt;&lt;br/&gt;
 *   &lt;ALTCOMMAND&gt;changeMask(alternative)&lt;/ALTCOMMAND&gt;&lt;br/&gt;
 *   &lt;involved.command.1&gt;&lt;br/&gt;
 *   &lt;involved.command.2&gt;&lt;br/&gt;
 * &lt;/MENUITEM&gt;
 * </code>
 * </pre>
 * Here is described, that the second command (involved.command.1 and 2)
 * even can be executed if the mask command changeMask was NOT executed.
 */
public class MenuItemAltCommandHandler extends ElementHandlerBase {

    /**
     * Handles the command tag.
     * This is only valid in MENUITEMs type OK or CANCEL.
     * @param node the command node
     * @param context the context
     * @throws TransformerException in case of an exception with transforming
     */
    public void startElement(NodeInfo node, Context context)
     throws TransformerException {

        // Runs for each ALTCOMMAND child of a MENUITEM. MenuItemHandler applies these before it
        // creates and adds its own item, so the builder receives the commands ahead of that item.
        Controller controller = context.getController();

        StandaloneContext scontext =
            controller.getRuleManager().getStandaloneContext();

        // The element's whole text content, including text inside nested elements, becomes the
        // command. An empty element gives an empty string.
        String maskExchangeCommand = node.getStringValue();

        ((MenuBuilderInterface) controller).addAlternativeCommand(maskExchangeCommand);
        
    }

}
