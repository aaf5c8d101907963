/*
 * An AWT container that displays documents written in a limited HTML subset. Document text comes
 * through a caching document source, is parsed into a vector of tags (optionally cached per
 * document name), and is loaded as renderer commands into the page renderer's model, which then
 * scrolls to a bookmark. Relative links and image names are resolved against currentPath, which
 * each load updates to the loaded document's directory. Successful displays notify the
 * DocumentDisplayListeners; one of them records history entries, and back and forward replay those
 * entries with history recording switched off.
 */
package com.garravan.kemro.kv.help.htmlsubsetbean;

import com.garravan.kemro.kv.help.htmlsubsetbean.tags.AREATag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ATag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.AbstractHTMLSubsetTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.IMGTag;
import com.garravan.kemro.kv.help.htmlsubsetbean.tags.ObjectTag;
import com.garravan.kemro.kv.help.pagerenderer.DefaultPageRendererModel;
import com.garravan.kemro.kv.help.pagerenderer.PageRendererComponent;
import com.garravan.kemro.kv.help.pagerenderer.ScrollRequestListener;
import com.garravan.kemro.kv.help.xmlparser.ContextStack;
import com.garravan.kemro.kv.help.xmlparser.DefaultContextStack;
import com.garravan.kemro.kv.help.xmlparser.Tag;
import com.garravan.kemro.kv.help.xmlparser.TagRequestListener;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class HTMLSubsetComponent extends Container 
                                 implements BookmarkRequestListener,ComponentListener   {
  // Attribute
  private PathStack pathStack;
  /**
   * Directory prefix of the last loaded document, always ending in the separator. It is prepended
   * to link targets and image names; the public display methods reset it to "" so their names are
   * taken as given.
   */
  private String currentPath;
  private ContextStack contextStack;
  private HTMLSubsetParser htmlSubsetParser;
  private DefaultPageRendererModel defaultPageRendererModel;
  private PageRendererComponent pageRendererComponent;
  private InitializationRendererCommand initializationRendererCommand;
  private TagRequestListener tagRequestListener;
  /**
   * Once a separator has been detected it stays fixed until setDocumentSource clears this flag.
   */
  private boolean foundSeparator;
  private String pathSeparator;
  private static final String UNIX_PATH_SEPARATOR="/";
  private static final String WINDOWS_PATH_SEPARATOR="\\";
  private Vector documentDisplayListeners;
  /**
   * Name of the document now shown; displayDocument skips loading when the requested name equals
   * it.
   */
  private String documentName;
  private String bookmarkName;
  private String lastHistoryDocName;
  private static final int DEFAULT_TAG_CACHE_SIZE=5;
  private static final int DEFAULT_IMAGE_CACHE_SIZE=10;
  private static final int DEFAULT_HISTORY_SIZE=5;
  private Cache tagCache;
  private CachedImageDocumentSource cachedImageDocumentSource;
  private boolean tagCacheEnabled;
  private History history;
  private boolean historyEnabled;
  /**
   * Set to false while a history entry is replayed, so the replay does not put a new entry into
   * the history.
   */
  private boolean updateHistory;
  private String tocName;
  private boolean previousRequested=false;
  private boolean nextRequested=false;
  private boolean tocRequested=false;
  
  
  private boolean firstPaint;
  
  public HTMLSubsetComponent() {
    this(null);
  }
  
  public HTMLSubsetComponent(DocumentSource documentSource) {
    this(documentSource,null);
  }
  
  
  /**
   * The order matters: the model is created before it is set on the renderer, and the listeners
   * are installed before any document can be displayed.
   */
  public HTMLSubsetComponent(DocumentSource documentSource,ScrollRequestListener scrollRequestListener) {
    documentDisplayListeners=new Vector();
    foundSeparator=false;
    currentPath="";
    // Starts with "/" as separator, together with the ".." and "." tokens; checkSeparator later
    // switches the separator if a document name uses "\".
    pathStack=new PathStack(UNIX_PATH_SEPARATOR,"..",".");
    contextStack=new DefaultContextStack();
    // Shares contextStack with every tag wired up in init, and is always the first command of each
    // loaded page.
    initializationRendererCommand=new InitializationRendererCommand(contextStack);
    htmlSubsetParser=new HTMLSubsetParser();
    // Einhaengen des BorderLayouts in die Komponente
    setLayout(new BorderLayout());
    pageRendererComponent=new PageRendererComponent();
    pageRendererComponent.setScrollRequestListener(scrollRequestListener);
    // add the pageRendererComponent to this container
    add(pageRendererComponent, BorderLayout.CENTER);
    // The renderer calls back into firstBookmarkRequested through this registration.
    pageRendererComponent.addBookmarkRequestListener(this);
    installListeners();
    defaultPageRendererModel=new DefaultPageRendererModel();
    defaultPageRendererModel.clearRendererCommands();
    pageRendererComponent.setModel(defaultPageRendererModel);
    
    tagCache=new Cache(DEFAULT_TAG_CACHE_SIZE);
    tagCacheEnabled=true;

    // documentSource may be null here, as the shorter constructors pass; setDocumentSource can
    // supply it later.
    cachedImageDocumentSource=new CachedImageDocumentSource(documentSource,DEFAULT_IMAGE_CACHE_SIZE);
    
    history=new History(DEFAULT_HISTORY_SIZE);
    historyEnabled=true;
    updateHistory=true;
    
    documentName="";
    firstPaint=true;
  }
  
  /**
   * The history recorder is registered before any external listener, so on each notification it
   * runs first.
   */
  private void installListeners() {
    tagRequestListener=new InnerTagRequestListener();
    addDocumentDisplayListener(new DocumentDisplayListener() {
        public void documentDisplayed(String documentName,String bookmark) {
          addToHistory(documentName,bookmark);
        }
      });
   addComponentListener(this);
  }
  
  public void deactivateComponentListener() {
    removeComponentListener(this);
  }
  
  /**
   * Because displayDocument does not reload a document whose name equals documentName, clearing it
   * makes the next display of that document parse and render it again.
   */
  public void clearDocumentName() {
    documentName="";
  }
  
  public PageRendererComponent getPageRendererComponent() {
    return pageRendererComponent;
  }
  
  public void setTOC(String tocName) {
    this.tocName=tocName;
  }
  
  
  public void displayTOC() {
    display(tocName);
  }
  
  private void addToHistory(String documentName,String bookmark) {
    if (historyEnabled && updateHistory) {
      HistoryEntry historyEntry=new HistoryEntry(documentName,bookmark);
      history.put(historyEntry);
    }   
  }
  
  /**
   * updateHistory is cleared around the display so the history listener does not record the
   * replayed entry, and is then restored for normal navigation.
   */
  private void displayHistoryEntry(HistoryEntry historyEntry) {
    String newDocumentName=historyEntry.getDocumentName();
    String newBookmark=null;
    if (historyEntry.isBookmark()) {
      newBookmark=historyEntry.getBookmark();
    }
    updateHistory=false;
    if (!historyEntry.isBookmark()) {
      display(newDocumentName);
    } else {
      display(newDocumentName,newBookmark);
    }
    updateHistory=true;
  }
  
  /**
   * Does nothing when the history has no following entry; displayPrevious behaves the same way for
   * earlier entries.
   */
  public void displayNext() {
    if (history.isNext()) {
    	nextRequested=true;
      HistoryEntry historyEntry=(HistoryEntry)history.getNext();
      displayHistoryEntry(historyEntry);
    }
  }
  
  public void displayPrevious() {
    if (history.isPrevious()) {
    	previousRequested=true;
      HistoryEntry historyEntry=(HistoryEntry)history.getPrevious();
      displayHistoryEntry(historyEntry);      
    }
  }
  
  public boolean isNext() {
    return history.isNext();
  }
  
  public boolean isPrevious() {
    return history.isPrevious();
  }
  
  public void setHistorySize(int size) {
    history.setSize(size);
  }
  
  public int getHistorySize() {
    return history.getSize();
  }
  
  public void setHistoryEnabled(boolean enabled) {
    historyEnabled=enabled;
  }
  
  public boolean isHistoryEnabled() {
    return historyEnabled;
  }
  
  public void clearHistory() {
    history.clear();
  }
  
  public void setTagCacheSize(int size) {
    tagCache.setSize(size);
  }

  public int getTagCacheSize() {
    return tagCache.getSize();
  }
  
  public void setTagCacheEnabled(boolean enabled) {
    tagCacheEnabled=enabled;
  }
  
  public boolean isTagCacheEnabled() {
    return this.tagCacheEnabled;
  }
  
  public void clearTagCache() {
    tagCache.clear();
  }

  public void setImageCacheSize(int size) {
    cachedImageDocumentSource.setCacheSize(size);
  }
  
  public int getImageCacheSize() {
    return cachedImageDocumentSource.getCacheSize();
  }
  
  public void setImageCacheEnabled(boolean enabled) {
    cachedImageDocumentSource.setEnabled(enabled);
  }
  
  public boolean isImageCacheEnabled() {
    return cachedImageDocumentSource.isEnabled();
  }
  
  /**
   * Clears both the source's image cache and the renderer's own image cache.
   */
  public void clearImageCache() {
    cachedImageDocumentSource.clear();
    pageRendererComponent.clearImageCache();
  }
  
  public void setFirstPaint(boolean firstPaint) {
    pageRendererComponent.setFirstPaint(firstPaint);
  }
  
  public void addDocumentDisplayListener(DocumentDisplayListener documentDisplayListener) {
    documentDisplayListeners.addElement(documentDisplayListener);
  }

  public void removeDocumentDisplayListener(DocumentDisplayListener documentDisplayListener) {
    documentDisplayListeners.removeElement(documentDisplayListener);
  }
  
  /**
   * Notifies listeners in registration order, walking the vector by index.
   */
  public void fireDocumentDisplayed(String documentName,String bookmark) {
    for (int i=0;i<documentDisplayListeners.size();i++) {
      ((DocumentDisplayListener)documentDisplayListeners.elementAt(i)).documentDisplayed(documentName,bookmark);
    }
  }
  
  /**
   * Resetting foundSeparator makes the separator be detected again from the first name requested
   * from the new source.
   */
  public void setDocumentSource(DocumentSource documentSource) {
    foundSeparator=false;
    cachedImageDocumentSource.setDocumentSource(documentSource);
  }
  
  public DocumentSource getDocumentSource() {
    return cachedImageDocumentSource.getDocumentSource();
  }
  
  public void setScrollRequestListener(ScrollRequestListener scrollRequestListener) {
    pageRendererComponent.setScrollRequestListener(scrollRequestListener);
  }
  
  public void setViewport(java.awt.Dimension size) {
    pageRendererComponent.setViewport(size);
  }

  public Dimension getPreferredSize() {
    return pageRendererComponent.getPreferredSize();
  }
  
  /**
   * Scrolls only within the current document; an unknown bookmark causes no scrolling and no
   * notification.
   */
  public void displayBookmark(String bookmark) {
    if (pageRendererComponent.isBookmarkExisting(bookmark)) {
      pageRendererComponent.showBookmark(bookmark);
      fireDocumentDisplayed(documentName,bookmark);
    }
  }
  
  /**
   * Clearing currentPath first makes the name resolve on its own rather than relative to the
   * current document.
   */
  public void display(String documentName,String bookmarkName) {
    currentPath="";
    displayDocument(documentName,bookmarkName);
  }
  
  public void display(String documentName) {
    currentPath="";
    displayDocument(documentName,null);
  }
  
  /**
   * Link navigation calls this directly, so relativePathName is appended to currentPath. For
   * example, with currentPath "help/ch1/" and link "ch2/a.htm" the name becomes
   * "help/ch1/ch2/a.htm", and currentPath then becomes "help/ch1/ch2/".
   */
  private void displayDocument(String relativePathName,String bookmarkName) {
    // Setzen des Cursors vorm Update
    KvToolkit.setCursor(Cursor.WAIT_CURSOR);
    // Kept so currentPath can be restored when the document is empty or loading throws.
    String previousPath=currentPath;
    try {
      pageRendererComponent.newDocDisplayed();
      String documentName;
      boolean showBookmark=(bookmarkName!=null);
      documentName=currentPath+relativePathName;
      checkSeparator(documentName);
      if (foundSeparator) {
        documentName=getCanonicalPath(documentName);
      }
      // currentPath is moved before loading; the failure paths below put previousPath back.
      updateCurrentPath(documentName);
      pageRendererComponent.setDocumentName(documentName);
      // When the same document is requested again, nothing is loaded, scrolled or announced; only
      // currentPath and the renderer's document name are updated.
      if ((documentName!=null) && !(documentName.equals(this.documentName))) {
        Vector documentVector;
        
        // Cached vectors are keyed by the resolved name and reused as they are; init rewires their
        // context stack and listeners on each display.
        if (tagCacheEnabled) {
          documentVector=(Vector)tagCache.get(documentName);
          if (documentVector==null) {
            String document=cachedImageDocumentSource.getDocument(documentName);

            // Empty text counts as a missing document: the display stays unchanged and listeners
            // are not notified, while the finally block still resets the cursor.
            if (document.length()==0) {
              currentPath=previousPath;
              return;
            }
            
             // einlesen und parsen des neuen htmls
            documentVector = htmlSubsetParser.parseText(document.toCharArray()); 
            tagCache.put(documentName, documentVector);
          }
          init(documentVector);
        } else {
          String document=cachedImageDocumentSource.getDocument(documentName);
          if (document.length()==0) {
            currentPath=previousPath;
            return;
          }
          init(htmlSubsetParser.parseText(document.toCharArray()));
        }
        this.documentName=documentName;
        this.bookmarkName=bookmarkName;
        // After a successful load, the new path becomes the value that the catch block restores.
        previousPath=currentPath;
        
        // without a requested bookmark the top of the page is shown
        if (bookmarkName==null) {
          // Without a requested bookmark the page top is shown, but listeners still receive null
          // because showBookmark is false.
          bookmarkName="pageTopBookmark";
        } else {
          // The requested bookmark is stored in the renderer; firstBookmarkRequested later shows
          // it and clears the request.
          pageRendererComponent.setRequestedBookmark(bookmarkName);
        }
        // Listeners are notified on each successful load, even when a requested bookmark is not
        // found yet, in which case its name is still reported.
        if (pageRendererComponent.isBookmarkExisting(bookmarkName)) {
          pageRendererComponent.showBookmark(bookmarkName);
          fireDocumentDisplayed(documentName,showBookmark ? bookmarkName : null);
        } else if (showBookmark) {
          fireDocumentDisplayed(documentName,bookmarkName);
        } else {
          fireDocumentDisplayed(documentName,null);
        }
        firstPaint=false;
        previousRequested=false;
        nextRequested=false;
        tocRequested=false;
        if (KvConstants.HELP_PERMANENT_GC) {
	      System.gc();
	    }
      }
    } catch (Exception e) {
      // the document is not displayed
      currentPath=previousPath;
    } finally {
    	KvToolkit.setCursor(Cursor.DEFAULT_CURSOR);
    }
    
  }
  
  /**
   * Receives requests from the tags wired up in init. A and AREA tags navigate to another
   * document, a bookmark or both, and IMG and Object tags fetch their image.
   */
  private class InnerTagRequestListener implements TagRequestListener {
    public void requestFromTag(Tag tag) {
      if (tag instanceof ATag) {
        ATag aTag=(ATag)tag;
        if (aTag.isDocumentReference() && aTag.isBookmarkReference()) {
          displayDocument(aTag.getDocumentReference(),aTag.getBookmarkReference());
        } else if (aTag.isDocumentReference()) {
            displayDocument(aTag.getDocumentReference(),null);
        } else if (aTag.isBookmarkReference()) {
        	displayBookmark(aTag.getBookmarkReference());
        }
      } else if (tag instanceof IMGTag) {
        IMGTag imgTag=(IMGTag)tag;
        // The image name is resolved against currentPath, made canonical, and fetched through the
        // image cache at the tag's width and height.
        imgTag.setImage(cachedImageDocumentSource.getImage(getCanonicalPath(currentPath+imgTag.getImageName()),imgTag.getWidth(),imgTag.getHeight()));
      } else if (tag instanceof ObjectTag) {
        ObjectTag objectTag=(ObjectTag)tag;
        objectTag.setImage(cachedImageDocumentSource.getImage(getCanonicalPath(currentPath+objectTag.getImageName()),objectTag.getWidth(),objectTag.getHeight()));
      } else if (tag instanceof AREATag) {
        AREATag areaTag=(AREATag)tag;
        if (areaTag.isDocumentReference() && areaTag.isBookmarkReference()) {
          displayDocument(areaTag.getDocumentReference(),areaTag.getBookmarkReference());
        } else if (areaTag.isDocumentReference()) {
            displayDocument(areaTag.getDocumentReference(),null);
        } else if (areaTag.isBookmarkReference()) {
          displayBookmark(areaTag.getBookmarkReference());
        }
      }
    }
  }
  
  /**
   * Model notifications are switched off while the command list is rebuilt, so observers see one
   * change instead of one per tag.
   */
  private void init(Vector documentVector) {
    defaultPageRendererModel.setNotificationEnabled(false);
    defaultPageRendererModel.clearRendererCommands();
    defaultPageRendererModel.addRendererCommand(initializationRendererCommand);
    for (int i=0;i<documentVector.size();i++) {
      AbstractHTMLSubsetTag tag=(AbstractHTMLSubsetTag)documentVector.elementAt(i);
      tag.setContextStack(contextStack);
      defaultPageRendererModel.addRendererCommand(tag);
      // Only these four tag types issue requests, so only they get the listener.
      if ((tag instanceof IMGTag) || (tag instanceof ATag) || (tag instanceof ObjectTag) || (tag instanceof AREATag)) {
        tag.setTagRequestListener(tagRequestListener);
      }
    }
    defaultPageRendererModel.setNotificationEnabled(true);
  }

  
  /**
   * The first name that contains a separator fixes it, and "/" is checked before "\". For example,
   * "docs\a.htm" selects "\" only if no earlier name contained "/".
   */
  private void checkSeparator(String documentName) {
    if (!foundSeparator) {
      if (documentName.lastIndexOf(UNIX_PATH_SEPARATOR)!=-1) {
        pathSeparator=UNIX_PATH_SEPARATOR;
        foundSeparator=true;
      } else if (documentName.lastIndexOf(WINDOWS_PATH_SEPARATOR)!=-1) {
        pathSeparator=WINDOWS_PATH_SEPARATOR;
        foundSeparator=true;
      }
    }
    if (foundSeparator) {
      pathStack.setPathSeparator(pathSeparator);
    }
  }
  
  /**
   * Names without any separator are returned unchanged.
   */
  private String getCanonicalPath(String documentName) {
    checkSeparator(documentName);
    if (foundSeparator) {
      pathStack.initializeWithPath(documentName);
      return pathStack.toString();
    }
    return documentName;
  }
  
  /**
   * Keeps everything up to and including the last separator. For example, "help/ch2/a.htm" gives
   * "help/ch2/"; a name without a separator leaves currentPath as it was.
   */
  private void updateCurrentPath(String documentName) {
    if (foundSeparator) {
      int last=documentName.lastIndexOf(pathSeparator);
      if (last!=-1) {
        currentPath=documentName.substring(0,last)+pathSeparator;
      }
    }
  }
  
  /**
   * The request is cleared whether or not the bookmark exists, so the renderer acts on it only
   * once.
   */
  public void firstBookmarkRequested(String bookmark) {
    if (pageRendererComponent.isBookmarkExisting(bookmark)) {
      pageRendererComponent.showBookmark(bookmark);
    }
    pageRendererComponent.setRequestedBookmark(null);
  }
  
  /**
   * equals compares ignoring case: entries with a bookmark match on both name and bookmark, while
   * entries without one match on the document name alone, whatever the other entry's bookmark is.
   */
  private class HistoryEntry {
    private String documentName;
    private String bookmark;
    
    private HistoryEntry(String documentName,String bookmark) {
      this.documentName=documentName;
      this.bookmark=bookmark;
    }
    
    public String getDocumentName() {
      return documentName;
    }
    
    public String getBookmark() {
      return bookmark;
    }
    
    public boolean isBookmark() {
      return (bookmark!=null);
    }
    
    /**
     * Sums the two hashes, counting a null field as 0.
     */
    public int hashCode() {
      return (documentName==null ? 0 : documentName.hashCode())+(bookmark==null ? 0 : bookmark.hashCode());
    }
    
    public boolean equals(Object other) {
      if (other==this) {
        return true;
      }
      if ((other==null) || !(other instanceof HistoryEntry)) {
        return false;
      }
      HistoryEntry historyEntry=(HistoryEntry)other;
      if (documentName != null && isBookmark()) {
        if (documentName.equalsIgnoreCase(historyEntry.getDocumentName())) {
          if (bookmark.equalsIgnoreCase(historyEntry.getBookmark())) {
            return true;
          }
        }
      } else if (documentName != null) {
          if (documentName.equalsIgnoreCase(historyEntry.getDocumentName())) {
            return true;
          }
      }
      else if (isBookmark()) {
          if (bookmark.equalsIgnoreCase(historyEntry.getBookmark())) {
              return true;
            }
      }
      return false;
    }
  }

/**
 * Passes the container's new size to the renderer so its layout follows resizing; the other three
 * callbacks do nothing.
 */
public void componentResized(ComponentEvent arg0) {
	Dimension dim=getSize();
	pageRendererComponent.setRendererSize(dim);
}

public void componentMoved(ComponentEvent arg0) {
}

public void componentShown(ComponentEvent arg0) {
}

public void componentHidden(ComponentEvent arg0) {
}
}
