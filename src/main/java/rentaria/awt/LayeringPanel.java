/*
 * Keeps one content component sized to the whole panel; children added with index -1 or the count
 * go just before it, e.g. content alone plus -1 gives slot 0, so content stays last.
 */
package rentaria.awt;

import java.awt.Component;
import java.awt.Dimension;

class LayeringPanel extends EContainer {

    Component m_content;

    LayeringPanel(Component content) {
        m_content = content;
        super.addImpl(content, null, 0);
    }

    protected void addImpl(Component c, Object constraints, int zorder) {
        if (zorder == getComponentCount() || zorder < 0)
            zorder = getComponentCount() - 1;

        super.addImpl(c, constraints, zorder);
    }

    public void doLayout() {
        Dimension size = getSize();
        m_content.setBounds(0, 0, size.width, size.height);
    }
}
