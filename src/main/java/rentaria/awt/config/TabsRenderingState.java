/*
 * Read-only view of tab layout data that TabsRenderer's drawTabs and pickTab take as input.
 */
package rentaria.awt.config;

import java.awt.Dimension;

public interface TabsRenderingState {

    public int getAlignment();

    public int getViewSize();

    public Dimension[] getTabSizes();

    public int getTabCount();

    public int getStartIndex();

    public int getSelectedIndex();

}
