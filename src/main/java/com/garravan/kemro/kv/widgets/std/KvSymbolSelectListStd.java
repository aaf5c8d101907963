/*
 * Fills a select list with icons named in one semicolon-separated string and selects entries by
 * index. setListIcons stores the string and, outside design time, calls initControl, which loads
 * each named icon into a new list model and installs it. updateControl selects an index and falls
 * back to the first entry when the index is rejected.
 */
package com.garravan.kemro.kv.widgets.std;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.util.ImageLoader;

import rentaria.awt.item.IconicItem;
import rentaria.image.ImageBundle;

import java.awt.Image;
import java.beans.Beans;
import java.util.StringTokenizer;

/**
 * Select list that shows icons loaded from a semicolon-separated list.
 */
public class KvSymbolSelectListStd
      extends KvAbstractSelectListStd
{


    private String iconList;

    private KvDefaultListModel model;

    /**
     * Init the control
     */
    public void initControl()
    {
        if(Beans.isDesignTime())
            return;

        // With no icon string set, the current model is left unchanged.
        if(iconList != null)
        {
            model = new KvDefaultListModel();
            // StringTokenizer skips empty tokens, so "a.gif;;b.gif" yields two items and an empty
            // string yields an empty model.
            StringTokenizer st = new StringTokenizer(iconList,";");
            model.writeBegin();
            try{
                while(st.hasMoreElements())
                {
                    Image ico = ImageLoader.loadIcon((String)st.nextElement());
                    IconicItem item = new IconicItem(new ImageBundle(ico));
                    model.addData(item);
                }
            }
            finally{
                // In finally so writeFinish pairs with writeBegin even when loading an icon
                // throws.
                model.writeFinish();
            }
            setModel(model);
        }


    }

    /**
     * this method is used to update the control; an invalid index
     * selects the first entry
     * <p>
     *
     * @param value the index to select
     */
    public void updateControl(int value)
    {
        if(Beans.isDesignTime())
            return;

        try{
            setSelectedIndex(value);
        }
        catch(IllegalArgumentException e)
        {
            Category cat = Category.getInstance(KvSymbolSelectListStd.class.getName());
            cat.debug(null,e);
            // For example, an index past the end that setSelectedIndex rejects ends with the first
            // icon selected.
            setSelectedIndex(0);
        }
    }

    public void setListIcons(String iconList)
    {
        this.iconList = iconList;

        if(!Beans.isDesignTime())
            initControl();
    }

    public String getListIcons()
    {
        return iconList;
    }
}
