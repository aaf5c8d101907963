package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;

import rentaria.awt.borders.BaseBorder;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.Vector;

/**
 * Renderer used for the jog panel.
 */
public class KvtJogPanelVisModelRenderer extends KvtVisModelRenderer {

    /**
     * Creates a <code>KvtJogPanelVisModelRenderer</code>.
     */
    public KvtJogPanelVisModelRenderer() {
        // The 1 pixel inner insets let the separator colour show as a thin frame around the items.
        BaseBorder b = new BaseBorder();
        b.setInnerInsets(1, 1, 1, 1);
        this.setBorder(b);
        this.setBackground(KvConstants.COL_SEPARATOR);
    }

    /**
     * Renders the items of the given <code>Vector</code> one below the other.
     * @param visItems The visualisations items which are drawed.
     */
    protected void renderVisItems(final Vector visItems) {
        // The layout is replaced on every call and sized by the item count.
        this.setLayout(new KvtGridLayout(visItems.size(), 1, 1, 1));
        for (int i = 0; i < visItems.size(); i++) {
            KvtVisItem item = (KvtVisItem)visItems.elementAt(i);
            Component component = this.buildSimpleComponent(item);
            // Each item is wrapped in its own panel with the feedback background. The single-cell
            // GridLayout stretches the component over the whole panel.
            KvPanel p = new KvPanel();
            BaseBorder b = new BaseBorder();
            p.setBorder(b);
            p.setBackground(KvConstants.COL_BG_FEEDBACK);
            p.setLayout(new GridLayout(1, 1));
            p.add(component);
            this.add(p);
        }
    }
}
