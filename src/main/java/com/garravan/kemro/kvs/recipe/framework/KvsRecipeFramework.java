/*
 * Ties a recipe manager, a recipe table and the configured recipe path list together for one file
 * extension, and exposes the recipe actions: new, save as, load, save, delete, copy, rename and
 * search. Actions that need a name open the on-screen keyboard through an anonymous KvInput whose
 * setModelValue does the real work once text is entered. Confirmations use modal message dialogs
 * whose pressed button is caught by DialogInfo. Load and save paths are handled as indexes into
 * the configured path list. Path select boxes and a recipe-name field can be attached so they
 * follow path changes and filename changes.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.widgets.std.KvAbstractField;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedEvent;
import com.garravan.kemro.kvs.recipe.manager.FilenameChangedListener;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeManager;
import com.garravan.kemro.plc.service.AbstractVarGroupStorage;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Worker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Locale;

public class KvsRecipeFramework
{
    protected static Category CAT = Category.getInstance( KvsRecipeFramework.class.getName());
    private KvsRecipeTable table;
    private String vargroupRecipe;
    private static KvsRecipeFramework instance;
    private KvsRecipeManager recipeMgr;
    /**
     * Null until setRecipeDisplay is called.
     */
    private KvAbstractField recipeDisplay;
    private KvsRecipeCfg cfg;


     /**
      * Set by the wrapper listener in SaveAs when newFile reports an exception, which stops the
      * background save from starting. It is reset at each SaveAs entry because all SaveAs calls
      * share it.
      */
     boolean m_saveError = false;

    /**
     * Also passed to the manager. When true, newFile loads the reference recipe before setting the
     * new name.
     */
    private boolean loadLast = false;


    /**
     * Resource bundle base name for every dialog and keyboard caption used here.
     */
    private static String BASE_NAME =  "com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx";

    public KvsRecipeFramework( String fileExtension) throws Exception
    {
        this(fileExtension, null);
    }
    public KvsRecipeFramework( String fileExtension, AbstractVarGroupStorage varGroupStorage) throws Exception
    {
        this(fileExtension, varGroupStorage, true);
    }


    /**
     * Reads the var group name from the config key "RecipeVarGroup_" plus the extension, and the
     * path list from "RecipePaths_" plus the extension.
     */
    public KvsRecipeFramework( String fileExtension, AbstractVarGroupStorage varGroupStorage,
        boolean loadLast) throws Exception
    {
        this.loadLast = loadLast;

        vargroupRecipe = Config.getStringProperty("RecipeVarGroup_"+ fileExtension );
        recipeMgr = new KvsRecipeManager(fileExtension, vargroupRecipe, loadLast, varGroupStorage);
        cfg       = new KvsRecipeCfg("RecipePaths_" + fileExtension);

        table = new KvsRecipeTable();
        // Must follow the creation of recipeMgr and cfg, because getLoadPath reads both. The table
        // starts on the manager's current load path, or on the first path if that path is not in
        // the list.
        table.dataModel.setPath( (String) cfg.getRecipePaths().elementAt( getLoadPath() ) );
    }

    /**
    * Getter Methode fuer RecipeTable
    */

    public KvsRecipeTable getRecipeTable()
    {
        return table;
    }

    /**
    * Methode New. Fragt den Namen des neuen Rezepts ab.
    */
    public void New(final ExceptionListener listener)
    {
        // Nothing happens until the keyboard hands back a value. newFile's result is then returned
        // to the keyboard.
        KvInput newfileInputpanel = new KvInput()
        {
            public boolean setModelValue(Object val)
            {
                super.setModelValue(val);
                return newFile (val, listener);

            }
        };
        newfileInputpanel.setDescription ( MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.NewInputpanelCaption"));
        newfileInputpanel.showKeyboard();
    }



    /**
     * Returns false for a null or blank name, or when the user declines to overwrite an existing
     * file. Otherwise it returns true, including after an exception, which is passed to the
     * listener instead of being thrown.
     */
    protected boolean newFile(Object val,  ExceptionListener listener)
    {
        String fileName = (String) val;

        if(fileName == null || fileName.trim().equals(""))
        {
            return false;
        }
        else
        {
            try
            {

                // The existence check looks in the save path with ".xml" appended. For example,
                // name "A" with save path "/r" checks "/r/A.xml".
                File f = new File(getRecipeManager().getSavePath() + "/" + fileName + ".xml");
                if(f.exists())
                  {
                DialogInfo overwriteDialogInfo = new DialogInfo();
                // Only option 0 sets DialogInfo's result to true, so any other button leaves the
                // existing file alone and rejects the name.
                KvMessageDialog.showModal(
                                    MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.newfileexistsDlgText1")
                                    + " " + fileName
                                    + "   " + MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.newfileexistsDlgText2"),
                                    2,
                                    1,
                                    MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.newfileexistsDlgCaption"),
                                    true,
                                    overwriteDialogInfo);
                if(!overwriteDialogInfo.getResult())
                  {
               return false;
                  }
                    }

                // A failure to load the reference recipe is logged and does not stop the new name
                // from being set.
                if(loadLast) {
                  try
                  {
                    recipeMgr.loadInitRecipe();
                  }
                  catch(Exception e)
                  {
                    CAT.error("reference recipe couldn't be loaded!", e);
                  }
                }
            }
            catch(Exception ex)
            {
                // Errors from the path lookup, the file check or the dialog land here. The
                // listener is optional in this method, and the recipe name stays unchanged.
                CAT.debug(null, ex);
        if(listener != null)
          listener.exceptionOccured(ex);
                return true;
            }
            // Reached only when no exception occurred and overwriting was either accepted or not
            // needed. The manager always receives the name with ".xml" appended.
            recipeMgr.setRecipeName(fileName + ".xml", false);

      return true;
        }
    }

    /**
    * Methode SaveAs. Legt ein neues Rezept an und speichert es im Hintergrund.
    */
    public void SaveAs(final ExceptionListener listener)
    {
        KvInput newfileInputpanel = new KvInput()
        {
            public boolean setModelValue(Object val)
            {
                super.setModelValue(val);

                m_saveError = false;

                // Marks m_saveError as well as forwarding the exception. Because of this, and
                // because finished calls it directly, SaveAs has no null check on its listener, so
                // callers must pass one.
                ExceptionListener l = new ExceptionListener()
                {
                  public void exceptionOccured(Exception e)
                  {
                    m_saveError = true;
                    listener.exceptionOccured(e);
                  }
                };


                boolean ok = newFile (val, l);

                // The save starts only when newFile accepted the name and reported no exception.
                // The keyboard gets ok back right after start, without waiting for the save.
                if(ok && !m_saveError)
                  new Worker()
                  {
                    private KvProgressMonitor mon;
                    private boolean saveOk = false;
                    private Exception e = null;


                    // Saves under the name just set by newFile and records the outcome in saveOk
                    // and e, which finished reads afterwards.
                    public Object construct()
                    {
                      String txt = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.recipe.text.kvsRecipeMaskTx","Save");
                      mon = new KvProgressMonitor(txt);
                      mon.setProgress(1);
                      System.out.println("mon.setProgress");
                      try
                      {
                        Save();
                        saveOk = true;
                      }
                      catch(Exception ex)
                      {
                        saveOk = false;
                        CAT.warn(null, ex);
                        e = ex;
                      }
                      return null;
                    }
                    public void finished()
                    {
                      System.out.println("mon close");
                      mon.close();
                      // The listener receives null on success and the caught exception on failure,
                      // so it serves as both the completion and the error callback.
                      if(saveOk)
                      {
                        listener.exceptionOccured(null);
                      }
                      else
                      {
                        listener.exceptionOccured(e);
                      }
                    }
                  }.start();
                return ok;

            }
        };
        newfileInputpanel.setDescription ( MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.NewInputpanelCaption"));
        newfileInputpanel.showKeyboard();
    }

    /**
    * Methode Load. Laedt das erste ausgewaehlte Rezept.
    */
    public void Load() throws Exception
    {
        // Only the first selected table entry is loaded, even when several are selected.
        getRecipeManager().load((String) table.getSelection().firstElement());
    }

    public void LoadAsync() throws Exception
    {
        getRecipeManager().loadasync((String) table.getSelection().firstElement());
    }

    /**
    * Methode Save. Speichert das aktuelle Rezept.
    */
    public void Save() throws Exception
    {
        // The table is refreshed only after save returns normally. If save throws, the refresh is
        // skipped.
        getRecipeManager().save();
        table.refresh();

    }

    public void SaveAsync() throws Exception
    {
        getRecipeManager().saveasync();
        table.refresh();

    }

    /**
    * Methode Delete. Loescht nach Rueckfrage die ausgewaehlten Rezepte.
    */
    public boolean Delete() throws Exception
    {
       // The question shows how many entries are selected. Only option 0 lets the delete proceed.
       DialogInfo deleteDialogInfo = new DialogInfo();
       KvMessageDialog.showModal(
                        MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.deletefileDlgText1")
                        + table.getSelection().size() + " " + MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.deletefileDlgText2"),
                        2,
                        1,
                        MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.deletefileDlgCaption"),
                        true,
                        deleteDialogInfo);

      if(!deleteDialogInfo.getResult())
      {
         return false;
      }

      // Any delete that throws ends the loop early, leaving the remaining files and skipping the
      // table refresh.
      for(Enumeration enumeration = table.getSelection().elements(); enumeration.hasMoreElements();)
      {
            String fn = (String) enumeration.nextElement();
            getRecipeManager().delete(fn);
        }
        table.refresh();
      return true;
    }

    /**
    * Methode Copy. Kopiert die ausgewaehlten Rezepte in einen anderen Pfad.
    */
    public void Copy() throws Exception
    {
        // The selection is captured before the dialog opens.
        Enumeration enumeration = table.getSelection().elements();
      KvsCopyDialog cpDialog = new KvsCopyDialog(MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.copyDlg"),
                                                 MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.okButton"),
                                                 MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.cancelButton"),
                                                 cfg);
      cpDialog.startInterrupted(true);
      cpDialog.showDialog();
      // Option 1 counts as cancel, and nothing is copied.
      if(cpDialog.getValue() == 1 )
        return;
      // The save path is switched to the chosen destination with false passed as the config flag.
      // The finally block restores the original index even if a copy throws.
      int saveIdx = getSavePath();
      setSavePath(cpDialog.getSelectionIndex(), false);
      try
      {
        while(enumeration.hasMoreElements())
        {
            String fn = (String) enumeration.nextElement();
            // The overwrite question is asked only when the file already exists at the destination
            // and the destination differs from the original save path. Declining ends the whole
            // copy loop, not just this file.
            if(getRecipeManager().fileExistsSave(fn) && getSavePath() != saveIdx)
            {
                // question & decision
                DialogInfo overwriteDialogInfo = new DialogInfo();
                KvMessageDialog.showModal(
                                    MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.overwritefileDlgText") + " (" + fn + ")",
                                    2,
                                    1,
                                    MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.overwritefileDlgCaption"),
                                    true,
                                    overwriteDialogInfo);
                if(!overwriteDialogInfo.getResult()) break;
            }
            getRecipeManager().copy(fn);
        }
      }
      finally
      {
        setSavePath(saveIdx, false);
      }
        table.refresh();
    }

    /**
    * Methode Rename. Benennt das erste ausgewaehlte Rezept um.
    */
    public void Rename() throws Exception
    {
        // Captured before the keyboard opens, so a later change of table selection does not change
        // which file is renamed.
        final String oldFileName = (String) table.getSelection().firstElement();
        KvInput renameInputpanel = new KvInput(){
            public boolean setModelValue(Object val)
            {
                super.setModelValue(val);
                String newName = (String) val;
                if(newName == null || newName.trim().equals(""))
                {
                    return false;
                }
                else
                {
                    if(newName != null)
                    {
                        // If the new name differs from the old one and a file with that name plus
                        // ".xml" exists in the load path, the user is told and true is returned
                        // without renaming anything.
                        if (!newName.equals(oldFileName) && getRecipeManager().fileExistLoad(newName + ".xml"))
                        {
                              // name cannot be changed
                              KvMessageDialog.showModal(
                                                MultiResourceBundle.getStringResource(BASE_NAME,"RecipeFramework.newfileexistsDlgText1") + " "+ newName,
                                                2,
                                                0,
                                                MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.newfileexistsDlgCaption"),
                                                true,
                                                null);
                              return true;
                        }
                        else
                        {
                            // The new name always gets ".xml" appended. The table is refreshed
                            // after the rename.
                            getRecipeManager().rename(oldFileName, newName + ".xml");
                        }
                    }
                    table.refresh();
                    return true;
                }
            }
        };
        renameInputpanel.setDescription ( MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.NewInputpanelCaption"));
        renameInputpanel.showKeyboard();
    }

    /**
    * Methode SaveInitRecipe. Speichert das Referenzrezept.
    */
    public void SaveInitRecipe() throws Exception
    {
        getRecipeManager().saveInitRecipe();
    }

    /**
    * Methode Search. Sucht einen Eintrag in der Rezepttabelle.
    */
    public void Search() throws Exception
    {
        KvInput searchInputpanel = new KvInput()
        {
            public boolean setModelValue(Object val)
            {
                super.setModelValue(val);
                String searchFor = (String) getModelValue();
                // A null or blank search text returns false. Otherwise find runs, its exceptions
                // are only logged at debug level, and true is returned.
                if(searchFor == null || (searchFor != null && searchFor.trim().equals("")))
                {
                    return false;
                }
                else
                {
                    try
                    {
                        table.find(searchFor);
                    }
                    catch(Exception ex)
                    {
                    CAT.debug( null, ex );
                    }
                    return true;
                }
            }
        };
        searchInputpanel.setDescription (MultiResourceBundle.getStringResource(BASE_NAME, "RecipeFramework.SearchInputpanelCaption"));
        searchInputpanel.showKeyboard();
    }


    /**
    * Getter Methode fuer RecipeManager
    * @returns recipeMgr : RecipeManager
    */
    public KvsRecipeManager getRecipeManager()
    {
        return recipeMgr;
    }

    /**
     * Shorthand that passes true for savePathToCfg.
     */
    public void setLoadPath(int ix)
    {
    setLoadPath( ix, true );
    }

    /**
     * The manager and the table both switch to the path at index ix, so the table lists the new
     * load directory.
     */
    public void setLoadPath(int ix, boolean savePathToCfg)
    {
        recipeMgr.setLoadPath( (String) cfg.getRecipePaths().elementAt( ix ),
               savePathToCfg );
        table.dataModel.setPath( (String) cfg.getRecipePaths().elementAt( ix ) );
    }

    /**
     * Maps the manager's current load path back to its position in the configured list. An unknown
     * path or any exception gives 0, the first path.
     */
    public int getLoadPath()
    {
        try
        {
            int ix = cfg.getRecipePaths().indexOf( recipeMgr.getLoadPath() );
            if(ix >= 0)
            {
                return ix;
            }
            else
            {
                return 0;
            }
        }
        catch(Exception ex)
        {
            CAT.debug( null, ex );
            return 0;
        }
    }

    public void setSavePath(int ix)
    {
    setSavePath( ix, true );
    }

    /**
     * Unlike setLoadPath, this leaves the table's path alone.
     */
    public void setSavePath(int ix, boolean savePathToCfg)
    {
        recipeMgr.setSavePath( (String) cfg.getRecipePaths().elementAt( ix ),
               savePathToCfg );
    }

    /**
     * Same lookup as getLoadPath, for the save path. Copy relies on this index to restore the save
     * path afterwards.
     */
    public int getSavePath()
    {
        try
        {
            int ix = cfg.getRecipePaths().indexOf( recipeMgr.getSavePath() );
            if(ix >= 0)
            {
                return ix;
            }
            else
            {
                return 0;
            }
        }
        catch(Exception ex)
        {
            CAT.debug( null, ex );
            return 0;
        }
    }


    /**
    * Methode changeLocale. Gibt die neue Sprache an die Rezepttabelle weiter.
    */

    public void changeLocale(Locale locNew)
    {
       this.getRecipeTable().changeLocale(locNew);
    }


    /**
     * Set the KvAbstractField, in which the filename of the current recipe should be displayed
     * @param recipeDisplay the KvAbstractField for the Display of the Recipename
     */
    public void setRecipeDisplay(KvAbstractField recipeDisplay)
    {
        // Registers a listener that copies each later filename change into the field, then shows
        // the current name right away.
        this.recipeDisplay = recipeDisplay;
        recipeMgr.addFilenameChangedListener( new FilenameChangedListener()
        {
            public void filenameChanged( FilenameChangedEvent fce )
            {
                if ( KvsRecipeFramework.this.recipeDisplay != null )
                {
                    KvsRecipeFramework.this.recipeDisplay.setText( fce.getNewFileName() );
                }
            }
        } );
    String filename = recipeMgr.getRecipeName();
    // A missing recipe name is shown as empty text.
    if (filename == null) filename = "";
    this.recipeDisplay.setText( filename );
    }

    /**
    * Methode getRecipeDisplay.
    * @return recipeDisplay : Recipe Display of the current recipe
    */
    public KvAbstractField getRecipeDisplay()
    {
        return recipeDisplay;
    }

    public void setPathSelectBoxLoad( PathSelectBox psb )
    {
    psb.setConfig( cfg );
    psb.addActionListener( new ActionListener()
    {
        public void actionPerformed( ActionEvent ae ) {
                // True is passed as the config flag only when the event has no modifiers. Any
                // other modifier value passes false.
                setLoadPath(((PathSelectBox) ae.getSource()).getSelectedIndex(), ae.getModifiers() == 0);
            }
    });
    // The box starts at the current load path index.
    psb.setIndex(getLoadPath(), false);
    }

    public void setPathSelectBoxSave( PathSelectBox psb )
    {
    psb.setConfig( cfg );
    psb.addActionListener( new ActionListener()
    {
        public void actionPerformed( ActionEvent ae ) {
                setSavePath(((PathSelectBox) ae.getSource()).getSelectedIndex(), ae.getModifiers() == 0);
            }
    });
    // The box starts at the current save path index.
    psb.setIndex(getSavePath(), false);
    }

    /**
     * Both listeners are added to the same box, so each selection changes the load path and the
     * save path together.
     */
    public void setPathSelectBoxLoadAndSave( PathSelectBox psb )
    {
    setPathSelectBoxLoad( psb );
    setPathSelectBoxSave( psb );
    }



    /**
     * Records whether option 0 was pressed. The result is false until a button is pressed, and
     * getPressedOption returns true for every option.
     */
    class DialogInfo implements KvDialogInfoInterface
    {
            private boolean m_result;

            public DialogInfo()
            {
            }

        public boolean getPressedOption(int option)
        {
            m_result = (option == 0);
            return true;
        }

        public boolean getResult()
            {
            return m_result;
        }
  }


}
