/*
 * Extends KvFileAppender with getDetails, which builds a multi-line block describing the running
 * session: date, current user and user level, display language, the frame's current mask, and the
 * JVM's free and total memory. Each entry starts on its own line and the block also ends with a
 * line separator.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFileAppender;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.service.HmiUserService;
import com.garravan.util.LanguageManager;

import java.util.Date;
import java.util.Locale;

/**
 * Hilfsklasse zum Loggen additiver Informationen bei Instanzierung der
 * kvFileAppender2 Klasse.
 */
public class KvsFileAppender2 extends KvFileAppender
{
    /**
     * Platform line separator, put in front of every label so each entry begins on a new line.
     */
    private String lf = System.getProperty("line.separator"); //$NON-NLS-1$
    
    /**
    * Liefert die Details mit zusätzlichen Benutzer spezifischen Informationen
    */
    protected String getDetails()
    {
        // May be null, and then the Mask entry is left empty after its label.
        final KvFrame f = KvFrame.getInstance();
        AbstractUser user = HmiUserService.getService().getCurrentUser();
        Locale locale = LanguageManager.sharedInstance().getLanguage().getLocale();
        Date date = new Date();
        
        StringBuffer detailedInfos = new StringBuffer();
        
        detailedInfos.append(lf + "Date: "); //$NON-NLS-1$
        detailedInfos.append(date);
        detailedInfos.append(lf + "User: "); //$NON-NLS-1$
        detailedInfos.append(user);
        detailedInfos.append(lf + "User level: "); //$NON-NLS-1$
        detailedInfos.append(user.getUserLevel());
        detailedInfos.append(lf + "Language: "); //$NON-NLS-1$
        detailedInfos.append(locale.getDisplayLanguage());
        detailedInfos.append(lf + "Mask: "); //$NON-NLS-1$
        if (f != null)
            detailedInfos.append(f.getCurrentMask());
        detailedInfos.append(lf + "Free memory: "); //$NON-NLS-1$
        // Both memory values are raw byte counts taken from the Java runtime when the method runs.
        detailedInfos.append(Runtime.getRuntime().freeMemory());
        detailedInfos.append(lf + "Total memory: "); //$NON-NLS-1$
        detailedInfos.append(Runtime.getRuntime().totalMemory());
        detailedInfos.append(lf);
        return detailedInfos.toString();
    }

}
