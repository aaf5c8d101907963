/*
 * A select list of recipe directories. It is filled from two parallel vectors in a KvsRecipeCfg:
 * display names are added in order, so list index i matches paths index i. setPath turns a path
 * into an index, and setIndex selects it and fires one action event marked as not user-made. The
 * firingActionEvent flag blocks events raised while setSelectedIndex runs and events fired again
 * from inside a listener.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.std.KvTextSelectListStd;
import com.garravan.kemro.kvs.recipe.manager.KvsRecipeCfg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

public class PathSelectBox extends KvTextSelectListStd{
	protected final static Category CAT = Category.getInstance(PathSelectBox.class.getName());

	private Vector pathNames;
	private Vector paths;
	private KvsRecipeCfg cfg=null;
	private boolean firingActionEvent = false;

	/**
	 * A null, empty or unknown path, or an exception, still passes through finally and selects
	 * index 0. For example, with paths ["/a","/b"], "/b" selects 1 and "/c" selects 0.
	 */
	public void setPath(String path){
		int index = -1;

		try {
			if( (path != null) && (!path.equals("")) ) {
				index = paths.indexOf(path);
				if (index < 0) return;
			}
			else return;
		}
		catch (Exception e) {
			CAT.debug(null, e);
			return;

		}
		finally {
	        if (index < 0) setIndex(0);
	        else setIndex(index);
		}
	}

	public void setIndex(int i) {
		setIndex(i, true);
	}

	/**
	 * An action event is fired even when i is already selected. If selecting fails, the method
	 * falls back to index 0.
	 */
	public void setIndex(int i, boolean forward){
		try {
			if (getSelectedIndex()!=i) {
				firingActionEvent = true;
				setSelectedIndex(i);
				firingActionEvent = false;
			}
		    fireActionEvent(false);
		}
		catch (Exception e) {
			setIndex(0);
			CAT.debug(null, e);
		}
  }

	protected void fireActionEvent(){
		fireActionEvent(true);
	}

	/**
	 * The listener list holds (class, listener) pairs, so the loop steps by two from the end. One
	 * event is created lazily and shared by all listeners. Its modifiers are 0 for a user action
	 * and 1 for a programmatic one.
	 */
	protected void fireActionEvent(boolean userAction){
		if (!firingActionEvent) {
			firingActionEvent = true;

	        ActionEvent event=null;
	        Object[] listeners = listenerList.getListenerList();
	        for (int i = listeners.length-2; i>=0; i-=2) {
	            if (listeners[i]==ActionListener.class) {
	                if (event == null) event = new ActionEvent(this,
	                                                 ActionEvent.ACTION_PERFORMED,
	                                                 getActionCommand(), userAction?0:1);

	                ((ActionListener)listeners[i+1]).actionPerformed(event);
	            }
	        }
			firingActionEvent = false;
		}
	}

	/**
	 * Only the first configuration is used; later calls return at once. The cast requires the list
	 * model to be a KvDefaultListModel.
	 */
	public void setConfig(KvsRecipeCfg cfg) {

		if (this.cfg != null)
			return;

		this.cfg = cfg;

		pathNames = cfg.getRecipePathNames();
		paths = cfg.getRecipePaths();

		Enumeration enu = pathNames.elements();
		KvDefaultListModel listModel = (KvDefaultListModel)this.getModel();
		while (enu.hasMoreElements()) {
			listModel.addData((String)enu.nextElement());
		}
	}

}
