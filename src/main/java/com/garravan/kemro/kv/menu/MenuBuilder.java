package com.garravan.kemro.kv.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.menu.xml.XmlMenuController;
import com.garravan.util.Config;

/**
   MenuBuilder ist eine Fabrik für die Navigationselemente einer Maske.
   @see com.garravan.kemro.kv.menu.xml.XmlMenuController
   @see com.garravan.kemro.kv.menu.DefaultMenuBarBuilder
 */
public class MenuBuilder {

    /**
     * One shared instance, created lazily in getInstance().
     */
    protected static MenuBuilder m_instance;
    protected XmlMenuController m_xmlprocessor;
    protected KvPropertyMenuProcessor m_processor;
    protected boolean m_isTeachView = false;
    protected static final Category CAT = Category.getInstance(MenuBuilder.class.getName());
    protected DefaultMenuBarBuilder builder = null;

    protected MenuBuilder() {
	// The configured class must be DefaultMenuBarBuilder or a subclass, because the new instance
	// is cast to that type.
	String builderClass = Config.getStringProperty("MenuBuilder", "com.garravan.kemro.kv.menu.DefaultMenuBarBuilder");
	if (builderClass != null) {
	    try {		
		builder = (DefaultMenuBarBuilder) Class.forName(builderClass).newInstance();
	    } catch (Exception e) {
		CAT.error("loading menubuilder: " + builderClass, e);
		// If the configured class cannot be loaded, created or cast, the error is logged and the
		// default builder is used.
		builder = new DefaultMenuBarBuilder();
	    }
	}

	// A set TeachTalkRootPath turns on teach view, which also creates the property menu processor.
	String rootPath = Config.getStringProperty("TeachTalkRootPath", null);
	if (rootPath == null) {
	    m_xmlprocessor = new XmlMenuController(builder);
	} else {
	    m_processor = new KvPropertyMenuProcessor(builder);
	    m_xmlprocessor = new XmlMenuController(builder);
	    m_isTeachView = true;
	}
    }

    /**
     * liefert eine einzige Instanz dieser Klasse zurück.
     */
    public synchronized static MenuBuilder getInstance() {
	if (m_instance == null) {
	    m_instance = new MenuBuilder();
	}
	return m_instance;
    }

    /**
       Diese Funktion ladet für den Menücontroller die Menübelegung einer
       bestimmten GUI-Maske. Diese kann per XML oder als Java-Properties 
       z.B. aus dem Teachtalk gelesen werden.
       @param key Eindeutiger Index zur Identifikation der Maske
       @return Menüelemente einer bestimmten Maske
    */
    public MenuBarInterface buildMenu(String key) {
	if (m_isTeachView) {
	    // In teach view only the alarm mask is read by the property processor; every other mask
	    // still comes from XML.
	    if (!key.equals("com.garravan.kemro.kvs.alarm.AlarmMask")) {
		m_xmlprocessor.reset();
		m_xmlprocessor.go(key, builder.getMenuFileName());
	    } else {
		try {
		    m_processor.reset();
		    m_processor.go(key, builder.getMenuFileName());
		} catch (Exception exc) {
		    // Errors are only logged, and whatever the builder holds is still returned.
		    CAT.error("", exc);
		}
	    }
	} else {
	    m_xmlprocessor.reset();
	    m_xmlprocessor.go(key, builder.getMenuFileName());
	}
	return builder.getMenu();
    }
}
