package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeModelInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTreeStd;

import java.awt.Rectangle;

/**
 * A teach panel framework tree widget.
  */
public class KvtTree extends KvtTreeStd implements KvtVisItemControl, KvtScrollable {

    // visItem holen
    private KvtTreeVisItem m_visItem;

    /**
     * Sets the KvtVisItem.
     * @param visItem KvtVisItem
     */
    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtTreeVisItem) {
            m_visItem = (KvtTreeVisItem) visItem;

            int psW = m_visItem.getPreferredWidth();
            // A negative preferred size falls back to 100 x 50, while zero is kept as it is.
            psW = psW < 0 ? 100 : psW;
            int psH = m_visItem.getPreferredHeight();
            psH = psH < 0 ? 50 : psH;

            ((KvPanel)getScrollPanel()).setPreferredSize( psW, psH );

            this.m_tree.setEnabled(m_visItem.isEnabled());
            this.showRoot(m_visItem.showRoot());
            // The model is set before selecting, so the node is selected in the new model.
            this.setModel((KvtTreeModelInterface) m_visItem.getModel());
            this.selectNode((KvtTreeNodeInterface) m_visItem.getData());

            
        } else {
            // An unsupported item clears the model but keeps the previous visItem reference.
            this.setModel(null); 
        }
    }


    /**
     * Answers the KvtVisItem of this widget.
     * @return KvtVisItem
     */
    public KvtVisItem getVisItem() {
        return m_visItem;
    }


    /**
     * Updates gui on visItem changes.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            switch (ev.getEventType()) {
                case 0:
                    setVisItem(m_visItem);
                    break;

                case 1:
                    this.selectNode((KvtTreeNodeInterface) m_visItem.getData());
                    break;

                case 2:
                    this.setModel((KvtTreeModelInterface) m_visItem.getModel());
                    // After a model change the current bounds are passed to setBounds again.
                    Rectangle b = this.getBounds();
                    setBounds(b.x, b.y, b.width, b.height);
                    break;

                case 4:
                    this.m_tree.setEnabled(m_visItem.isEnabled());
                    break;
            }
        }
        repaint();
    }
    
    
    /**
     * Notification for subclasses when a new tree value has been selected
     * by the user. The corresponding {@link KvtTreeNodeInterface} is passed.
     * Here a userobject will be set for the KvtVisItem.
     * @param node the selected treeNode
     */
    protected void valueSelected(KvtTreeNodeInterface node)
    {
        if (m_visItem != null)
        {
            // A user selection is written back to the visItem, and is ignored while no item is
            // attached.
            m_visItem.setData(node);
        }
    }

    public void free() {
        // Releasing resources here only means dropping the tree model.
        setModel(null);
    }

}
