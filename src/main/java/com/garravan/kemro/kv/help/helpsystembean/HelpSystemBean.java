/*
 * Loads a help set and shows it as a table of contents or as HTML pages, inside one container with
 * a navigation panel below. displayHelpSet reads three documents through the HTMLSubsetBean's
 * DocumentSource, in a fixed order. The help set's executed tags fill properties, which yield
 * mapRef and tocData. The map's executed tags fill mapProperties, whose values are used as URLs.
 * The TOC's tags become renderer commands of the TOC page model. A click on a TOC item, or a call
 * to displayHelpTopic, looks an id up in mapProperties and shows the resulting URL on the "HTML"
 * card, so topics resolve only after a help set has been loaded.
 */
package com.garravan.kemro.kv.help.helpsystembean;

import com.garravan.kemro.kv.help.helpsystembean.tags.AbstractHelpSetTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.AbstractMapTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.AbstractTOCTag;
import com.garravan.kemro.kv.help.helpsystembean.tags.TOCITEMTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentDisplayListener;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentSource;
import com.garravan.kemro.kv.help.htmlsubsetbean.HTMLSubsetBean;
import com.garravan.kemro.kv.help.htmlsubsetbean.InitializationRendererCommand;
import com.garravan.kemro.kv.help.htmlsubsetbean.NavigationPanel;
import com.garravan.kemro.kv.help.pagerenderer.DefaultPageRendererModel;
import com.garravan.kemro.kv.help.pagerenderer.GUIFactory;
import com.garravan.kemro.kv.help.pagerenderer.PageRendererComponent;
import com.garravan.kemro.kv.help.pagerenderer.ScrollPane;
import com.garravan.kemro.kv.help.pagerenderer.ScrollRequestListener;
import com.garravan.kemro.kv.help.xmlparser.DefaultContextStack;
import com.garravan.kemro.kv.help.xmlparser.PropertyChangeListener;
import com.garravan.kemro.kv.help.xmlparser.Tag;
import com.garravan.kemro.kv.help.xmlparser.TagProperties;
import com.garravan.kemro.kv.help.xmlparser.TagRequestListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class HelpSystemBean extends Container {

    /**
     * One parser per document kind, reused by every call to displayHelpSet.
     */
    private HelpSetParser helpSetParser = new HelpSetParser();
    private MapParser mapParser = new MapParser();
    private TOCParser tocParser = new TOCParser();
    
    /**
     * Shared by the help set tags and the map tags, and cleared before each of those runs; the TOC
     * uses its own stack.
     */
    private DefaultContextStack contextStack = new DefaultContextStack();
    /**
     * Also handed to initializationRendererCommand, so that command and all TOC tag commands share
     * this stack.
     */
    private DefaultContextStack tocContextStack = new DefaultContextStack();
    private InitializationRendererCommand initializationRendererCommand;

    /**
     * Filled by the help set tags; initHelpSet copies the "Title", "HomeId", "MapRef", "Label" and
     * "Data" entries into the fields below, which stay null when a key is absent.
     */
    private TagProperties properties = new TagProperties();
    private String title;
    private String homeId;
    private String mapRef;
    private String tocLabel;
    private String tocData;
    
    /**
     * Filled by the map tags; each key is looked up as a topic id and its value is passed to
     * htmlSubsetBean.display as a URL.
     */
    private TagProperties mapProperties = new TagProperties();
    
    /**
     * Every change here fires TOCPropertyChangeListener.
     */
    private TagProperties tocProperties = new TagProperties();

    // TOC table of content components
    private InnerTagRequestListener innerTagRequestListener;
    PageRendererComponent tocPageRenderer;
    private DefaultPageRendererModel tocPageRendererModel;
    
    // Visual Component HelpSystemBean
    private HTMLSubsetBean htmlSubsetBean;
    /**
     * Switches the inner container between the cards "TOC" and "HTML"; these names must match the
     * strings passed to show.
     */
    private CardLayout cardLayout;
    ScrollPane tocScrollPane;
    private Container container;
    private NavigationPanel navigationPanel;
    
    public HelpSystemBean() {
        this(null);
    }
    
    /**
     * createGUI must run before installListeners, because the listeners are attached to the
     * components that createGUI builds.
     */
    public HelpSystemBean(DocumentSource ds) {
        initializationRendererCommand = new InitializationRendererCommand(tocContextStack);
        createGUI(ds);
        installListeners();
    }

    public void setDocumentSource(DocumentSource ds) {
        htmlSubsetBean.setDocumentSource(ds);
    }
    
    public DocumentSource getDocumentSource() {
        return htmlSubsetBean.getDocumentSource();
    }
    
    public void setMaxOffscreenImageSize(int maxSize) {
        
    }
    
    public int getMaxOffscreenImageSize() {
        return -1;
    }

    private void createGUI(DocumentSource ds) {
	tocPageRenderer = new PageRendererComponent();
	tocPageRenderer.setViewport(new Dimension(640, 480));
	
	tocPageRendererModel = new DefaultPageRendererModel();
	tocPageRenderer.setModel(tocPageRendererModel);
	
	tocScrollPane = GUIFactory.getInstance().createScrollPane(tocPageRenderer);
        
        // Before each paint, hands the TOC renderer the scroll pane's current viewport size,
        // replacing the fixed 640x480, so the TOC layout follows resizes.
        container = new Container() {
	    public void paint(Graphics g) {
		tocPageRenderer.setViewport(tocScrollPane.getViewportSize());
		super.paint(g);
	    }
        };
        
	setLayout(new BorderLayout());
	add(container, BorderLayout.CENTER);
	
	htmlSubsetBean = new HTMLSubsetBean(ds);
	htmlSubsetBean.setViewport(new Dimension(640, 480));
	// Its own panel is turned off because this bean adds a NavigationPanel of its own at the
	// bottom.
	htmlSubsetBean.setNavigationPanelEnabled(false);
	
	cardLayout = new CardLayout();
	
	container.setLayout(cardLayout);
	// CardLayout shows the first added card, "TOC", until show is called.
	container.add("TOC", tocScrollPane);
	container.add("HTML", htmlSubsetBean);
	
	navigationPanel = new NavigationPanel();
	
	add(navigationPanel, BorderLayout.SOUTH);
    }
    
    private void installListeners() {
    	// Next and Previous switch to the HTML card first, so the page is visible even when the
    	// TOC was showing.
    	navigationPanel.addNextActionListener(new ActionListener() {
    	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(container, "HTML");
    	        htmlSubsetBean.displayNext();
    	    }
      	});
        
        navigationPanel.addPreviousActionListener(new ActionListener() {
    	    public void actionPerformed(ActionEvent e) {
		cardLayout.show(container, "HTML");
    	        htmlSubsetBean.displayPrevious();
    	    }
      	});
        
        navigationPanel.addTOCActionListener(new ActionListener() {
    	    public void actionPerformed(ActionEvent e) {
    	        displayTOC();
    	    }
      	});
	
	// Scroll position reports from the TOC renderer are ignored; only requests to revalidate are
	// passed on to the scroll pane.
	tocPageRenderer.setScrollRequestListener(
	    new ScrollRequestListener() {
		public void updatePosition(int newPosition) {
		}

		public void validateScrollPane() {
		    tocScrollPane.validateScrollPane();
		}
	    }
	);
	
	// After every displayed document, the Previous and Next buttons follow the bean's history
	// state.
	htmlSubsetBean.addDocumentDisplayListener(
	    new DocumentDisplayListener() {
		public void documentDisplayed(String url, String fragment) {
		    updateNavigationPanel();
		}
	    }
	);
	
	tocProperties.addPropertyChangeListener(new TOCPropertyChangeListener());
	
	innerTagRequestListener = new InnerTagRequestListener();
    }

    public void addCloseActionListener(ActionListener l) {
	navigationPanel.addCloseActionListener(l);
    }

     public void removeCloseActionListener(ActionListener l) {
	navigationPanel.removeCloseActionListener(l);
    }
    
    /**
     * Clearing first keeps values from an earlier help set from surviving; each tag then executes
     * in document order against the shared stack and properties.
     */
    private void initHelpSet(Vector tags) {
	contextStack.clearContextStack();
	properties.clear();
	
	AbstractHelpSetTag tag;
	for (int i = 0; i < tags.size(); i++) {
	    tag = (AbstractHelpSetTag)tags.elementAt(i);
	    tag.setContextStack(contextStack);
	    tag.setProperties(properties);
	    tag.execute();
	}
	
	title = (String)properties.get("Title");
	homeId = (String)properties.get("HomeId");
	mapRef = (String)properties.get("MapRef");
	tocLabel = (String)properties.get("Label");
	tocData = (String)properties.get("Data");
    }
    
    /**
     * Like initHelpSet, but the executed tags write into mapProperties, building the id-to-URL
     * table.
     */
    private void initMap(Vector tags) {
        contextStack.clearContextStack();
	mapProperties.clear();
	
        AbstractMapTag tag;
        for (int i = 0; i < tags.size(); i++) {
            tag = (AbstractMapTag)tags.elementAt(i);
            tag.setContextStack(contextStack);
            tag.setProperties(mapProperties);
            tag.execute();
        }
    }
    
    /**
     * Unlike the help set and map tags, TOC tags are not executed here; they are queued as
     * renderer commands after the initialization command.
     */
    private void initTOC(Vector tags) {
        tocContextStack.clearContextStack();
	tocProperties.clear();
	
	// Notification stays off while the command list is rebuilt and is switched back on once every
	// command has been added.
	tocPageRendererModel.setNotificationEnabled(false);
	tocPageRendererModel.clearRendererCommands();
	tocPageRendererModel.addRendererCommand(initializationRendererCommand);
        
        AbstractTOCTag tag;
        for (int i = 0; i < tags.size(); i++) {
            tag = (AbstractTOCTag)tags.elementAt(i);
            tag.setContextStack(tocContextStack);
            tag.setProperties(tocProperties);
            
            // Only TOC item tags get the listener, which makes their requests open the mapped
            // page.
            if (tag instanceof TOCITEMTag)
        	((TOCITEMTag)tag).setTagRequestListener(innerTagRequestListener);
            
            tocPageRendererModel.addRendererCommand(tag);
        }
	
	tocPageRendererModel.setNotificationEnabled(true);
    }
    
    /**
     * Help set first, because parsing it sets mapRef and tocData, which name the map and TOC
     * documents that are loaded next.
     */
    public void displayHelpSet(String href) {
	// History is off while the help set loads and is restored afterwards, also when loading
	// throws.
	boolean historyEnabled = htmlSubsetBean.isHistoryEnabled();
	htmlSubsetBean.setHistoryEnabled(false);
	try {
        String document = htmlSubsetBean.getDocumentSource().getDocument(href);
	initHelpSet(helpSetParser.parseText(document.toCharArray()));
	
	document = htmlSubsetBean.getDocumentSource().getDocument(mapRef);
	initMap(mapParser.parseText(document.toCharArray()));

	document = htmlSubsetBean.getDocumentSource().getDocument(tocData);
	initTOC(tocParser.parseText(document.toCharArray()));
	
	updateTOC();
	} finally {
	    htmlSubsetBean.setHistoryEnabled(historyEnabled);
	}
    }
    
    /**
     * Revalidates for the new TOC content, shows it, and scrolls back to the top.
     */
    private void updateTOC() {
	tocScrollPane.validateScrollPane();
	cardLayout.show(container, "TOC");
	tocScrollPane.scrollTo(0, 0);
    }
    
    public void displayTOC() {
	cardLayout.show(container, "TOC");
    }
    
    /**
     * An id missing from the map leaves both the page and the card unchanged.
     */
    public void displayHelpTopic(String intra) {
	if (mapProperties.containsKey(intra)) {
	    String url = (String)mapProperties.get(intra);
	    htmlSubsetBean.display(url);
	    cardLayout.show(container, "HTML");
	}
    }
    
    private void updateNavigationPanel() {
	navigationPanel.setPreviousEnabled(htmlSubsetBean.isPrevious());
	navigationPanel.setNextEnabled(htmlSubsetBean.isNext());
    }
    
    public void setTagCacheSize(int cacheSize) {
        htmlSubsetBean.setTagCacheSize(cacheSize);
    }
    
    public int getTagCacheSize() {
        return htmlSubsetBean.getTagCacheSize();
    }
    
    public void setTagCacheEnabled(boolean enabled) {
	htmlSubsetBean.setTagCacheEnabled(enabled);
    }

    public boolean isTagCacheEnabled() {
	return htmlSubsetBean.isTagCacheEnabled();
    }
    
    public void clearTagCache() {
	htmlSubsetBean.clearTagCache();
    }
    
    public void setImageCacheSize(int cacheSize) {
        htmlSubsetBean.setImageCacheSize(cacheSize);
    }
    
    public int getImageCacheSize() {
        return htmlSubsetBean.getImageCacheSize();
    }
   
    public void setImageCacheEnabled(boolean enabled) {
	htmlSubsetBean.setImageCacheEnabled(enabled);
    }

    public boolean isImageCacheEnabled() {
	return htmlSubsetBean.isImageCacheEnabled();
    }
    
    /**
     * The TOC renderer keeps its own image cache, so both caches are cleared.
     */
    public void clearImageCache() {
	htmlSubsetBean.clearImageCache();
	tocPageRenderer.clearImageCache();
    }

    public void setHistorySize(int historySize) {
	htmlSubsetBean.setHistorySize(historySize);
    }
    
    public int getHistorySize() {
	return htmlSubsetBean.getHistorySize();
    }

    public void setHistoryEnabled(boolean enabled) {
	htmlSubsetBean.setHistoryEnabled(enabled);
    }

    public boolean isHistoryEnabled() {
	return htmlSubsetBean.isHistoryEnabled();
    }

    public void clearHistory() {
	htmlSubsetBean.clearHistory();
    }

    /**
     * Resolves a TOC item's target through mapProperties; when the target is not mapped, nothing
     * happens.
     */
    private class InnerTagRequestListener implements TagRequestListener {
	public void requestFromTag(Tag tag) {
	    TOCITEMTag tocITEMTag = (TOCITEMTag)tag;
	    String target = tocITEMTag.getTarget();
	    String url = (String)mapProperties.get(target);
	    
	    if (url != null) {
		htmlSubsetBean.display(url);
		cardLayout.show(container, "HTML");
	    }
	}
    }
    
    /**
     * Runs on every change to tocProperties, whatever the key; it reads neither the key nor the
     * values, and only toggles the model's notification and revalidates the scroll pane.
     */
    private class TOCPropertyChangeListener implements PropertyChangeListener {
	public void propertyChanged(Object key, Object oldValue, Object newValue) {
	    tocPageRendererModel.setNotificationEnabled(false);
	    tocPageRendererModel.setNotificationEnabled(true);
	    tocScrollPane.validateScrollPane();
	}
    }
}
