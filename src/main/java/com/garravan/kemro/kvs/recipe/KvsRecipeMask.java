/*
 * Shows the mold data recipes in a table, with a menu below it to load, save, save as, delete and
 * rename a recipe, all carried out through one KvsRecipeFramework. Menu items reach
 * actionPerformed through KvsRecipeMenuController, which passes the command name to
 * executeCommand. Load and save run in a Worker with a progress monitor; the other commands run
 * directly. updateMenuBar enables or disables the selection-dependent commands on show, on table
 * selection and after load, save, save as and delete. stateChanged refreshes the table.
 */
package com.garravan.kemro.kvs.recipe;

import com.garravan.kemro.jni.NativeFlashAccess;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuBuilder;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.control.menu.KvsMenuController;
import com.garravan.kemro.kvs.recipe.framework.ExceptionListener;
import com.garravan.kemro.kvs.recipe.framework.KvsRecipeFramework;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Worker;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Locale;

public class KvsRecipeMask extends KvsMask implements KChangeListener, KvsMenuController {
	private static String RESOURCE = "com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx";

	KvsRecipeFramework recipeFramework;
	
	MenuBarInterface m_menuBar;
	KvsRecipeMenuController m_controller ;
	/**
	 * Holds the last button pressed in askYesNoQuestion's dialog; the callback writes it and the
	 * method reads it right after.
	 */
	int buttonID = 0 ;
	/**
	 * These names are the menu action commands that actionPerformed compares against and the
	 * controller registers. CMD_LOAD also serves as the resource key for the load progress text.
	 */
	private static final String CMD_LOAD = "Load";
	private static final String CMD_SAVE = "Save";
	private static final String CMD_SAVE_AS = "SaveAs";
	private static final String CMD_DELETE = "Delete";
	private static final String CMD_RENAME = "Rename";
	
	public KvsRecipeMask() throws Exception {
		super();

		setTitle("Mold Data");
		setShortTitle("MldData");
		
		// The mask is registered as a listener with the flash access; as a KChangeListener, its
		// stateChanged refreshes the recipe table.
		NativeFlashAccess.getFlashAccess().addFlashListener(this);

		// The framework must exist before the layout is built, because the table and the name
		// display are taken from it below.
		recipeFramework = new KvsRecipeFramework("MoldData", null, true);
		recipeFramework.setLoadPath(0, false);
		recipeFramework.setSavePath(0, false);

		setLayout(new BorderLayout());


		/*--------------- Menu ----------------------*/
		m_menuBar = MenuBuilder.getInstance().buildMenu(this.getClass().getName());
		// The controller needs the built menu bar, and it must be set before the selection
		// listener below can call updateMenuBar.
		m_controller = new KvsRecipeMenuController(this,m_menuBar);
		
		
		Container container = new KvPanel();
		container.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 0));

		// Display panel
		KvTextFieldStd	displayTextField = new KvTextFieldStd()
		{
			@Override
			public void setText(String text)
			{
				// show the recipe name without its file extension
				if(text.indexOf(".xml") != -1)
				{
					text = text.substring(0, text.indexOf(".xml"));
				}
				super.setText(text);
			}
		};
		displayTextField.setEditable(false);
		// Every text set on the field, including text set by the framework, passes through the
		// override above.
		recipeFramework.setRecipeDisplay(displayTextField);

		container.add(displayTextField);
		
		add(m_menuBar.getMenuComponent(),BorderLayout.SOUTH);
		add(recipeFramework.getRecipeTable(),BorderLayout.CENTER);
		add(container, BorderLayout.NORTH);
		
		recipeFramework.getRecipeTable().addTableSelectionListener(new KvTableSelectionListenerInterface() {

			public void valueChanged(KvTableSelectionEvent evt) {
				updateMenuBar();
				
			}
			
		});
		
		// This runs after recipeFramework is set, because changeLocale calls into it first.
		changeLocale(Locale.getDefault());
		
		setDisplayLevel(2);
	}

	@Override
	public void changeLocale(Locale l) {
		// The order is framework texts, then the superclass, then this mask's titles, so the
		// resource titles are set last.
		recipeFramework.changeLocale(l);
		super.changeLocale(l);

		setTitle(MultiResourceBundle.getStringResource(RESOURCE,"RecipeMask.setTitle"));
		setShortTitle(MultiResourceBundle.getStringResource(RESOURCE,"RecipeMask.setShortTitle"));
	}

	@Override
	public void languageChanged(LanguageChangedEvent event) {
		// The menu bar updates its own item texts before the superclass handles the event.
		m_menuBar.languageChanged(event);
		super.languageChanged(event);
	}

	/**
	 * The commands on a selected recipe are enabled or disabled together; Save as asks for a new
	 * name and stays enabled, so an empty folder gets its first recipe. The selection value is
	 * discarded; only whether getSelection throws counts.
	 */
	final void updateMenuBar()
	{
		// getSelection throws when nothing is selected
		try {
			recipeFramework.getRecipeTable().getSelection();
			m_controller.enableMenu(CMD_LOAD);
			m_controller.enableMenu(CMD_SAVE);
			m_controller.enableMenu(CMD_DELETE);
			m_controller.enableMenu(CMD_RENAME);
		} catch (Exception ex) {
			m_controller.disableMenu(CMD_LOAD);
			m_controller.disableMenu(CMD_SAVE);
			m_controller.disableMenu(CMD_DELETE);
			m_controller.disableMenu(CMD_RENAME);
		}
	}
	
	@Override
	public void onShow()
	{
		super.onShow();
		
		// Refreshing first makes the enabled menu items match the refreshed table's selection.
		recipeFramework.getRecipeTable().refresh();
		updateMenuBar();
	}

	public void stateChanged(KChangeEvent e) {
		recipeFramework.getRecipeTable().refresh();
	}

	/**
	 * Both the message and the title are resource keys, for example "load_ok". The callback
	 * accepts any button.
	 */
	final void showInfoMessage(String messageText) {
		KvMessageDialog.showInfoMessage(MultiResourceBundle.getStringResource(RESOURCE,messageText), MultiResourceBundle.getStringResource(RESOURCE,"RecipeMask.setTitle"), false,
				new KvDialogInfoInterface() {

					public boolean getPressedOption(int button) {
						return true;
					}
			
		});
	}

	final void showErrorMessage(String messageText)
	{
		KvMessageDialog.showErrorMessage( MultiResourceBundle.getStringResource(RESOURCE,messageText), MultiResourceBundle.getStringResource(RESOURCE,"this.setTitle"),false,
				new KvDialogInfoInterface() {
			
			public boolean getPressedOption(int nButtonNumber)
			{
				return true;
			}
		});
	}



	/**
	 * A name matching none of the commands does nothing.
	 */
	public void executeCommand(String name) {
		if (name.equals(CMD_LOAD))
		{
			// construct creates the monitor and runs the load, recording the result in loadOk
			// instead of throwing. finished closes the monitor and reports, so it relies on
			// construct having set mon.
			Worker w = new Worker() {
				private KvProgressMonitor mon;
				private boolean loadOk = false;
				@Override
				public Object construct() {
					    String loadt = MultiResourceBundle.getStringResource(RESOURCE,CMD_LOAD);
					    mon = new KvProgressMonitor(loadt);
					    mon.setProgress(1);
					    try {
							recipeFramework.Load();
							loadOk = true;
						} catch (Exception e) {
							loadOk = false;
							CAT.warn(null, e);
						}
						return null;
				}
				@Override
				public void finished()
				{
					System.out.println("w.finished");
					mon.close();
					if(loadOk)
						showInfoMessage("load_ok");
					else
						showErrorMessage("load_nok");
					
					updateMenuBar();
				}
			};
			w.start();
		}
		else if (name.equals(CMD_SAVE))
		{
			// Same flow as load; the literal "Save" matches CMD_SAVE as the resource key for the
			// progress text.
			Worker w = new Worker() {
				private KvProgressMonitor mon;
				private boolean saveOk = false;
			
				@Override
				public Object construct() {
					String messageText = MultiResourceBundle.getStringResource(RESOURCE,"Save");
					mon = new KvProgressMonitor(messageText);
					mon.setProgress(1);
					try {
						recipeFramework.Save();
						saveOk = true;
					} catch (Exception e) {
						saveOk = false;
						CAT.warn(null, e);
					}
					return null;
				}
				@Override
				public void finished() {
					System.out.println("mon close");
					mon.close();
					if(saveOk)
						showInfoMessage("save_ok");
					else
						showErrorMessage("save_nok");
					updateMenuBar();
				}
			};
			w.start();
		}
		else if (name.equals(CMD_SAVE_AS)) 
		{
			try {
				// The outcome comes back through the listener: null means saved, anything else
				// means it failed. An exception thrown by SaveAs itself shows the error dialog and
				// updates the menu.
				recipeFramework.SaveAs(new ExceptionListener()
						{
							public void exceptionOccured(Exception e) {
								if(e!=null)
								{
									showErrorMessage("save_nok");
									
								}
								else 
								{
									showInfoMessage("save_ok");
									// Save is enabled here, but updateMenuBar right after disables
									// it again when the table has no selection.
									m_controller.enableMenu(CMD_SAVE);
								}
								updateMenuBar();
							}
						}
					);
			} 
			catch (Exception ec) {
				ec.printStackTrace();
				showErrorMessage("save_nok");
				updateMenuBar();
			}
			
		}
		else if (name.equals(CMD_DELETE)) 
		{
				try {
			    	// Delete returns false without throwing in some cases; then no message is
			    	// shown, but finally still updates the menu.
			    	if(recipeFramework.Delete())
					{
						showInfoMessage("delete_ok");
						System.out.println("delete ok");
					}
				} catch (Exception e1) {
					showErrorMessage("delete_nok");
					CAT.warn("delete not ok",e1);
				}
				finally
				{
					updateMenuBar();
				}
		}
		else if (name.equals(CMD_RENAME)) 
		{
			// Only a failure is reported; on success no message is shown and the menu state is not
			// updated.
			try {
				recipeFramework.Rename();
			} catch (Exception e1) {
				showErrorMessage("rename_nok");
				CAT.warn("rename not ok",e1);
				
			}
		}
	}
	
	/**
	 * The action command is the menu item's name, one of the CMD_ constants registered in
	 * KvsRecipeMenuController.
	 */
	public void actionPerformed(ActionEvent e) {

		String menuItem = e.getActionCommand();

		System.out.println("command: " + menuItem);

		executeCommand(menuItem);
	}

	private boolean askYesNoQuestion(String messageText) {
		KvMessageDialog.showQuestionMessage(MultiResourceBundle.getStringResource(RESOURCE,messageText), MultiResourceBundle.getStringResource(RESOURCE,"this.setTitle"), true,
				new KvDialogInfoInterface() {

			public boolean getPressedOption(int pressedButton) {
				buttonID = pressedButton;
				return true;
			}
		});
		// Button 0 counts as yes; any other value stored by the callback counts as no.
		return buttonID == 0;
	}

	public static class KvsRecipeMenuController extends MenuController {

		public KvsRecipeMenuController(KvsRecipeMask mask, MenuBarInterface mbi) {
			super(mbi);
			// menu commands are dispatched to the mask's actionPerformed by name
			registerMenuListener(mask, CMD_LOAD, "actionPerformed");
			registerMenuListener(mask, CMD_SAVE, "actionPerformed");
			registerMenuListener(mask, CMD_SAVE_AS, "actionPerformed");
			registerMenuListener(mask, CMD_DELETE, "actionPerformed");
			registerMenuListener(mask, CMD_RENAME, "actionPerformed");
		}
	}
}
