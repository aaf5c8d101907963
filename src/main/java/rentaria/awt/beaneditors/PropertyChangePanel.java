/*
 * Panel with an empty firePropertyChange hook for subclasses to override.
 */
package rentaria.awt.beaneditors;

import rentaria.awt.EPanel;

public class PropertyChangePanel extends EPanel {
    public void firePropertyChange() {
    }
}
