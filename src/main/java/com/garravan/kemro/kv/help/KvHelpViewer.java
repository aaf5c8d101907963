/*
 * Shows HTML help pages in a modal dialog with previous, next, table-of-contents and exit buttons.
 * The constructor sets up the document source and the HTML view. The first showHelp call builds
 * the dialog, scroll panel and listeners; every call resets the scroll position and then displays
 * the requested page. Navigation buttons follow the view's history after each display, and closing
 * the dialog clears history and caches and notifies the single registered KvHelpViewerListener.
 * The dialog title and button labels are reloaded when the language changes.
 */
package com.garravan.kemro.kv.help;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentDisplayListener;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentSource;
import com.garravan.kemro.kv.help.htmlsubsetbean.DocumentSourceListener;
import com.garravan.kemro.kv.help.htmlsubsetbean.HTMLSubsetComponent;
import com.garravan.kemro.kv.help.htmlsubsetbean.ResourceDocumentSource;
import com.garravan.kemro.kv.help.pagerenderer.EspressoGUIFactory;
import com.garravan.kemro.kv.help.pagerenderer.GUIFactory;
import com.garravan.kemro.kv.help.pagerenderer.ScrollRequestListener;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollbar;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import rentaria.awt.item.ImageItemConstants;

public class KvHelpViewer implements KvDialogInfoInterface, ActionListener,
        LanguageChangedListener
{
    /**
     * Renders the pages; it is created in the constructor, so it exists before any dialog or
     * scroll panel does.
     */
    HTMLSubsetComponent htmlSubsetComponent;
    KvScrollPanel scrollPanel;
    /**
     * Both scrollbars stay null until the first showHelp, which is why setBounds of the view
     * checks them.
     */
    KvScrollbar vScrollbar;
    KvScrollbar hScrollbar;
    protected static Category CAT = Category.getInstance(KvHelpViewer.class.getName());
    protected KvDialog dlg;
    /**
     * Dialog origin worked out by adjustSize and passed to showDialog on every showHelp.
     */
    protected int x = 0;
    protected int y = 0;
    protected KvButton previousButton = new KvButton();
    protected KvButton nextButton = new KvButton();
    protected KvButton tocButton = new KvButton();
    protected KvButton exitButton;
    /**
     * Last string given to showHelp, anchor included; documentNotFound compares against it.
     */
    private String html;
    private String toc;
    private KvHelpViewerListener listener;
    /**
     * Starts from the configured flag and becomes false if any icon resource is missing, so that
     * languageChanged falls back to text labels.
     */
    private boolean loadButtonIcons = KvConstants.DIAG_ICONS;
    private String documentBase = "";
    String helpFilePath;
    ResourceDocumentSource documentSource;

    /**
     * Frame or screen size the dialog was last sized for; a later showHelp resizes only when this
     * differs.
     */
    Dimension rootDimension;

    public KvHelpViewer()
    {

        try
        {
            // Backslashes are turned into forward slashes so a Windows-style path works as a
            // resource path.
            helpFilePath = Config.getStringProperty("HelpFilePath");
            CAT.info("HelpFilePath: " + helpFilePath);
            helpFilePath = helpFilePath.replace('\\', '/');
            documentSource = new ResourceDocumentSource("", helpFilePath);
        }
        catch (MissingResourceException e)
        {
            // if property not set use just standard method
            documentSource = new ResourceDocumentSource("");
        }
        previousButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
        nextButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
        tocButton.setImagePosition(ImageItemConstants.LEFT_MIDDLE);
        // Logs lookup failures and tells the listener when the requested page itself is missing.
        documentSource.addDocumentSourceListener(new InnerDocumentSourceListener());
        htmlSubsetComponent = new HTMLSubsetComponent(documentSource, null)
        {
            public Dimension getPreferredSize()
            {
                return super.getPreferredSize();
            }

            // Each time the view is laid out, a page step is made 30 pixels shorter than the
            // visible area so some context stays in view; for example, a 400-pixel-high viewport
            // gives a vertical block increment of 370.
            public void setBounds(int x, int y, int width, int height)
            {
                super.setBounds(x, y, width, height);
                Dimension viewPortSize = scrollPanel.getViewPortSize();

                if (vScrollbar != null)
                {
                    vScrollbar.setBlockIncrement(viewPortSize.height - 30);
                }
                if (hScrollbar != null)
                {
                    hScrollbar.setBlockIncrement(viewPortSize.width - 30);
                }
            }
        };

        // read default setting
        if(KvConstants.HELP_ENABLE_IMAGE_CACHE)
        {
            htmlSubsetComponent.setImageCacheEnabled(true);
        }
        else
        {
            htmlSubsetComponent.setImageCacheEnabled(false);
            htmlSubsetComponent.setTagCacheEnabled(false);
        }

        htmlSubsetComponent.deactivateComponentListener();
    }

    /**
     * @return Returns the documentSource.
     */
    public ResourceDocumentSource getDocumentSource()
    {
        return documentSource;
    }

    public void setDocumentBase( String documentBase )
    {

        // The base is stored even when no source exists yet, so getDocumentBase always returns the
        // last value set.
        this.documentBase = documentBase;
        if (documentSource != null)
        {
            documentSource.setDocumentBase(documentBase);
        }
        else
        {
            if (helpFilePath != null)
            {
                // A new source must get the inner listener and be handed to the view, or load
                // failures would go unreported and the view would still read from the old source.
                documentSource = new ResourceDocumentSource(documentBase,
                    helpFilePath);
            }
            else
            {
                documentSource = new ResourceDocumentSource(documentBase);
            }

            documentSource
                    .addDocumentSourceListener(new InnerDocumentSourceListener());
            htmlSubsetComponent.setDocumentSource(documentSource);
        }
    }

    public String getDocumentBase()
    {
        return documentBase;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void addKvHelpViewerListener( KvHelpViewerListener l )
    {
        listener = l;
    }

    public void removeKvHelpViewerListener()
    {
        listener = null;
    }

    public void setTOC( String aTOC )
    {
        // A null TOC only hides the button; any earlier TOC text stays, and actionPerformed still
        // requires a non-null TOC.
        if (aTOC != null)
        {
            toc = aTOC;
            htmlSubsetComponent.setTOC(toc);
            tocButton.setVisible(true);
        }
        else
        {
            tocButton.setVisible(false);
        }
    }

    protected KvPanel createDialog( String title )
    {

        // The dialog is kept in dlg; showHelp and later calls reuse it, and only its content panel
        // is returned.
        dlg = new KvDialog(0, title, true);

        return dlg.getContent();
    }

    /**
     * Shows the html-doc addressed by html .
     */
    public void showHelp( String html )
    {

        this.html = html;
        Container container;

        // Only the first call builds the dialog, registers listeners and loads icons. Later calls
        // only resize it when the root size changes.
        if (dlg == null)
        {
            // If the title lookup throws NullPointerException, the dialog opens with an empty
            // title and a warning is logged.
            String dialogTitle = "";

            try
            {
            dialogTitle = MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","Help.title");
            }
            catch( NullPointerException ex)
            {
            CAT.warn( "Cannot read title of dialog-window", ex);
            }

            GUIFactory.getInstance().initalize(EspressoGUIFactory.class);
            container = createDialog(dialogTitle);

            // After each layout the view is given the viewport width minus the vertical scrollbar
            // width, so page text wraps inside the visible area.
            scrollPanel = new KvScrollPanel(htmlSubsetComponent)
            {
                public void doLayout()
                {
                    super.doLayout();
                    Dimension viewPortSize = scrollPanel.getViewPortSize();
                    viewPortSize.width -= scrollPanel.getVScrollbar().getSize().width;
                    htmlSubsetComponent.setViewport(viewPortSize);
                }
            };
            scrollPanel.setBackground(Color.white);
            vScrollbar = scrollPanel.getVScrollbar();
            hScrollbar = scrollPanel.getHScrollbar();
            // These starting page steps of 10 are replaced by viewport-based values once setBounds
            // runs on the view.
            vScrollbar.setBlockIncrement(10);
            hScrollbar.setBlockIncrement(10);
            vScrollbar.setUnitIncrement(10);
            hScrollbar.setUnitIncrement(10);

            // the ScrollPane has to handle the auto-scrolling
            scrollPanel.setAutoScrollEnabled(true);

            installListeners();
            container.add(scrollPanel,"Center");
            dlg.addButton(previousButton,1);
            dlg.addButton( nextButton, 2 );
            dlg.addButton( tocButton, 3 );
            // exitButton must be set before loadButtonIcons and languageChanged, which both set
            // its image or text.
            exitButton = dlg.getOkButton();
            if ( loadButtonIcons ) loadButtonIcons();
            // Called with null to set the title and labels for the current language on first
            // build; the event argument is never read.
            languageChanged( null );
            updateNavigationButtons();
            // Routes button presses to getPressedOption.
            dlg.setDialogInfoInterface( this );

            if( KvFrame.getInstance() != null )
            {
                rootDimension = KvFrame.getInstance().getSize();
            }
            else
            {
                rootDimension = KvToolkit.getScreenSize();
            }

            adjustSize( rootDimension );
            dlg.setButtonWidths();
        }
        else
        {
            Dimension dim;
            if( KvFrame.getInstance() != null )
            {
                dim = KvFrame.getInstance().getSize();
            }
            else
            {
                dim = KvToolkit.getScreenSize();
            }

            if( !dim.equals( rootDimension ) )
            {
                rootDimension = dim;
                adjustSize( rootDimension );
                dlg.setButtonWidths();
            }
        }

        // Every call starts at the top-left, even when the dialog was already open.
        vScrollbar.setValue( 0 );
        hScrollbar.setValue( 0 );

        String anchor = null;
        String documentName = html;
        // For "page.htm#intro" the document is "page.htm" and the anchor "intro"; without '#' the
        // anchor stays null; with a leading '#' the whole string is kept as the document name.
        int indexOfAnchor = html.indexOf( '#' );
        if ( indexOfAnchor != -1 )
        {
            anchor = html.substring( indexOfAnchor + 1, html.length() );
            if ( indexOfAnchor != 0 )
            {
                documentName = documentName.substring( 0, indexOfAnchor );
            }
        }

        // The dialog is shown before the page is displayed.
        dlg.showDialog(x,y);
        htmlSubsetComponent.display( documentName, anchor );
    }

    private void adjustSize( Dimension screenSize )
    {
        // Smaller applications (width under 800) get margins of 10 by 30 pixels and exact
        // centring; larger ones get 30 by 50 and sit 20 pixels above centre, clamped to 0. On a
        // 1024x768 root with no configured size, if the dialog takes the requested size it becomes
        // 994x718 at x=15 and y=(768-718)/2-20=5.
        if( KvConstants.DEFAULT_APPL_SIZE.width < 800 )
        {
            int width = screenSize.width - 10;
            int height = screenSize.height - 30;

            // A configured width or height applies only if it is positive and smaller than the
            // root dimension; otherwise the margin-based value stays.
            if( KvConstants.HELP_VIEWER_WIDTH > 0 &&
                KvConstants.HELP_VIEWER_WIDTH < screenSize.width )
            {
                width = KvConstants.HELP_VIEWER_WIDTH;
            }

            if( KvConstants.HELP_VIEWER_HEIGHT > 0 &&
                KvConstants.HELP_VIEWER_HEIGHT < screenSize.height )
            {
                height = KvConstants.HELP_VIEWER_HEIGHT;
            }

            dlg.setSize( width, height );
            // Position is computed from the size the dialog actually reports, not the size
            // requested.
            x = (screenSize.width - dlg.getSize().width) / 2;
            y = (screenSize.height - dlg.getSize().height) / 2;
        }
        else
        {
            int width = screenSize.width - 30;
            int height = screenSize.height - 50;

            if( KvConstants.HELP_VIEWER_WIDTH > 0 &&
                KvConstants.HELP_VIEWER_WIDTH < screenSize.width )
            {
                width = KvConstants.HELP_VIEWER_WIDTH;
            }

            if( KvConstants.HELP_VIEWER_HEIGHT > 0 &&
                KvConstants.HELP_VIEWER_HEIGHT < screenSize.height )
            {
                height = KvConstants.HELP_VIEWER_HEIGHT;
            }

            dlg.setSize( width, height );
            x = (screenSize.width - dlg.getSize().width) / 2;
            int y_help = (screenSize.height - dlg.getSize().height) / 2 - 20;
            y = y_help > 0 ? y_help : 0;
        }
    }

    public void actionPerformed( ActionEvent e )
    {
        // The exit button is not handled here; the dialog reports it through getPressedOption.
        Object o = e.getSource();

        if ( o == previousButton )
        {
            htmlSubsetComponent.displayPrevious();
            updateNavigationButtons();
        }
        else if ( o == nextButton )
        {
            htmlSubsetComponent.displayNext();
            updateNavigationButtons();
        }
        else if ( o == tocButton && toc != null )
        {
            // The TOC is always shown from the top, like a new help request.
            vScrollbar.setValue( 0 );
            hScrollbar.setValue( 0 );
            htmlSubsetComponent.displayTOC();
            updateNavigationButtons();
        }
    }

    private void loadButtonIcons()
    {
        try
        {
            // Icons are read through the default-locale ResourceBundle, while labels go through
            // MultiResourceBundle.
            ResourceBundle bundle = ResourceBundle.getBundle("com.garravan.kemro.kv.control.text.dialogTx");
            // With DIAG_TEXT the exit button uses the OK icon; otherwise the exit icon.
            if (KvConstants.DIAG_TEXT)
                exitButton.setImage(ImageLoader.loadStdIcon(bundle.getString("okBut.icon")));
            else
                exitButton.setImage(ImageLoader.loadStdIcon(bundle.getString("exitBut.icon")));

            nextButton.setImage(ImageLoader.loadStdIcon(bundle.getString("next.icon")));
            previousButton.setImage(ImageLoader.loadStdIcon(bundle.getString("previous.icon")));
            tocButton.setImage(ImageLoader.loadStdIcon(bundle.getString("home.icon")));
        }
        catch (MissingResourceException e)
        {
            CAT.debug("HelpViewer button icon rescource not found!");
            // Icons set before the missing key keep their images, but from now on every button
            // also gets a text label.
            loadButtonIcons = false;
        }
    }

    /** LanguageChangedListener Implementation * */
    public void languageChanged( LanguageChangedEvent e )
    {
        dlg.setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","Help.title"));
        // Labels are set when icons are off or DIAG_TEXT is set; both blocks set the same text, so
        // a button may show an icon and text together.
        if (!loadButtonIcons)
        {
            exitButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","exitBut"));
            previousButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","previous"));
            nextButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","next"));
            tocButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","home"));
        }

        if (KvConstants.DIAG_TEXT)
        {
            exitButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","exitBut"));
            previousButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","previous"));
            nextButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","next"));
            tocButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.dialogTx","home"));
        }

        // Widths are recomputed because the new labels may differ in length.
        dlg.setButtonWidths();
    }

    /**
     * This method is called by the KvDialog when a button of the Dialog is pressed.
     */
    public boolean getPressedOption(int pressedOption)
    {
        // Clears the document name, history and both caches and resets the first-paint flag, so
        // the next showHelp starts fresh; the pressed option value is not used.
        htmlSubsetComponent.clearDocumentName();
        htmlSubsetComponent.clearHistory();
        htmlSubsetComponent.clearImageCache();
        htmlSubsetComponent.clearTagCache();
        htmlSubsetComponent.setFirstPaint(true);
        // Two garbage collection requests, each followed by a 5 ms wait. wait needs the object's
        // own monitor, hence the synchronized block.
        for(int i = 0; i < 2; i++)
        {
            System.gc();
            try
            {
                synchronized(this)
                {
                    wait(5);
                }
            }
            catch (InterruptedException e)
            {
                CAT.kebaDebug(e.getLocalizedMessage());
            }
        }

        // The listener is told only after the view has been reset.
        if(listener != null)  listener.helpViewerClosed();

        return true;
    }

    private void installListeners()
    {
        // The viewer stays registered with the shared language manager after the dialog closes.
        LanguageManager.sharedInstance().addLanguageChangedListener(this);

        htmlSubsetComponent.setScrollRequestListener(new ScrollRequestListener()
        {
            public void updatePosition( int aYPos )
            {
                // Only the vertical position comes from the view; the horizontal position is kept.
                scrollPanel.setScrollPosition(hScrollbar.getValue(), aYPos);
            }

            public void validateScrollPane( )
            {
                // Everything is invalidated and then the scroll panel revalidated so scrollbar
                // ranges match the new page size. The current positions are then applied again.
                scrollPanel.invalidate();
                vScrollbar.invalidate();
                hScrollbar.invalidate();
                htmlSubsetComponent.invalidate();
                scrollPanel.validate();
                scrollPanel.setScrollPosition(hScrollbar.getValue(), vScrollbar.getValue());
            }
        });

        htmlSubsetComponent
                .addDocumentDisplayListener(new DocumentDisplayListener()
        {
            public void documentDisplayed( String aDocumentName,
                    String aDocumentBase )
            {
                // Covers pages reached through links inside the view as well as the buttons, so
                // the history buttons stay current.
                updateNavigationButtons();
            }
        });

        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        tocButton.addActionListener(this);
    }

    private boolean isPrevious()
    {
        return htmlSubsetComponent.isPrevious();
    }

    private boolean isNext()
    {
        return htmlSubsetComponent.isNext();
    }

    /**
     * Enabled states come from the view's history; each button is repainted at once so the change
     * shows.
     */
    private void updateNavigationButtons()
    {
        setPreviousEnabled(isPrevious());
        setNextEnabled(isNext());
    }

    private void setNextEnabled( boolean b )
    {
        nextButton.setEnabled(b);
        nextButton.repaint();
    }

    private void setPreviousEnabled( boolean b )
    {
        previousButton.setEnabled(b);
        previousButton.repaint();
    }

    public void setTagCacheSize( int aCacheSize )
    {
        htmlSubsetComponent.setTagCacheSize(aCacheSize);
    }

    public int getTagCacheSize()
    {
        return htmlSubsetComponent.getTagCacheSize();
    }

    public void setTagCacheEnabled( boolean aCacheFlag )
    {
        htmlSubsetComponent.setTagCacheEnabled(aCacheFlag);
    }

    public boolean isTagCacheEnabled()
    {
        return htmlSubsetComponent.isTagCacheEnabled();
    }

    public void clearTagCache()
    {
        htmlSubsetComponent.clearTagCache();
    }

    public void setImageCacheSize( int aCacheSize )
    {
        htmlSubsetComponent.setImageCacheSize(aCacheSize);
    }

    public int getImageCacheSize()
    {
        return htmlSubsetComponent.getImageCacheSize();
    }

    public void setImageCacheEnabled( boolean aCacheFlag )
    {
        htmlSubsetComponent.setImageCacheEnabled(aCacheFlag);
    }

    public boolean isImageCacheEnabled()
    {
        return htmlSubsetComponent.isImageCacheEnabled();
    }

    public void clearImageCache()
    {
        htmlSubsetComponent.clearImageCache();
    }

    public void setHistorySize( int aHistorySize )
    {
        htmlSubsetComponent.setHistorySize(aHistorySize);
        // A new history size can drop entries, so the buttons are refreshed; setHistoryEnabled
        // below does not refresh them.
        updateNavigationButtons();
    }

    public int getHistorySize()
    {
        return htmlSubsetComponent.getHistorySize();
    }

    public void setHistoryEnabled( boolean aHistoryFlag )
    {
        htmlSubsetComponent.setHistoryEnabled(aHistoryFlag);
    }

    public boolean isHistoryEnabled()
    {
        return htmlSubsetComponent.isHistoryEnabled();
    }

    public void clearHistory()
    {
        htmlSubsetComponent.clearHistory();
        updateNavigationButtons();
    }

    public void addDocumentDisplayListener( DocumentDisplayListener aListener )
    {
        htmlSubsetComponent.addDocumentDisplayListener(aListener);
    }

    public void removeDocumentDisplayListener(
            DocumentDisplayListener aListener )
    {
        htmlSubsetComponent.removeDocumentDisplayListener(aListener);
    }

    /**
     * Only a missing document does more than log; every other event is either ignored or written
     * to the log.
     */
    private class InnerDocumentSourceListener implements DocumentSourceListener
    {
        public void documentRequested( DocumentSource aSource,
                String aDocumentName )
        {
        }

        public void imageRequested( DocumentSource aSource, String anImageName )
        {
        }

        public void documentNotFound( DocumentSource aSource,
                String aDocumentName )
        {
            CAT.warn("Document: " + aDocumentName + " not found.");
            // Only a miss on the document part of the string given to showHelp is reported.
            // Missing linked pages are only logged.
            int indexOfAnchor = html.indexOf( '#' );
            // This splits the string the same way showHelp does: for "page.htm#intro" the check is
            // against "page.htm", and a string with a leading '#' is compared whole.
            String requested = indexOfAnchor > 0 ? html.substring( 0, indexOfAnchor ) : html;
            if( requested.equals(aDocumentName) && listener != null)
            {
                // The listener gets the full string passed to showHelp, anchor included.
                listener.helpNotFound(html);
            }
        }

        public void imageNotFound( DocumentSource aSource, String anImageName )
        {
            CAT.warn("Image: " + anImageName + " not found.");
        }

        public void errorOccured( DocumentSource aSource, Exception anException )
        {
            CAT.error("Exception occured: " + anException.getMessage());
        }
    }
}
