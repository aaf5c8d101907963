package rentaria.awt;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Disables resize / moving of maximized internal windows
 */
final class WindowPanel extends LayeringPanel {
    WindowPanel(Component ownerRoot) {
        super(ownerRoot);
    }

    /**
     * Sizes maximized internal windows and the modal filler to the whole panel,
     * then fires the inherited doLayout method.
     */
    public void doLayout() {
        int 	noComps = getComponentCount();
        // Despite its name, this holds the panel size; bounds start at 0,0.
        Dimension	insets = getSize();
        
        for (int i = 0; i < noComps; ++i) {
            Component comp = getComponent(i);
            // Windows that are not maximized keep their own bounds.
            if( comp instanceof EInternalWindow) {
                final EInternalWindow cp = (EInternalWindow) comp;
                if (cp.isMaximized()) {
                    cp.setBounds(0, 0, insets.width, insets.height);
                }
            } else if( comp instanceof ModalPopupFiller ) {
               comp.setBounds(0, 0, insets.width, insets.height);
            }
        }
        // The bounds above are set before the inherited layout runs.
        super.doLayout();
    }
}
