/*
 * Shows the variable hierarchy delivered by HmiVariableService as a lazily expanded tree in a
 * scroll pane, and turns the current selection into menu states and commands for the enclosing
 * VarMon mask. The constructor builds the root browser object and VarMonTreeModel, expands and
 * prunes the first level, then wires up the tree, renderer, long-name checkbox, user listener and
 * component listener. Selection, toggle, component, tab and user events all lead into updateMenus,
 * which enables or disables "treeinsert", "treebtnAttrib", "search", "treeBack" and
 * "treeNextLeaf". The mask sends commands back through processCmd and actionPerformed, which read
 * the selected node, build its KvTreePath and pass variables, attributes or search parameters on
 * to the mediator, a dialog or the mask. connectionLost tears this down and leaves the fields
 * null.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvTree;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreePath;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionEvent;
import com.garravan.kemro.kv.widgets.tree.KvTreeSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.tree.KvTreeToggleListenerInterface;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.UserManager;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.tree.TreeNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.Vector;

/**
 * One panel instance is its own listener for tree, component, checkbox, user and action events, so
 * every handler shares the fields below and relies on connectionLost not having run yet.
 */
public class VMonTreePanel
        extends KvPanel
        implements
            ActionListener,
            KvTreeSelectionListenerInterface,
            VMonTabInterface,
            KvTreeToggleListenerInterface,
            ComponentListener,
            ItemListener,
            UserChangedListener
{
    // Definition der lokalen Variablen
    // -----------------------------------------------------------------------

    private KvPanel         maskPanel;              // Panel für die Maske
    /**
     * Scroll pane created by mainMask, with varTree as its view.
     */
    private KvScrollPanel   mainPanel;
    private KvTree          varTree;
    private VMonMediator    mediator;
    /**
     * Invisible top node of the tree: the tree refuses to select it, and treeBack stops at its
     * direct children.
     */
    VMonBrowserObject       root;
    private VarMon          mainMask;               // Die gesamte Maske

    /**
     * Six slots given to VMonSearchDialog as its model and then to mainMask.startSearch;
     * startSearch here only writes slot 0. The same array is reused for every search, so values
     * stored in it carry over from one dialog to the next.
     */
    private Object[]        searchParams = new Object[6];

    /**
     * Logger named after this class, used by each catch block before the exception dialog is
     * shown.
     */
    private Category        CAT = Category.getInstance( VMonTreePanel.class.getName() );

    /**
     * Always assigned a VarMonTreeModel in the constructor; changeLocale and itemStateChanged cast
     * it back to that type.
     */
    KvDefaultTreeDataModel      treeModel;

    /**
     * Checkbox in the mask header that switches the tree between long and short variable names;
     * its label comes from changeLocale.
     */
    private KvDialogCheckBox chkBox                 = new KvDialogCheckBox();
    private KvLabel          chkBoxName             = new KvLabel();
    private KvPanel          checkboxPanel          = new KvPanel( new java.awt.FlowLayout(java.awt.FlowLayout.LEFT) );
    /**
     * Mirrors the checkbox state; true means long names are shown.
     */
    private boolean          varLongtextMode        = false;



    /**
     * The order of steps matters: the model must exist before expanding, the tree before its
     * renderer and scroll pane, and the checkbox handler needs varTree and treeModel already set.
     */
    public VMonTreePanel( VMonMediator mediator, VarMon mainMask )
    {
        this.mediator = mediator;
        this.mainMask = mainMask;

        // These commands start disabled and only become enabled once updateMenus has judged a
        // selection.
        this.mainMask.disableMenuCmd( "treebtnAttrib" );
        this.mainMask.disableMenuCmd( "treeinsert"    );

        this.mainMask.disableMenuCmd( "search" );

        root = new VMonBrowserObject( treeModel, "", null );
        
        treeModel = new VarMonTreeModel( root );
        
        
        root.setData( "", treeModel );
        root.setTreeModel( treeModel );

        // varTree has not been created yet at this point, so expandNode gets a null tree argument
        // for this first expansion.
        expand( root );     // Expandieren der Root-Eintraege
        // Runs after the expansion, because only then do the root's children exist to be checked.
        removeEmptyFus( root );

        // Subclass of KvTree that keeps the root from being selected; the comparison is by
        // identity with the root field.
        this.varTree = new KvTree()
        {   // Don't select root node
            protected boolean isNodeSelectable( TreeNode n )
            {
                return n != root;
            }
        };
        varTree.setModel( treeModel );
        varTree.addTreeSelectionListener( this );
        varTree.addToggleListener( this );

        // Kinder der Root einklappen
        Vector vec = root.getAllChildren();
        // Each first-level child is collapsed, so the tree first shows only the entries directly
        // below the root.
        for( int i=0; i<vec.size(); i++ )
            varTree.setCollapsed( (TreeNode)vec.elementAt( i ), true );

        varTree.setDataRenderer( new VMonTreeRenderer() );


        mainPanel = mainMask.createScrollPane();
        varTree.setScrollPane( mainPanel );
        mainPanel.setView( varTree );
        // The scroll panel is registered as an ancestor listener on itself.
        mainPanel.addAncestorListener( mainPanel );
        
        setLayout( new BorderLayout() );
        add( mainPanel, BorderLayout.CENTER );
        
        chkBox.addItemListener( this );
        // The handler is then called directly with a synthetic event whose state change 1 equals
        // ItemEvent.SELECTED, so the model is in long-name mode before the first paint.
        chkBox.setState( true );
        itemStateChanged( new ItemEvent( chkBox, ItemEvent.ITEM_STATE_CHANGED, chkBox, 1 ) );
        
        checkboxPanel.add( chkBoxName );
        checkboxPanel.add( chkBox );
        
        // Fills the checkbox label and the root text; it needs root and treeModel, both set above.
        changeLocale( Locale.getDefault() );
        
        // Registered here and removed again in connectionLost, so user changes refresh the menus
        // and the tree.
        UserManager.getSharedInstance().addUserChangedListener( this );

        addComponentListener( this );
    }


    /**
     * Sets every field to null. Afterwards any other method, including userChanged and
     * componentShown, would fail on these fields, so it first leaves the user and component
     * listeners: no further events may reach this panel.
     */
    public void connectionLost()
    {
        UserManager.getSharedInstance().removeUserChangedListener( this );
        removeComponentListener( this );
        mainPanel.removeAll();
        mainPanel = null;
        varTree.removeAll();
        varTree = null;
        mediator.removeAll();
        mediator = null;
        root = null;
        mainMask = null;
        searchParams = null;
        treeModel.removeAll();
        treeModel = null;
        chkBox = null;
        chkBoxName = null;
        checkboxPanel.removeAll();
        checkboxPanel = null;
    }


    /**
     * Checks only the direct children, not deeper levels, and removes each child for which
     * moreSvAvailable reports false. The children are walked from last to first so a removal does
     * not shift the ones still to visit: with three children, removing index 2 leaves 0 and 1
     * where they were. Any exception stops the rest of the walk; it is logged and shown.
     */
    private void removeEmptyFus( VMonBrowserObject parent )
    {
        try
        {
            int i = parent.getChildCount() - 1;
            VMonBrowserObject boTemp;

            // With no children, i is -1 and nothing is checked.
            if( i >= 0 )
            {
                while( i >= 0 )
                {   // Kinder von hinten nach vorne durchlaufen
                    boTemp = (VMonBrowserObject)parent.getChildAt( i );
                    if( !boTemp.moreSvAvailable( new KvTreePath( boTemp.getNodePath() ), HmiVariableService.getService() ) )
                    {   // Keine Services vorhanden, Eintrag entfernen
                        parent.remove( boTemp, treeModel);
                    }
                    --i;
                }
                boTemp = null;
            }
        }
        catch( Exception exc )
        {
            CAT.error(null,exc);
            KvMessageDialog.showException( exc, true, null );
        }
    }


    /*****************************************************************************************************
     *                      Button Eventhandling und Events von anderen Komponenten
     *****************************************************************************************************/

    public void actionPerformed( ActionEvent evt )
    {   // Ereignissbehandlung der Menuebefehle

        // Only "treeBack" and "treeNextLeaf" are handled here; the other menu commands arrive
        // through processCmd. Both act on the first selected node, and nothing happens when no
        // node is selected.
        String command = evt.getActionCommand();

        if( command.equals( "treeBack" ) )
        {   // Ein Level nach oben
            Object[] curNode = varTree.getSelectedObjects();


            if( curNode != null && curNode.length>0 )
            {   // Verfuegbar nur, wenn ein Eintrag in der Tree ausgewählt verfuegbar
                TreeNode boTemp = (TreeNode)curNode[0];
                // A node directly below the root has no selectable parent, since the tree rejects
                // the root.
                if( boTemp.getParent() == varTree.getModel().getRoot() )
                    return;

                
                // Opens the parent and every collapsed ancestor first, so the new selection is
                // visible.
                openNode( boTemp.getParent() );
                
                varTree.selectNode(boTemp.getParent());
            }

            return;
        }

        if( command.equals( "treeNextLeaf" ) )
        {   // Zum ersten Leaf auf diesem Level
            Object[] curNode = varTree.getSelectedObjects();

            if( curNode != null && curNode.length>0 )
            {
                VMonBrowserObject boTemp = (VMonBrowserObject)curNode[0];
                
                // Loads the children first; the loop then picks the first child that is a
                // VMonBrowserObject leaf. If there is none, the selection stays as it was.
                expand(boTemp);
                               
                for( int i=0; i<boTemp.getChildCount(); i++ )
                {
                    if( boTemp.getChildAt( i ) instanceof VMonBrowserObject )
                    {
                        VMonBrowserObject child = (VMonBrowserObject)boTemp.getChildAt( i );
                        if( child.isLeaf() )
                        {
                            
                            openNode( child );
                            varTree.selectNode(child);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Recurses up the parent chain until it reaches a node without a parent, and uncollapses each
     * collapsed node on the way. It recurses once per level of the node's depth.
     */
    private void openNode( TreeNode node )
    {
    	if(varTree.isCollapsed(node))
    		varTree.setCollapsed(node,false);
    	TreeNode parent = node.getParent();
    	if(parent != null)
    		openNode(parent);
    	
    }


    /**************************************************************************************************************
     *     Methoden, welche ueber die Menuebefehle des Hauptfensters aufgerufen werden
     **************************************************************************************************************/

    // --------------------------------------------------------------------------------------
    // Is called to start the search in this list
    //
    private void startSearch()
    {
        // Auslesen der ersten ausgewaehlten treeNode
        Object[] curNode = varTree.getSelectedObjects();

        // A search needs exactly one selected node; with none or several, no dialog opens.
        if( curNode != null && curNode.length==1)
        {   // Verfuegbar nur, wenn ein Eintrag in der Tree ausgewählt verfuegbar
            KvTreePath path = new KvTreePath(((VMonBrowserObject)curNode[0]).getNodePath());
            VMonBrowserObject boTemp = (VMonBrowserObject)path.getLastPathComponent();
            // Turns the full node path into the item path, which becomes the search root in
            // searchParams[0].
            String rootPfad = boTemp.buildItemPath(path.getPath());

            // Pfad der ausgewaehlten Node uebernehmen
            searchParams[0] = rootPfad;

            final VMonSearchDialog dialog = new VMonSearchDialog();
            dialog.setModel( searchParams );
            // Final copy so the anonymous callback can still reach the selection after this method
            // has returned.
            final Object[] selectedT = curNode;
            dialog.setDialogInfoInterface(
                    new KvDialogInfoInterface()
                    {
                        public boolean getPressedOption( int option )
                        {
                            // Option 0 is the one that starts the search. The callback returns
                            // false only when checkInput fails, and true for every other case,
                            // including any other option.
                            if( option == 0 )
                            {
                                if( !dialog.checkInput( option ) )
                                {   // Ueberpruefung bestand nicht, Suche wird nicht uebernommen.
                                    return false;
                                }

                                // Search-ComandEintrag im MainFrame enablen,
                                // ausgewaehlten Knoten deselektieren
                                mainMask.enableMenuCmd( "search" );
                                // Clears the selection before the search starts; the search
                                // command was enabled just before.
                                varTree.deselectAllNodes( (VMonBrowserObject)selectedT[0] );

                                // Startet die Suche
                                mainMask.startSearch( searchParams );
                            }

                            return true;
                        }
                    }
            );
            dialog.showDialog();
        }

    }

    // -----------------------------------------
    private void btnAdd_actionPerformed()
    {   // Anhaengen eines Eintrages an ListBox/Panel

        // Collects the variables under the one selected node via getVariables and passes them to
        // the mediator. If getVariables throws, the error is logged and shown, and whatever it had
        // already put into the vector is still passed on.
        java.util.Vector variablenListe = null;
        Object[] curNode = varTree.getSelectedObjects();

        if( curNode == null || curNode.length!=1 )
        {   // ist kein Knoten ausgewaehlt, abbruch
            return;                                 // Verfuegbar nur, wenn ein Eintrag in der Tree ausgewaehlt verfuegbar
        }


        KvTreePath path = new KvTreePath(((VMonBrowserObject)curNode[0]).getNodePath());
        VMonBrowserObject boTemp = (VMonBrowserObject)path.getLastPathComponent();

        variablenListe = new Vector();
        try
        {   // Adresse zu den Variablen einlesen.
            boTemp.getVariables( HmiVariableService.getService(), variablenListe );
        }
        catch( Exception exc )
        {
            CAT.error(null,exc);
            KvMessageDialog.showException( exc, true, null );
        }

        if( variablenListe.size() > 0 )
        {
            mediator.addVariables( variablenListe );
        }
        // The selection is cleared even when no variable was found.
        varTree.deselectAllNodes( (VMonBrowserObject)curNode[0] );
    }


    /**
     * Only VMonBrowserObjectVariable nodes get an attribute dialog; for any other node type the
     * command does nothing.
     */
    private void btnAttrib_actionPerformed()
    {   // Attributdialog fuer die einzelnen Adressenobjekte anzeigen lassen
        KVariable var;

        Object[] curNode = varTree.getSelectedObjects();

        if( curNode == null || curNode.length!=1 )
        {   // ist kein Knoten ausgewaehlt, abbruch
            return;                                 // Verfuegbar nur, wenn ein Eintrag in der Tree ausgewaehlt verfuegbar
        }


        KvTreePath path = new KvTreePath(((VMonBrowserObject)curNode[0]).getNodePath());
        VMonBrowserObject boTemp = (VMonBrowserObject)path.getLastPathComponent();

        if( boTemp instanceof VMonBrowserObjectVariable )
        {
            try
            {   // Variable auslesen, welches Attribut angezeigt werden soll
                // Reads the variable from the service; a read failure is logged and shown, and no
                // dialog opens.
                var = ((VMonBrowserObjectVariable)boTemp).getVariable( HmiVariableService.getService() );

                KvDialog dialog = null;

                dialog = new VMonAttributDialog( var );

                dialog.startInterrupted( true );

                dialog.showDialog();

                dialog = null;

            }
            catch( Exception exc )
            {
                CAT.error(null,exc);
                KvMessageDialog.showException( exc, true, null );
            }
        }
    }

    /**
     * Reloads the checkbox label and root text from VarMon's strings and lets the model change its
     * language. Locale.getDefault() is passed in from the constructor, but loc itself is not read
     * here.
     */
    protected void changeLocale( Locale loc )
    {
        chkBoxName.setText( VarMon.getString( "lblSelectName" ) );
        
        // root is null after connectionLost, so the root text is only set while it exists.
        if( root != null )
        	root.setData(VarMon.getString("lblRootEntry" ),treeModel );
        ((VarMonTreeModel)treeModel).changeLanguage();
    }
    
    /**
     * Builds the node's own path and lets the node load its children from the service. Errors are
     * logged and shown instead of thrown, so callers carry on with whatever children exist.
     */
    private void expand( VMonBrowserObject parent )
    {
        KvTreePath path = new KvTreePath( parent.getNodePath() );
        
        try
        {
            parent.expandNode(path, HmiVariableService.getService(), varTree);
        }
        catch( Exception exc )
        {
            CAT.error(null,exc);
            KvMessageDialog.showException( exc, true, null );
        }
    }



    // Beauftragt zum Einklinken des angezeigten Eintrages
    public void showPath( String target )
    {
        // comparePath walks down from the root to the deepest node that matches target; that node
        // is expanded and its path scrolled into view. If no child matches, the root path is used.
        KvTreePath path = null;
        VMonBrowserObject node = null;
        
        path = comparePath( root, target );
        node = (VMonBrowserObject)path.getLastPathComponent();
        expand(node);
        
        varTree.scrollPathToVisible( path );
    }



    /*
     * Compare the target path with the children of the given node. Returns the
     * path of the matching node, or the path of the given node if no child matches.
     */
    private KvTreePath comparePath( VMonBrowserObject root, String target )
    {
        // Loads the children first, so the loop below compares against real entries.
        expand( root );
        
        // The first matching child wins. For target "abc": a child path "ab" is shorter and equals
        // the first two characters of target, so the search goes down into that child. A child
        // path "abcd" starts with "abc", so that child's path is returned.
        int count = root.getChildCount();
        VMonBrowserObject child = null;
        
        for( int i = 0; i < count; i++ )
        {
        	KvTreeNodeInterface node = root.getChildAt( i );
        	
            if( node instanceof VMonBrowserObject )
            {
                child = (VMonBrowserObject)node;
                String curPath = child.buildTreePath( child.getNodePath() );
                                
                if( target.length() <= curPath.length() ) 
                {
                    int diff = target.compareTo( curPath.substring( 0, target.length() ) );
                    if( diff == 0 )
                    {
                        return new KvTreePath( child.getNodePath() );
                    }
                }
                else
                {
                    String checkStr = target.substring( 0, curPath.length() );
                    if( checkStr.compareTo( curPath ) == 0 )
                    {
                        return comparePath( child, target );
                    }
                }
            }
        }
        
        // No matching child node
        return new KvTreePath( root.getNodePath() );
    }



    /*
     * An item in the tree was expanded or collapsed
     */
    public void treeExpanded( TreeNode branch, boolean isCollapsed )
    {
        // On expanding, the node's children are loaded. On collapsing, collapseNode drops them
        // from the model and addDummyNode puts a dummy node back. The wait cursor is shown on the
        // frame, when there is one, for the duration.
        KvFrame parent = null;

        if( branch instanceof VMonBrowserObject )
        {
            parent = KvFrame.getInstance();

            if( parent != null )
            {
                parent.setCursor( Frame.WAIT_CURSOR );
            }

            if( !isCollapsed )
            {
                expand( (VMonBrowserObject)branch );
            }
            else
            {
                ((VMonBrowserObject)branch).collapseNode( treeModel );
                ((VMonBrowserObject)branch).addDummyNode();
            }

            if( parent != null )
            {
                parent.setCursor( Frame.DEFAULT_CURSOR );
            }
        }
    }



    /*
     * An item in the variable tree was selected
     */
    public void valueChanged( KvTreeSelectionEvent e )
    {
        // Every selection change, including a deselection, recomputes all menu states.
        updateMenus( e.getSelectedObject() );
    }



    protected void updateMenus( Object current )
    {
        // Works out the three flags from the node type. Example: a readable variable node with
        // display level 2 and user level 3 turns on insert and attrib, but not search. A
        // VMonBrowserObjectRefto node turns on neither search nor attrib.
        boolean enableInsert = false;                   // Ist der Befehl "insert" auswaehlbar
        boolean enableAttrib = false;
        boolean enableSearch = false;
        boolean varReadFailed = false;
        KVariable var = null;

        if( current != null && current instanceof VMonBrowserObject )
        {
            
        	if( current instanceof VMonBrowserObjectVariable )
        	{
        		enableAttrib = true;
        		try
        		{
        			var = ((VMonBrowserObjectVariable)current).getVariable( HmiVariableService.getService() );
        		}
        		catch( Exception exc )
        		{
        			varReadFailed = true;
        			CAT.error(null,exc);
        		}
        	}
            else if( !( current instanceof VMonBrowserObjectRefto ) )
            {
                enableSearch = true;
            }
            
            
        	
            
            // From here on the node must also pass isSelectable before insert can be enabled.
            VMonBrowserObject boTemp = (VMonBrowserObject)current;
            KvFrame anzeige = KvFrame.getInstance();

            if( anzeige != null )
            {
                anzeige.setCursor( Frame.WAIT_CURSOR );
            }

            try
            {   // Einen Eintrag aus der Tree ausgewaehlt
                if( boTemp.isSelectable( varTree ) )
                {   // Dieses Adressenobjekt kann selektiert werden
                    
                	
                    if( var != null )
                    {   // Darf der aktuelle Benutzer diese Variable sehen?
	                	// Insert is allowed only if the variable's display level is not above the
	                	// current user's level. If the variable could not be read, var stays null
	                	// and insert is not allowed.
	                	enableInsert = var.getDisplayLevel() <= UserManager.getSharedInstance().getCurrentUser().getUserLevel();
                	}
                    else if( !varReadFailed )
                    {	/* also ist Nebeneintrag oder es ist ein Teil der struktur */
                        // Non-variable nodes, and variable nodes whose variable came back null
                        // without an exception, may always be inserted once they are selectable.
                        enableInsert = true;
                    }
                }

            }
            catch( Exception exc )
            {
                CAT.error(null,exc);
                KvMessageDialog.showException( exc, true, null );
            }

            if( anzeige != null )
            {
                anzeige.setCursor( Frame.DEFAULT_CURSOR );
            }

        }

        
        if( enableInsert )
        {   // Ist ein Eintrag vorhanden, welcher in die Liste eingefuegt werden darf, dann Command-Eintrag anzeigen
            mainMask.enableMenuCmd( "treeinsert" );
        }
        else
        {
            mainMask.disableMenuCmd( "treeinsert" );
        }

        // Hat das Directory ein Attribut um es mit der DialogBox anzeigen zu koennen
        if( enableAttrib )
        {
            mainMask.enableMenuCmd( "treebtnAttrib" );
        }
        else
        {
            mainMask.disableMenuCmd( "treebtnAttrib" );
        }

        // While a search is running, "search" stays disabled whatever the node type.
        if( mainMask.getSearchActive() )
        {   // Eine Suche laeuft, Menuebefehl search deaktivieren
            mainMask.disableMenuCmd( "search" );
        }
        else if( enableSearch )
        {   // Kann man der Menue jetzt anbieten
            mainMask.enableMenuCmd( "search" );
        }
        else
        {
            mainMask.disableMenuCmd( "search" );
        }

        // "treeBack" is enabled when the first selected node has a parent other than the root.
        // "treeNextLeaf" is enabled when that node has children and a parent.
        Object[] curNode = varTree.getSelectedObjects();

        // With current null, both navigation commands are disabled.
        if( current != null && curNode.length>0)
        {
            TreeNode boTemp = (TreeNode)curNode[0];
            if( boTemp.getParent() != null && boTemp.getParent() != varTree.getModel().getRoot() )
                mainMask.m_menuController.enableMenu( "treeBack" );
            else
                mainMask.m_menuController.disableMenu( "treeBack" );

            if( boTemp.getChildCount() > 0 && boTemp.getParent() != null)
                mainMask.m_menuController.enableMenu( "treeNextLeaf" );
            else
                mainMask.m_menuController.disableMenu( "treeNextLeaf" );

        }
        else
        {
            mainMask.m_menuController.disableMenu( "treeBack" );
            mainMask.m_menuController.disableMenu( "treeNextLeaf" );
        }

    }
     
    
    /********************************************************************************************************************
     * Eintrag in der Tree expandieren
     ********************************************************************************************************************/
    public void treeOpen( KvTreeNodeInterface node )
    {
        // Same loading as expanding in treeExpanded, with the wait cursor shown on the frame, when
        // there is one.
        KvFrame anzeige = null;

        if( node instanceof VMonBrowserObject )
        {

            anzeige = KvFrame.getInstance();
            if( anzeige != null )
            {
                anzeige.setCursor( Frame.WAIT_CURSOR );
            }

            expand( (VMonBrowserObject)node );

            if( anzeige != null )
            {
                anzeige.setCursor( Frame.DEFAULT_CURSOR );
            }

        }
    }

    // ---------------------------------------------------------------------------------------------------
    // Eintrag in der Tree kollabieren
    //
    public void treeClosed( KvTreeNodeInterface node )
    {
        // Same as collapsing in treeExpanded: the children are dropped and a dummy node is added
        // again.
        if( node instanceof VMonBrowserObject )
        {
            ((VMonBrowserObject)node).collapseNode( treeModel );
            ((VMonBrowserObject)node).addDummyNode();
        }
    }

	public void componentHidden( ComponentEvent e )
	{
	}

	public void componentMoved( ComponentEvent e )
	{
	}

	public void componentResized( ComponentEvent e )
	{
	}

	/**
	 * When the panel becomes visible the menus are recomputed; with no selection, null is passed
	 * and the selection-based commands are disabled.
	 */
	public void componentShown( ComponentEvent e )
	{
        Object[] curNode = varTree.getSelectedObjects();
        Object o = null;
        if( curNode != null && curNode.length > 0 )
        {   // ersten ausgewaehlten Knoten uebernehmen
            o = curNode[0];
        }
        updateMenus( o );
	}

    /***********************************************************
     * displays the longnames checkbox and updates all
     * menu entries
     ************************************************************/
    public void tabOnShow()
    {
        // Puts the long-name checkbox into the mask header while this tab is visible; tabOnHide
        // removes it again.
        mainMask.addHeaderItem( checkboxPanel );
        
        Object []selTmp = varTree.getSelectedObjects();

        // With nothing selected, the menu states are left as they were.
        if( selTmp.length > 0 )
        {
            updateMenus( selTmp[0] );
        }
    }

    public void tabOnHide()
    {
        // entfernt die Checkbox
        mainMask.removeHeaderItem( checkboxPanel );
    }

    /**
     * Maps the mask's menu commands to their handlers; any other command is ignored.
     */
    public void processCmd( String cmd )
    {
        if( cmd.equals( "treebtnAttrib" ) )
        {
            btnAttrib_actionPerformed();
        }
        else if( cmd.equals( "treeinsert" ) )
        {
            btnAdd_actionPerformed();
        }
        else if( cmd.equals( "search" ) )
        {
            startSearch();
        }
    }
    
    
    public void itemStateChanged( ItemEvent e )
    {
        // Only events from chkBox count. SELECTED switches the model to long names, anything else
        // to short names, and the tree is invalidated and repainted so the new labels appear.
        Object source = e.getSource();
        if( source == chkBox )
        {
            varLongtextMode = (e.getStateChange() == ItemEvent.SELECTED);
            ((VarMonTreeModel)treeModel).setNameMode( varLongtextMode );
            varTree.invalidate();
            varTree.repaint();
        }
    }

    public void userChanged( UserChangedEvent evt )
    {
        // The insert decision depends on the current user's level, so the menus are recomputed for
        // the first selected node, and the model redraws its contents.
        Object[] selTmp = varTree.getSelectedObjects();

        if( selTmp.length > 0 )
        {
            updateMenus( selTmp[0] );
        }
        
        treeModel.fireContentsChanged();
    }

    
    /**
     * Builds the visible item for each node: the label comes from toString and the icon from the
     * node. The item field keeps the item from the last call.
     */
    private class VMonTreeRenderer implements DataRenderer
    {
        Item item = null;

        private VMonTreeRenderer(){}

    	public Item getItemForData( Object data )
    	{
            if( (data != null) && (data instanceof VMonBrowserObject) )
            {
                // Nodes with an icon get an iconic item, the others a plain text item; both kinds
                // use a fixed height.
                java.awt.Image img = ((VMonBrowserObject)data).getIcon();
                if(img != null)
                {
                    item = new KvIconicItem( img, data.toString() );
                    ((KvIconicItem)item).setFixHeight( true );
                }
                else
                {
                    item = new KvTextItem( data.toString() );
                    ((KvTextItem)item).setFixHeight( true );
                }
            }
            
            return item;
        }

    }


}
