/*
 * Views get their host panel and sizes for bounds; -1 means unbounded.
 */
package rentaria.awt;

import java.awt.Dimension;

public interface EScrollableView {
    public void scrollPanelChanged(EScrollPanel panel);
    public Dimension getPreferredSize(int x, int y);
}
