/*
 * Shows a lazily loaded tree of KvsBrowserObject nodes fetched from an HmiVariableService, lets
 * the user select only nodes of an allowed class, and can send the selected node's variables to a
 * table model. A refresh (button, F5, refreshTree, or the click at the end of construction) runs
 * updateTree on a background thread under a modal progress dialog. updateTree replaces the service
 * for the connection type, registers listeners, and installs a newly expanded root. Selecting an
 * allowed node expands it in the background and updates the table model. Failures are logged,
 * shown by the error icon on the button, and forwarded as BrowseEvents to the optional listener.
 */
package com.garravan.kemro.kvs.widgets.editor;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvUtilities;
import com.garravan.kemro.kv.widgets.editor.KvBeanEditorTexts;
import com.garravan.kemro.plc.network.BrowseEvent;
import com.garravan.kemro.plc.network.SvNetworkListener;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class KvsVarBrowseTree extends JPanel implements TreeExpansionListener, TreeSelectionListener, ActionListener, SvNetworkListener
{
	protected final static Category CAT=Category.getInstance(KvsVarBrowseTree.class.getName());
	/**
	 * The refresh button switches between these look-and-feel icons: error at start and on
	 * failures, information once a refresh begins loading the tree.
	 */
	static final Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon"); //$NON-NLS-1$
	private static final Icon infoIcon = UIManager.getIcon("OptionPane.informationIcon"); //$NON-NLS-1$

	JTree tree;
	private JScrollPane scrollPane;
	/**
	 * Null until the first refresh has run; each refresh closes the current instance before
	 * fetching a new one.
	 */
	HmiVariableService varService;

	private JPanel jPanel1 = new JPanel();
	JButton jButton1 = new JButton();

	/**
	 * valueChanged undoes any selection whose last path component is not an instance of this
	 * class; Object.class admits every node.
	 */
	private Class allowedClass;
	/**
	 * Passed to HmiVariableService.getService on every refresh; the two-argument constructor uses
	 * 1.
	 */
	private int connectionTyp;
	/**
	 * May be null; every use is guarded. It is also registered on each new service's network
	 * client.
	 */
	SvNetworkListener networkListener;

	/**
	 * Erzeugt einen HmiVariableTree auf dem eine spezifizierte Verbindung basiert
	 * 
	 * @param allowedClass nur diese Typen sind wählbar
	 * @param connectionTyp
	 * @param networkListener
	 */
	public KvsVarBrowseTree( Class allowedClass, int connectionTyp, SvNetworkListener networkListener )
	{
		super( new BorderLayout() );

		this.connectionTyp = connectionTyp;
		this.networkListener = networkListener;

		this.allowedClass = allowedClass;

		// Called on the class before the first refresh fetches a service.
		HmiService.setBrowseMode( true );

		jButton1.setIcon( errorIcon );
		jButton1.setText( KvBeanEditorTexts.getStringResource( "Refresh" ) ); //$NON-NLS-1$
		jButton1.setToolTipText( KvBeanEditorTexts.getStringResource( "RefreshTooltip" ) ); //$NON-NLS-1$
		jButton1.addActionListener( this );
		jPanel1.add( jButton1 );
		tree = new JTree();

		tree.setAutoscrolls( true );
		tree.setToolTipText( null );
		tree.setRootVisible( false );
		tree.setToolTipText( null );
		tree.setShowsRootHandles( true );
		tree.putClientProperty( "JTree.lineStyle", "Angled" ); //$NON-NLS-1$ //$NON-NLS-2$
		tree.getSelectionModel().setSelectionMode( javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION );
		tree.setCellRenderer( new TreeCellRenderer(this) );
		tree.addTreeExpansionListener( this );
		tree.addTreeSelectionListener( this );

		((DefaultTreeModel)tree.getModel()).setAsksAllowsChildren( true );

		// F5 calls actionPerformed, the same handler as the refresh button.
		registerKeyboardAction( this, KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ),
				JComponent.WHEN_IN_FOCUSED_WINDOW );

		scrollPane = new JScrollPane( tree );

		add( scrollPane, "Center" ); //$NON-NLS-1$
		add( jPanel1, "North" ); //$NON-NLS-1$

		// Runs actionPerformed, so loading starts right after construction.
		jButton1.doClick();
	}

	/**
	 * Erzeugt einen HmiVariableTree auf dem eine spezifizierte Verbindung basiert
	 * 
	 * @param allowedClass nur diese Typen sind wählbar
	 * @param networkListener
	 */
	public KvsVarBrowseTree( Class allowedClass, SvNetworkListener networkListener )
	{
		this( allowedClass, 1, networkListener );
	}

	/**
	 * Set only by the three-argument constructor; while null, selections are only checked against
	 * allowedClass and nodes are not expanded here.
	 */
	KvsVarBrowseTableModel varBrowseTableModel;

	public KvsVarBrowseTree( KvsVarBrowseTableModel varBrowseTableModel, int connectionType,
			SvNetworkListener listener )
	{
		this( Object.class, connectionType, listener );
		this.varBrowseTableModel = varBrowseTableModel;
	}

	/**
	 * Results 1 and 2 set the error icon; any other result leaves the button unchanged.
	 */
	public void browseEvent( BrowseEvent event )
	{
		if( ( event.getResult() == 1 )
				|| ( event.getResult() == 2 ) )
		{
			jButton1.setIcon( errorIcon );
		}
	}

	public void treeExpanded( TreeExpansionEvent event )
	{
		final TreePath path = event.getPath();

		try
		{
			// Selecting the expanded path makes valueChanged run, which is where an allowed node's
			// children are loaded.
			tree.getSelectionModel().setSelectionPath( path );
		}
		catch( Exception ex )
		{
			CAT.debug(null, ex );
			jButton1.setIcon( errorIcon );
			if( networkListener != null )
			{
				networkListener.browseEvent( new BrowseEvent( this, null, null, 0, ex.getMessage() ) );
			}
		}
	}

	public void treeCollapsed( TreeExpansionEvent event )
	{}

	public void valueChanged( TreeSelectionEvent event )
	{
		final TreePath newLeadSelectionPath = event.getNewLeadSelectionPath();
		if( newLeadSelectionPath != null )
		{
			// The removal waits on a separate thread so this listener returns at once, then is
			// posted to the event dispatch thread.
			if( !allowedClass.isInstance( newLeadSelectionPath.getLastPathComponent() ) )
			{
				new Thread()
				{
					public void run()
					{
						try
						{
							Thread.sleep( 200 ); // short delay before the disallowed selection is removed
						}
						catch( InterruptedException ex )
						{
							CAT.debug(null, ex );
						}

						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								tree.removeSelectionPath( newLeadSelectionPath );
							}
						} );
					}
				}
				.start();
			}
			else if( varBrowseTableModel != null )
			{
				final ProgressDialog waitDialog = getWaitDialog();
				new Thread()
				{
					public void run()
					{
						waitDialog.showDialog();

						// Relies on every allowed node being a KvsBrowserObject.
						KvsBrowserObject lastPathComponent = (KvsBrowserObject)newLeadSelectionPath.getLastPathComponent();

						try
						{
							// Only when expandNode returns true is the node's subtree reloaded in
							// the model so the tree shows the new children.
							if( lastPathComponent.expandNode( newLeadSelectionPath, false, varService, waitDialog ) )
							{
								((DefaultTreeModel)tree.getModel()).reload( lastPathComponent );
							}

							varBrowseTableModel.setVariables( lastPathComponent.getVariables() );
						}
						catch( Exception ex )
						{
							CAT.debug(null, ex );
							jButton1.setIcon( errorIcon );
							if( networkListener != null )
							{
								networkListener.browseEvent( new BrowseEvent( this, null, null, 0, ex.getMessage() ) );
							}
						}

						// Reached after a failure as well, because the exception is caught above.
						waitDialog.hideDialog();
					}
				}
				.start();
			}
		}
		else if( varBrowseTableModel != null )
		{
			// A cleared selection empties the table by passing null.
			varBrowseTableModel.setVariables( null );
		}
	}

	public void actionPerformed( ActionEvent e )
	{
		final ProgressDialog monitor = getWaitDialog();

		Thread thread = new Thread( new Runnable()
		{
			public void run()
			{
				monitor.showDialog();
				updateTree( monitor );
				monitor.hideDialog();
			}
		} );

		thread.start(); // start thread to buildup internal tree copy
	}

	/**
	 * Climbs the parent chain to the first Frame; if none is found the dialog gets a null owner,
	 * which JDialog accepts.
	 */
	private ProgressDialog getWaitDialog()
	{
		java.awt.Component parent = getParent();

		while( !( parent == null || parent instanceof java.awt.Frame ) )
		{
			parent = parent.getParent();
		}

		final ProgressDialog monitor = new ProgressDialog( (java.awt.Frame)parent );
		return monitor;
	}

	/**
	 * Order matters: the old service is closed, a new one is fetched and the listeners are
	 * registered before the root is built from it. A failure while fetching the service is
	 * reported, yet the icon still switches to information and building the tree is still
	 * attempted.
	 */
	private void updateTree( IKvsBrowseProgress progress )
	{
		if( varService != null )
		{
			varService.close();
		}

		try
		{
			varService = HmiVariableService.getService( connectionTyp );
			varService.getNetworkClient().addSvNetworkListener( this );
			if( networkListener != null )
			{
				varService.getNetworkClient().addSvNetworkListener( networkListener );
				networkListener.browseEvent( new BrowseEvent( this, null, null, 0, " " ) ); //$NON-NLS-1$
			}
		}
		catch( Exception ex )
		{
			CAT.debug(null, ex );
			if( networkListener != null )
			{
				networkListener.browseEvent( new BrowseEvent( this, null, null, 0, ex.getMessage() ) );
			}
		}
		jButton1.setIcon( infoIcon );

		try
		{
			KvsBrowserObject root = createBrowseTree( false, progress );

			((DefaultTreeModel)tree.getModel()).setRoot( root );
		}
		catch( Exception ex )
		{
			CAT.debug(null, ex );
			jButton1.setIcon( errorIcon );
			if( networkListener != null )
			{
				networkListener.browseEvent( new BrowseEvent( this, null, null, 0, ex.getMessage() ) );
			}
		}
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * The root is hidden (setRootVisible(false)), so the children loaded by this expansion show as
	 * top-level entries.
	 */
	KvsBrowserObject createBrowseTree( boolean bGroupTree, IKvsBrowseProgress progress ) throws Exception
	{
		KvsBrowserObject root = new KvsBrowserObject( "root", null ); //$NON-NLS-1$

		root.expandNode( new TreePath( root.getPath() ), bGroupTree, varService, progress );

		return root;
	}

	/**
	 * If no refresh has set varService yet, the resulting NullPointerException's text is returned
	 * instead.
	 */
	String createListOfAllVars()
	{
		String varsList = ""; //$NON-NLS-1$
		// create the stringlist
		try
		{
			varsList = varService.toString();
		}
		catch( Exception ex )
		{
			CAT.debug(null, ex );
			varsList = ex.toString();
		}
		return varsList;
	}

	/**
	 * Reloads the tree from the variable service in a background thread.
	 */
	public void refreshTree()
	{
		final ProgressDialog monitor = getWaitDialog();
		new Thread( new Runnable()
		{
			public void run()
			{
				monitor.showDialog();
				updateTree( monitor );
				monitor.hideDialog();
			}
		} ).start();
	}

	// Die Klasse TreeCellRenderer //////////////////////////////////////////////
	static class TreeCellRenderer extends DefaultTreeCellRenderer
	{
		private final KvsVarBrowseTree tree;
		TreeCellRenderer( KvsVarBrowseTree tree )
		{
			this.tree = tree;
		}

		/**
		 * Sets the leaf, open or closed icon from the node just before delegating, so each cell
		 * draws with its own node's icon; if getIcon throws, the icon stays null and the cell is
		 * drawn without one.
		 */
		public Component getTreeCellRendererComponent( JTree tree, Object val, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus )
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)val;
			if( node instanceof KvsBrowserObject )
			{
				ImageIcon icon = null;
				try
				{
					icon = new ImageIcon( ((KvsBrowserObject)node).getIcon() );
				}
				catch( Exception e )
				{
					CAT.debug(null, e );
				}

				if( leaf )
				{
					setLeafIcon( icon );
				}
				else if( expanded )
				{
					setOpenIcon( icon );
				}
				else
				{
					setClosedIcon( icon );
				}
			}

			return super.getTreeCellRendererComponent( tree, val, sel, expanded, leaf, row, hasFocus );
		}
	}

	/**
	 * Modal, so setVisible(true) does not return to its caller until the dialog is hidden.
	 */
	static class ProgressDialog extends JDialog implements IKvsBrowseProgress
	{

		JProgressBar m_progressBar;

		private ProgressDialog( java.awt.Container container )
		{
			super( (java.awt.Frame)container );

			m_progressBar = new JProgressBar();

			KvUtilities.getSharedInstance();
			JOptionPane kebaOptionPane = new JOptionPane( KvBeanEditorTexts.getStringResource( "loadingData" ), JOptionPane.INFORMATION_MESSAGE ); //$NON-NLS-1$
			Container pane = (Container)kebaOptionPane.getComponent( 1 );
			pane.remove( 0 ); // hide icon

			setTitle( KvBeanEditorTexts.getStringResource( "loadingData" ) ); //$NON-NLS-1$
			Dimension size = m_progressBar.getPreferredSize();
			// Only the width is fixed at 300 pixels; the preferred height is kept.
			size.width = 300;
			m_progressBar.setPreferredSize( size );

			getContentPane().add( m_progressBar );
			setModal( true );
		}

		public void showDialog()
		{
			Utilities.invokeLater( new Runnable()
			{
				public void run()
				{
					pack();
					// center the dialog
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					// On a 1920x1080 screen a 300x60 dialog gets x = 960 - 150 = 810 and y = 540 -
					// 30 = 510.
					int x = screenSize.width / 2 - getSize().width / 2;
					int y = screenSize.height / 2 - getSize().height / 2;
					setLocation( x, y );
					setVisible( true );
				}
			} );
		}

		public void hideDialog()
		{
			Utilities.invokeLater( new Runnable()
			{
				public void run()
				{
					setVisible( false );
				}
			} );
		}

		public void setMaxProgress( int max )
		{
			m_progressBar.setMaximum( max );
		}

		public void setProgressValue( int val )
		{
			m_progressBar.setValue( val );
			// Draws the bar at once instead of waiting for a queued repaint.
			m_progressBar.paintImmediately( 0, 0, this.getWidth(), this.getHeight() );
		}
	}
}
