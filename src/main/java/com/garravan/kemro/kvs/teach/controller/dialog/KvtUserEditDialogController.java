/*
 * Backs a dialog that creates a new user account or edits an existing one. The constructor copies
 * the given user's fields into editable fields and reads the permitted level numbers from
 * configuration. getData and getDataModel feed the mask items, and setData validates each entry:
 * it rejects duplicate names and mismatched passwords, and it enables OK only while a name is set.
 * On OK, executeCommand writes the fields into a user object and registers it with UserManager. It
 * then mirrors the account to a companion user whose name ends in ".opc". On OK or cancel the
 * listener is told, and then the controller closes.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.control.KvsUserManager;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.plc.network.AbstractUser;
import com.garravan.kemro.plc.network.Administrator;
import com.garravan.kemro.plc.network.SimpleUser;
import com.garravan.util.Config;
import com.garravan.util.UserManager;

import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class KvtUserEditDialogController  extends KvtAbstractXmlDialogController implements KvtControllerResponseListener{
	
	/**
	 * Read once when the class loads, from the "Language" property, falling back to the JVM's
	 * user.language; getAvailableLanguages splits it into the language list.
	 */
	private static String languages = Config.getStringProperty("Language", System.getProperty("user.language"));
    
    private static final String MENU_CANCEL       = "General.menu.cancel";
    private static final String MENU_OK           = "General.menu.ok";
	private static final String VAL_LEVEL_LOC       = "KvtUserEditDialogController.levelLoc";
    private static final String VAL_LEVEL_REM       = "KvtUserEditDialogController.levelRem";
    private static final String VAL_LANG          = "KvtUserEditDialogController.lang";
    private static final String VAL_PWD_CONF      = "KvtUserEditDialogController.pwdConfirm";
    private static final String VAL_PWD           = "KvtUserEditDialogController.pwd";
    private static final String VAL_NAME          = "KvtUserEditDialogController.name";
    private static final String VAL_ADMIN         = "KvtUserEditDialogController.administrator";
        
    private KvtControllerResponseListener m_listener;
    private AbstractUser m_user;
    
    /**
     * Defaults for a new user: empty name and passwords, level 1 for both access levels, not an
     * administrator.
     */
    private String name     = "";
    private String pwd      = "";
    private String pwdConf  = "";
    private int levelrem    = 1;
    private int levelloc    = 1;
    private boolean isAdmin = false;
    
    private Locale locale = Locale.getDefault();
    /**
     * Built on the first getDataModel call for the language item and reused afterwards.
     */
    private KvtDefaultListModel locmodel;
	/**
	 * Used as a set: each permitted level maps to itself, and getDataModel only checks whether a
	 * key is present.
	 */
	private Hashtable allowedUserLevels = new Hashtable();
	
    public KvtUserEditDialogController(KvtControllerResponseListener listener, AbstractUser user)
    {	
    	m_listener = listener;
    	
        if (user != null){
        	name     = user.getName();
        	pwd      = user.getPassword();
        	pwdConf  = user.getPassword();
        	levelrem = user.getUserLevelRemote();
        	levelloc = user.getUserLevelLocal();
        	locale   = user.getLocale();
        	isAdmin  = user.isAdmin();
        }
        
        m_user = user;
        
        // Tokens that do not parse as integers are dropped silently, so "1|x|3" permits only
        // levels 1 and 3; trimming lets "1 | 2" work.
        String allowedUsers = Config.getStringProperty("AllowedUserLevels","1|2|3|4|5|6|7|8|9|10|11|12|13|14|15|16");
        
        StringTokenizer tok = new StringTokenizer(allowedUsers,"|");
        while(tok.hasMoreElements()){
        	String ul = ((String)tok.nextElement()).trim();
        	try{
        		Integer integer = new Integer(Integer.parseInt(ul));
		    	allowedUserLevels.put(integer, integer);
        	}catch(Exception e){}
        }
    }
    
    /**
     * A user passed to the constructor means editing, so the "change" title is shown; null means
     * creating, so the "new" title is shown.
     */
    public String getDialogTitle()
    {
        if (m_user != null) {
            return getTranslationText("KvtUserEditDialogController.title.change");
        }else 
            return getTranslationText("KvtUserEditDialogController.title.new");
    }
    
    /**
     * OK starts disabled and is only enabled once setData sees a non-empty name.
     */
    public void onShowMask(){
        super.onShowMask();
        getCommandModel().setCommandEnabled(MENU_OK, false);
        
	    // The name can only be typed for a new user, since fillUserData never writes the name back
	    // to an existing one.
	    getVisModel().getVisItem(VAL_NAME).setEnabled(m_user==null);
	    fireVisItemChanged(VAL_NAME, KvtChangedEvent.STATE);
        
	    // Admin flag and levels are locked only when the dialog edits the account that is
	    // currently logged in.
	    getVisModel().getVisItem(VAL_ADMIN).setEnabled(m_user==null || !m_user.equals(UserManager.getSharedInstance().getCurrentUser()));
	    fireVisItemChanged(VAL_ADMIN, KvtChangedEvent.STATE);
	    
        getVisModel().getVisItem(VAL_LEVEL_LOC).setEnabled(m_user==null || !m_user.equals(UserManager.getSharedInstance().getCurrentUser()));
        fireVisItemChanged(VAL_LEVEL_LOC, KvtChangedEvent.STATE);
        
        // The remote level item may not exist in the mask, hence the null check before enabling
        // it.
        if (getVisModel().getVisItem(VAL_LEVEL_REM)!=null){
	        getVisModel().getVisItem(VAL_LEVEL_REM).setEnabled(m_user==null || !m_user.equals(UserManager.getSharedInstance().getCurrentUser()));
	        fireVisItemChanged(VAL_LEVEL_REM, KvtChangedEvent.STATE);
        }
    }
    
    /**
     * Writes into m_user, not the parameter; the name is set separately and only for new users,
     * and the unit is always reset to 0.
     */
    private void fillUserData(AbstractUser user){
    	m_user.setPassword(pwd);
    	m_user.setLocale(locale);
    	m_user.setUserLevelLocal(levelloc);
    	m_user.setUserLevelRemote(levelrem);
    	m_user.setAdmin(isAdmin);
    	m_user.setUnit(0);
    }
    
    public void executeCommand(String commandKey) {
    	// Decides below whether a brand-new account gets its ".opc" companion created
    	// automatically.
    	boolean localManagement = Config.getBooleanProperty("LocalUserManagement", true);
        // checkPassWord shows a warning on mismatch; neither branch then runs, so the dialog stays
        // open.
        if (commandKey.equals(MENU_OK) && checkPassWord()) {
            //userdata has changed
            if (m_user != null) {
            	fillUserData(m_user);
            	UserManager.getSharedInstance().modifyUser(m_user);
            	// For an existing user the companion is only updated, never created.
            	createOPCUser(m_user, false);
            } else {
            	// The admin flag picks the concrete class only at creation; for an existing user
            	// only setAdmin changes.
            	if(isAdmin)m_user = new Administrator();
            	else m_user = new SimpleUser();
            	
            	m_user.setName(name);
            	fillUserData(m_user);            	
            	
            	//without local user management the opc user is created together with the new user
            	UserManager.getSharedInstance().addUser(m_user);
            	// With LocalUserManagement false the companion is created; otherwise it is updated
            	// only if one already exists.
            	createOPCUser(m_user, !localManagement);
            }
            
            // The listener gets this controller as both chooser and selection, on OK and on cancel
            // alike.
            if (m_listener != null)
                m_listener.respond(this,this);
            
            fireCloseController(this);
        } else if (commandKey.equals(MENU_CANCEL)) {
            if (m_listener != null)
                m_listener.respond(this,this);
            
            fireCloseController(this);
        }
    }
    
    /**
     * Looks through KvsUserManager's list for the exact, case-sensitive name plus ".opc"; for
     * example "alice" finds "alice.opc". Returns null when there is none.
     */
    public AbstractUser getOPCUser(String name){
    	AbstractUser[] arr = KvsUserManager.getSharedInstance().getUsers();
    	for(int i = 0; i < arr.length; i++){
    		if(arr[i].getName().equals(name+".opc")){
    			return arr[i];
    		}
    	}
    	return null;
    }
    
    /**
     * An existing companion is modified in place; a missing one is created with the
     * admin-dependent class only when createIfNotExisting is true.
     */
    private void createOPCUser(AbstractUser user, boolean createIfNotExisting){
    	AbstractUser newUser = getOPCUser(user.getName());
    	if(!createIfNotExisting && newUser == null) return;
    	
    	boolean modify = true;
    	if(newUser == null){
	    	modify = false;
	    	if(user.isAdmin()) newUser = new Administrator();
	    	else newUser = new SimpleUser();
    	}
    	// Runs for both paths and overwrites every copied field, including the suffixed name.
    	copyDataToOPCUser(user, newUser);
    	
    	if(modify)UserManager.getSharedInstance().modifyUser(newUser);
    	else UserManager.getSharedInstance().addUser(newUser);
    }
    
    /**
     * Copies the general level, both access levels, password, locale, unit and admin flag, and
     * derives the name by appending ".opc".
     */
    private void copyDataToOPCUser(AbstractUser user, AbstractUser newUser){
    	newUser.setAdmin(user.isAdmin());
    	newUser.setName(user.getName()+".opc");
    	newUser.setUserLevel(user.getUserLevel());
    	newUser.setUserLevelLocal(user.getUserLevelLocal());
    	newUser.setUserLevelRemote(user.getUserLevelRemote());
    	newUser.setPassword(user.getPassword());
    	newUser.setLocale(user.getLocale());
    	newUser.setUnit(user.getUnit());
    }
    
    /**
     * The comparison ignores case, so "Admin" collides with "admin"; any exception from the user
     * manager counts as "not existing".
     */
    private boolean userExists(String name){
    	try{
	    	String[] users = UserManager.getSharedInstance().getUserNames();
		    for(int i = 0; i < users.length; i++){
		        if(name.equalsIgnoreCase(users[i])) return true;
		    }
		    return false;
    	}catch(Exception e){
    		return false;
    	}
    }
    
    public void setData(KvtVisItem item, Object data) { 
        String key = (String)item.getKey();
        
        if (VAL_NAME.equals(key)) {
            name = data.toString();
            // On a duplicate a warning opens and the name is cleared, so the check at the end of
            // this method disables OK.
            if(userExists(name)){
	            String title = getTranslationText("KvtUserEditDialogController.title.user");
	            String txt = getTranslationText("KvtUserEditDialogController.txt.user");
	            KvtMessageDialogController contr = new KvtMessageDialogController(this, title, txt, 
	                    KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK);
	            fireOpenDialog(contr);
	            
	            name = "";
	            fireVisItemChanged(VAL_NAME, KvtChangedEvent.VALUE);
            }
        }else if (VAL_PWD_CONF.equals(key)){
            pwdConf = data.toString();
            // The confirmation is checked as soon as it is typed; on mismatch it is cleared and
            // the item refreshed.
            if(!checkPassWord()){
	            pwdConf = "";
	            fireVisItemChanged(VAL_PWD_CONF, KvtChangedEvent.VALUE);
            }
        }else if (VAL_PWD.equals(key)){
        	pwd = data.toString();
        	// A changed password voids an earlier confirmation unless the two already match.
        	if(!pwd.equals(pwdConf)){
	        	pwdConf = "";
	        	fireVisItemChanged(VAL_PWD_CONF, KvtChangedEvent.VALUE);
        	}
        }else if (VAL_LEVEL_LOC.equals(key)) {
        	KvtDefaultListModel model = (KvtDefaultListModel)getDataModel(item);
        	// The selection is an index into a freshly built list of allowed levels, not the level
        	// itself.
        	Object le = model.getElementAt(((KvtSelection)data).getSelection());
        	
            if (le instanceof Integer){
                this.levelloc = ((Integer)le).intValue();
            }
            //remote access level is fixed to same level as local access level.
            fireVisItemChanged(VAL_LEVEL_REM, KvtChangedEvent.MODEL);
            this.levelrem = this.levelloc;
        }else if (VAL_LEVEL_REM.equals(key)) {
        	KvtDefaultListModel model = (KvtDefaultListModel)getDataModel(item);
        	Object le = model.getElementAt(((KvtSelection)data).getSelection());
            
            if (le instanceof Integer){
                this.levelrem = ((Integer)le).intValue();
            }
        }else if (VAL_LANG.equals(key)) {
        	KvtDefaultListModel model = (KvtDefaultListModel)getDataModel(item);
        	int sel = ((KvtSelection)data).getSelection();
        	// The language list holds LocWrapper entries, so the selected index yields the wrapped
        	// Locale.
        	locale = ((LocWrapper)((KvDefaultListModel)model).getData(sel)).locale;
        }else if (VAL_ADMIN.equals(key)){
            // Anything other than a Boolean true counts as non-admin.
            this.isAdmin=(data instanceof Boolean && ((Boolean)data).booleanValue());
        }
        
        // Runs after every entry, so OK tracks only whether a name is present.
        this.getCommandModel().setCommandEnabled(MENU_OK, (name != null && name.length() > 0));
    }
    
    /**
     * Maps a level to its list position, or -1 if it is absent; with allowed levels [1,3,5], level
     * 3 gives index 1 and level 2 gives -1.
     */
    private KvtSelection levelSelection(KvtVisItem item, int level){
    	KvDefaultListModel model = (KvDefaultListModel)getDataModel(item);
    	for(int i = 0; i < model.getSize(); i++){
    		if(new Integer(level).equals(model.getData(i))) return new KvtSelection(i);
    	}
    	return new KvtSelection(-1);
    }
    
    /**
     * Has a side effect beyond the result: on mismatch it opens a warning dialog before returning
     * false.
     */
    private boolean checkPassWord(){
    	if (!pwdConf.equals(pwd)) {
            String title = getTranslationText("KvtUserEditDialogController.password.title");
            String txt = getTranslationText("KvtUserEditDialogController.password.txt");
            KvtMessageDialogController contr = new KvtMessageDialogController(this, title, txt, 
                    KvtMessageDialogController.MESSAGE_WARN, KvtMessageDialogController.OK);
            
            fireOpenDialog(contr);
            return false;
    	}
    	return true;
    }

    public Object getData(KvtVisItem item) { 
        String key = (String)item.getKey();
        
        if (VAL_NAME.equals(key)) {
            return name;
        }else if (VAL_PWD_CONF.equals(key)){
        	return pwdConf;
        }else if (VAL_PWD.equals(key)){
        	return pwd;
        }else if (VAL_LEVEL_REM.equals(key)){
            // The selection index is the position of the level in the list of allowed levels.
            return levelSelection(item, levelrem);
        }else if (VAL_LEVEL_LOC.equals(key)){
            return levelSelection(item, levelloc);
        }else if (VAL_LANG.equals(key)){
            // Returns the index of the current locale, or -1 when that locale is not among the
            // configured languages.
            KvtDefaultListModel model = (KvtDefaultListModel)getDataModel(item);    	
	    	for(int i = 0; i < ((KvDefaultListModel)model).getSize(); i++){
				LocWrapper loc = (LocWrapper)((KvDefaultListModel)model).getData(i);
				if(loc.locale.equals(locale))return new KvtSelection(i);	
			}
            return new KvtSelection(-1);
        }else if (VAL_ADMIN.equals(key)){
        	if(isAdmin) return Boolean.TRUE;
        	else return Boolean.FALSE;
        }else
          return super.getData(item);
    }
        
    /**
     * The level lists are rebuilt on every call, so they follow the current user's level and the
     * selected local level.
     */
    public Object getDataModel(KvtVisItem item) {    	
    	if (item.getKey().equals(VAL_LEVEL_LOC)) {
    		AbstractUser user = KvsUserManager.getSharedInstance().getCurrentUser();
			
			// The local list runs from 1 to the logged-in user's level and keeps only permitted
			// levels; with level 4 and "1|3|5" it is [1,3].
			int max = user.getUserLevel();
			
			// fill list with the allowed levels up to the current user's level
			KvtDefaultListModel model = new KvtDefaultListModel();
			for(int i=1; i <= max; i++) {
				if((allowedUserLevels.get(new Integer(i))) != null) {
					((KvDefaultListModel)model).addData(new Integer(i));
				}
			}
			return model;
		}

		// The remote list runs from 1 to the chosen local level, with the same filter.
		if (item.getKey().equals(VAL_LEVEL_REM)) {
			KvtDefaultListModel model = new KvtDefaultListModel();
			for(int i=1; i <= levelloc; i++) {
				if((allowedUserLevels.get(new Integer(i))) != null) {
					((KvDefaultListModel)model).addData(new Integer(i));
				}
			}

			return model;
		}
		
        if (item.getKey().equals(VAL_LANG)) {
        	if(locmodel == null){
	        	StringTokenizer tok = getAvailableLanguages();
	        	locmodel = new KvtDefaultListModel();
		        while(tok.hasMoreTokens()) ((KvDefaultListModel)locmodel).addData(createLocale(tok.nextToken()));
        	}
            return locmodel;
        }
        return super.getDataModel(item);
    }
	
	/*
     * Creates a Locale of an available language.
     * The string has the form "language" or "language_country".
     */
    private static LocWrapper createLocale(String s){
	    // "de_AT" gives Locale("de","AT") and "en" gives Locale("en",""); any further parts after
	    // the second are ignored.
	    StringTokenizer tok = new StringTokenizer(s, "_");
	    if(tok.countTokens() > 1){
		    return new LocWrapper(new Locale(tok.nextToken(), tok.nextToken()));
	    }
	    else{
		    return new LocWrapper(new Locale(tok.nextToken(), ""));
	    }
    }
    
    /**
     * Gives the list a display text: each language is shown in its own language, for example
     * German as "Deutsch".
     */
    private static class LocWrapper{
    	Locale locale;
    	public LocWrapper(Locale loc){
    		locale = loc;
    	}
    	public String toString(){
    		return locale.getDisplayLanguage(locale);
    	}
    }
    
    /**
     * Splits on spaces and commas, so "de, en_US" yields "de" and "en_US" with no empty tokens.
     */
    public static StringTokenizer getAvailableLanguages(){
         return new StringTokenizer(languages," ,");
    } 

	/**
	 * Receives the close of message dialogs opened with this controller as listener; it accepts
	 * them and does nothing more.
	 */
	@Override
	public boolean respond(Object chooser, Object selected) {
		return true;
	}
}
