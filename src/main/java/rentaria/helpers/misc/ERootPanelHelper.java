/*
 * Root panel that, when given a Component, fills its content layer with it at the BorderLayout
 * center; any other content is ignored.
 */
package rentaria.helpers.misc;

import rentaria.awt.ERootPanel;

import java.awt.BorderLayout;
import java.awt.Component;

public class ERootPanelHelper extends ERootPanel{
    public ERootPanelHelper(Object content){
        if (content instanceof Component) {
            Component comp = (Component)content;
            this.getContentLayer().setLayout(new BorderLayout());
            this.getContentLayer().add(comp, "Center");
        }
    }
}
