/*
 * Collects invalid translation keys reported by three resource sources and shows them in list
 * dialogs. Until activate() runs, each report is buffered per source. After that, the buffered
 * reports are shown and each new report opens its own dialog at once.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtListDisplayDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.util.KvtPropertyResourceBundle;
import com.garravan.util.KResourceManager;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.ResourceEvent;
import com.garravan.util.ResourceListener;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * <p>KvtTranslationTextErrorController catch and display invalid keys.
 */
public class KvtTranslationTextErrorController implements ResourceListener 
{
    /**
     * Single instance, created only by init(), so the listeners are registered only once.
     */
    private static KvtTranslationTextErrorController controller;
    /**
     * Chooses between buffering a report (false) and showing it immediately (true); it is set only
     * by showExistingErrors.
     */
    private boolean isActive = false;
    /**
     * Maps a source's string form to the list model of its invalid keys. It is created lazily with
     * an initial capacity of 11.
     */
    private Hashtable m_errorbuffer;

    public static void init()
    {
        if (controller == null) {
            controller = new KvtTranslationTextErrorController();
        }
    }

    /**
     * Works without a prior init() call, because it creates the instance on demand before showing
     * what was buffered.
     */
    public static void activate()
    {
        if (controller == null) {
            init();
        }
        controller.showExistingErrors();
    }

    /**
     * Private so that init() is the only creator; the three addListener calls tie this instance to
     * every resource source.
     */
    private KvtTranslationTextErrorController()
    {
        KResourceManager.addListener(this);
        MultiResourceBundle.addListener(this);
        KvtPropertyResourceBundle.addListener(this);
    }

    private void showExistingErrors()
    {
        // Set before the buffer is replayed; the buffer is kept as it is afterwards.
        isActive = true;
        if (m_errorbuffer != null) {
            for (Enumeration keyEnum = m_errorbuffer.keys(); keyEnum.hasMoreElements();) {
                String key = (String)keyEnum.nextElement();
                showErrors(key, (KvtDefaultListModel)m_errorbuffer.get(key));
            }
        }
    }

    private void showErrors(String key, KvtDefaultListModel keys)
    {
        // Builds the dialog title from the source name. For example, "res/texts.properties" is cut
        // to "res/texts" and then to "texts". The backslash is tried only when no slash is found,
        // and a separator at index 0 is left in place.
        int index = key.toLowerCase().indexOf(".properties");
        if (index > 0) {
            key = key.substring(0, index);
            index = key.lastIndexOf("/");
            if (index < 0) {
                index = key.lastIndexOf("\\");
            }
            
            if (index > 0) {
                key = key.substring(index + 1);
            }
        }
        else {
            // A name without ".properties" gets the default language appended, giving a title such
            // as "base   (en)".
            key += "   (" + Locale.getDefault().getLanguage() + ")";
        }
        
        KvtListDisplayDialogController cont = new KvtListDisplayDialogController(keys, key, "Translation Error, illegal key:");
        KvtDialogFactory.openDialog(cont);
    }
    
    public void resourceError(ResourceEvent event) 
    {
        if (!isActive) {
            if (m_errorbuffer == null) {
                m_errorbuffer = new Hashtable(11);
            }
            // save the errors
            String key = ((EventObject)event).getSource().toString();
            Vector originkeys = event.getKeys();
            KvtDefaultListModel keys = new KvtDefaultListModel();
            for (int i = 0; i < originkeys.size(); i++) {
                ((KvDefaultListModel)keys).addData(originkeys.elementAt(i));
            }
            m_errorbuffer.put(key, keys);
        }
        else {
            // save the invalid keys and show the error in a dialog
            Vector originkeys = event.getKeys();
            KvtDefaultListModel keys = new KvtDefaultListModel();
            for (int i = 0; i < originkeys.size(); i++) {
                ((KvDefaultListModel)keys).addData(originkeys.elementAt(i));
            }
            showErrors((String)((EventObject)event).getSource(), keys);
        }
    }
}
