/*
 * Lets the user pick a file, edit its whole text on a multi-line on-screen keyboard, and write it
 * back after a confirmation question. showFileEditor opens a chooser whose callback is the one
 * static editor instance. Option 0 with a file selected stores that file and opens the keyboard on
 * the same object. The keyboard then reads the text through getModelValue and hands the edited
 * text to setModelValue. The chooser and file fields are shared state, so getTitle and the model
 * methods assume a file was chosen first.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvFileChooserDialog;
import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class KvtFreeEditor implements KvDialogInfoInterface, KvAlfanumKeyboardModelInterface {

	static KvFileChooserDialog chooser;
	static KvtFreeEditor editor = new KvtFreeEditor();
	private File file;
	
	public static void showFileEditor() {
		chooser = new KvFileChooserDialog(0, null, editor);
		((KvDialog) chooser).showDialog();
	}
	@Override
	public boolean getPressedOption(int nOption) {
		// Only option 0 with a selected file starts editing and returns false. Every other case
		// returns true, and the chooser is closed later by deselectWidget or after a confirmed
		// save.
		if (nOption==0) {
			file = chooser.getSelectedFile();
			if (file != null) {
				KvKeyboardManager.showMultiLineAlfanumKeyboard(this);
				return false;
			}
		}
		return true;
	}
	@Override
	public int getMaxInput() {
		return -1;
	}
	@Override
	public void deselectWidget() {
		((KvDialog) chooser).close();
	}
	@Override
	public Rectangle getComponentBounds() {
		return ((Component)KvFrame.getInstance()).getBounds();
	}
	@Override
	public String getHelpID() {
		return null;
	}
	@Override
	public Object getModelValue() {
		BufferedReader br = null;
		try {
		     br = new BufferedReader(new FileReader(file));
		     StringBuffer buf = new StringBuffer();
		     String line = br.readLine();
		     // readLine strips each line terminator and a "\n" is appended instead, so CRLF files
		     // come back with plain newlines and a non-empty file always ends in "\n". Any read
		     // failure yields "", which makes the keyboard open empty.
		     while (line != null) {
		    	 buf.append(line);
		    	 buf.append("\n");
		         line = br.readLine();
		     }
		     return buf.toString();
		     
		   } catch (Exception e) {
			   return "";
		   } finally {
			   if (br != null) {
				   try {
					   br.close();
				   } catch (Exception e) {
				   }
			   }
		   }
	}
	@Override
	public String getTitle() {
		// Needs the file field to be set; the absolute path is also reused as the text of the save
		// question.
		return file.getAbsolutePath();
	}
	@Override
	public String getVarInfo() {
		return null;
	}
	
	@Override
	public boolean setModelValue(Object o) {
		// Nothing is written here; the method returns false at once, and the write runs only if
		// the question dialog answers "OK".
		KvtControllerResponseListener l = new KvtControllerResponseListener() {
			
			@Override
			public boolean respond(Object source, Object response) {
				if ("OK".equals(response)) {
				    BufferedWriter br = null;
				    try {
				    	 br = new BufferedWriter(new FileWriter(file));
				    	 // Delimiters are returned as tokens, so writing every token rebuilds the
				    	 // text exactly. For example, "a\n\nb" gives "a", "\n", "\n", "b".
				    	 // FileWriter replaces the old file contents.
				    	 StringTokenizer tok = new StringTokenizer((String)o, "\n", true);
				    	 while (tok.hasMoreElements()) {
				    		 br.write((String)tok.nextElement());
				    	 }
				         br.close();
				     } catch (Exception e) {
				     } finally {
				    	 if (br != null) {
				    		 try {
				    			 br.close();
				    		 } catch (Exception e) {
				    		 }
				    	 }
				     }
				     ((KvDialog) chooser).close();
				}
				return true;
			}
		};
		String title  = "Save File ";
		String msg = getTitle();
		KvtDialogFactory.openDialog(new KvtMessageDialogController(l, title, msg, null, KvtMessageDialogController.MESSAGE_QUESTITION, KvtMessageDialogController.OK_CANCEL));
		return false;
	}
	@Override
	public boolean showKeyboardCentered() {
		return true;
	}

}
