/*
 * Builds a list of thumbnails from the .gif and .jpg files in one directory and lets the user pick
 * one for import. The list is read once, in the constructor: initList opens each matching file,
 * decodes it with loadIcon and wraps it in an ImageNode. setData tracks the list selection and
 * enables OK only for a valid index. executeCommand then hands the chosen file's path to the
 * calling KvtTransferAssistant, or tells it the import was aborted.
 */
package com.garravan.kemro.kvs.teach.controller.dialog;

import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

public class KvtImageSelectDialogController extends KvtAbstractXmlDialogController {
	private static final String MENU_CANCEL = "General.menu.cancel";
	private static final String MENU_OK = "General.menu.ok";

	private static Component observer = new Canvas();
	/**
	 * Shared by every instance. loadIcon locks on it so one image is tracked at a time, and
	 * imageId gives each load a new ID.
	 */
	private static MediaTracker media = new MediaTracker(observer);

	private static int imageId;

	private static final String ITEM_LIST ="SelectImageDialogList";
	
	private ImageNode selection;
	private KvtDefaultListModel model;
	
	private String m_path;
	
	private KvtTransferAssistant caller;
	
	private boolean local;
	
	public KvtImageSelectDialogController(KvtTransferAssistant caller, String path, boolean local) {
		this.caller = caller;
		m_path = path;
		this.local = local;
		model = initList();
	}
	
	public int imageCount() {
		return model.getSize();
	}
	
	public void beforeFirstShow() {
		selection = null;
		// OK stays disabled until a list entry is selected.
		getCommandModel().setCommandEnabled(MENU_OK, false);
	}
	
	private class ImageNode implements KvtListIconElementInterface {
		String name;
		Image image;
		String absolutePath;
		
		public ImageNode(String fileName, Image img, String path) {
			this.image = img;
			float h = image.getHeight(null);
			float w = image.getWidth(null);
			// loadIcon has waited for each image to load fully, so its size is known here. Above
			// 100 by 75, the image is scaled by one factor for both sides: 200 by 150 gives
			// max(0.5, 0.5) = 0.5, a 100 by 75 thumbnail.
			if(w > 100 || h > 75) {
				float scale = Math.max(100 / w, 75 / h);
				image = image.getScaledInstance((int) (w * scale), (int) (h * scale), Image.SCALE_FAST);
			}
			this.name = fileName;			
			this.absolutePath = path;
		}
		
		public Image getIcon() {
			return image;
		}
		
		public String getStringRepresentation() {
			// The node supplies no text of its own; its file name is returned only by toString.
			return "";
		}
		
		public String getVariableKey() {
			return null;
		}
		
		public String toString() {
			return name;
		}
		
		public String getPath() {
			return absolutePath;
		}
		
		public Object getValue() {
			return null;
		}
		
		public void setDisplayText(String value) {}
		
		public boolean isActiveElement() {
			return false;
		}
		
		public Object getBackground() {
			return null;
		}
	}
	
	private KvtDefaultListModel initList() {
		KvtDefaultListModel model = new KvtDefaultListModel();
		
		KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
		KvtFileAccessFactory.KvtDirInfo info = access.getDirInfo(m_path, local);
		if(info != null) {
			String fileName;
			for(int i=0; i<info.getFileInfoCount(); i++) {
				KvtFileAccessFactory.KvtFileInfo fileInfo = info.getFileInfoAt(i);
				if(fileInfo != null) {
					fileName = fileInfo.getName();
					// The extension test ignores case, so PHOTO.JPG matches. The extension is then
					// cut from the display name, giving PHOTO, while the full path keeps it.
					if(fileName != null && (fileName.toLowerCase().endsWith(".gif") || fileName.toLowerCase().endsWith(".jpg"))) {

						int pos = fileName.lastIndexOf(".");
						if(pos != -1)
							fileName = fileName.substring(0, pos);
						
						String controlFilePath = 
							KvtFileAccessFactory.getImplementation().correctPath(new StringBuffer().append(m_path).append(
							KvtFileAccessFactory.getImplementation().getFileSeparator(local)).append(fileInfo.getName()).toString(), local);
						
						// Each file is read whole and closed before decoding. Files that cannot be
						// opened or decoded are left out of the list.
						KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(controlFilePath, 1, local);
						if(handle != null) {
							Image icon = loadIcon(handle.read());
							KvtFileAccessFactory.getImplementation().fileClose(handle);
							if(icon != null)
								model.addData(new ImageNode(fileName, icon, controlFilePath));
						}
					}
					
				}
			}
		}
		return model;
	}
	
	public void setData(KvtVisItem item, Object value) {
		// A null value is ignored. A non-negative index enables OK and selects that model entry;
		// a negative index clears the selection and disables OK.
		if(item.getKey().equals(ITEM_LIST) && value != null) {
			int sel = ((KvtSelection) value).getSel();
			getCommandModel().setCommandEnabled(MENU_OK, sel >= 0);
			selection = sel >= 0 ? (ImageNode) model.getData(sel) : null;
		}
	}
	
    public Object getDataModel(KvtVisItem item) {
    	if(item.getKey().equals(ITEM_LIST)) {
    		return model;
    	} else {
    		return null;
    	}
    }
    
	
    public void executeCommand(String commandKey) {
        boolean wantCloseDialog = false;
        if(commandKey.equals(MENU_OK)) {
            // Without a selection, OK does nothing and the dialog stays open.
            if(selection != null) {
            	caller.imageSelectedForImport(this, selection.getPath());
            	wantCloseDialog = true;
            }
        } else if(commandKey.equals(MENU_CANCEL)) {
        	wantCloseDialog = true;
        	caller.abortImport();
        }
        // Keys other than OK and Cancel are ignored and are not passed to the superclass.
        if(wantCloseDialog) {
            fireCloseController(this);
        }
    }
	
    private static Image loadIcon(byte data[])
    {
        Image img = null;
        try
        {
            if(data == null)
                return null;
            // createImage decodes in the background. The MediaTracker wait below blocks until the
            // image has loaded or failed, so callers see its real size.
            img = Toolkit.getDefaultToolkit().createImage(data);

            synchronized(media)
            {
                imageId++;
                media.addImage(img, imageId);
                try
                {
                    media.waitForID(imageId);
                }
                catch(Exception _ex) { }
                finally
                {
                    // Removing the image in finally keeps the shared tracker from holding every
                    // image it has loaded. An interrupted or failed wait is ignored, and the image
                    // is still returned.
                    media.removeImage(img);
                }
            }
            return img;
        }
        catch(Exception exception)
        {
            return null;
        }
    }	
}
