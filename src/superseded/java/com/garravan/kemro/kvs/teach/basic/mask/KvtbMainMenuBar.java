/*
 * Main menu bar for the basic variant. Its layout has a first argument of 14 when m_maskMenu is
 * set and 1 otherwise, and every added component gets the same grid-bag constraint. Its menus are
 * KvtbMainMenu instances tied to this bar. Selecting an index at or past the component count
 * returns to the previous mask instead of delegating.
 */
package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenu;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandMenu;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtGridBagLayout;
import com.garravan.kemro.kvs.teach.mask.KvtMainMenuBar;

import java.awt.Component;
import java.awt.Container;

public class KvtbMainMenuBar extends KvtMainMenuBar
{
    // **************************************************************************
    @Override
    protected void createLayout()
    {
        if (m_maskMenu != null)
        {
            ((Container) this).setLayout(new KvtGridBagLayout(14, 1));
        } else
        {
            ((Container) this).setLayout(new KvtGridBagLayout(1, 1));
        }
    }

    // **************************************************************************
    @Override
    protected KvtMenu createMenu(KvtCommandMenu commandMenu)
    {
        return new KvtbMainMenu(commandMenu, this);
    }

    public Component add(Component component)
    {
        // Each component gets identical constraint values. The method returns null, not the added
        // component.
        KvtGridBagLayout.Constraint c = new KvtGridBagLayout.Constraint(1, 1, 1, 1, 4, 4);
        ((Container) this).add(component, c);
        return null;
    }

    @Override
    protected void selectMenu(int index)
    {
        // With 3 components, indexes 0 to 2 are delegated and index 3 shows the previous mask;
        // negative indexes also go to the superclass.
        if (index < ((Container) this).getComponentCount())
        {
            super.selectMenu(index);
        } else
        {
            // index beyond the shown menus: go back to the previous mask
            KvFrame.getInstance().showPrevMask();
        }
    }

}
