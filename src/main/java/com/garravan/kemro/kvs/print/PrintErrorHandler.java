/*
 * Turns a print reason code and message into an error dialog. printErrorOccured picks a static
 * helper per code, and each helper fetches its title and text from the print resource bundle and
 * shows them through KvMessageDialog. The nested ErrorDialog sets a shared static flag while its
 * own dialog is showing. While that flag is set, every helper except the printer-disconnected one
 * returns without logging or showing anything.
 */
package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.util.MultiResourceBundle;

import java.awt.Image;

/**
 * this class handles errors that occures during printing
 */
public class PrintErrorHandler {
	
	private static String propFile = "com.garravan.kemro.kvs.print.text.printTx";
    private static Category CAT = Category.getInstance(PrintErrorHandler.class.getName());
	
	/**
	 * an print error occured and will be processed
	 * @param errorType
	 * @param msg
	 */
	public static void printErrorOccured(final int errorType,final String msg) {
		// OK and SYSTEM_NOT_SUPPORTED show nothing; GENERAL_ERROR and any unknown code fall to the
		// default general message.
		switch (errorType) {
		case PrintErrorConstant.OK :
		case PrintErrorConstant.SYSTEM_NOT_SUPPORTED :
            break;
		case PrintErrorConstant.LESS_MEMORY_ERROR :
			showLessMemErrorMessage(msg);
			break;
		case PrintErrorConstant.PRINTER_DISCONNECTED :
		     showPrinterDisconnectedDialog(msg);
		    break;
		case PrintErrorConstant.IO_ERROR :
		    showIOErrorMessage(msg);
			break;
		case PrintErrorConstant.ERROR_WRITING_PRINTJOB:
		    showErrorMessage(msg);
		    break;
		default:
		    showGeneralErrroMessage(msg);
		}
	}
	
	// method for showing the general error message
	private static void showGeneralErrroMessage(final String errorMsg){
        
        // Skipped entirely, logging included, while an ErrorDialog is showing; the passed message
        // is only logged, and the dialog shows the resource text.
        if (ErrorDialog.isOpenDialog) {
            return;
        }
        
        CAT.error(errorMsg);
		final String dialogMsg = MultiResourceBundle.getStringResource(propFile,"printGeneralErrorMsg");
		final String dialogTitel = MultiResourceBundle.getStringResource(propFile,"printErrorTitle");
		KvMessageDialog.showErrorMessage(dialogMsg,dialogTitel,true,null);
	}
	
	// method for showing the OUT_OF_MEMORY Error
	private static void showLessMemErrorMessage(final String errorMsg){
        
	    if (ErrorDialog.isOpenDialog) {
	        return;
	    }
	    
	    CAT.error(errorMsg);
		final String dialogMsg = MultiResourceBundle.getStringResource(propFile,"printLessMemErrorMsg");
		final String dialogTitel = MultiResourceBundle.getStringResource(propFile,"printErrorTitle");
		KvMessageDialog.showErrorMessage(dialogMsg,dialogTitel,true,null);
	}
	
	// method for showing the IO error
    private static void showIOErrorMessage(final String errorMsg) {
        if (ErrorDialog.isOpenDialog) {
            return;
        }
        
        CAT.error(errorMsg);
        // Unlike the other helpers, a non-empty message becomes the dialog text itself, and only
        // an empty one falls back to the resource text; the message must be non-null because its
        // length is read.
        String dialogMsg = errorMsg;
        if (errorMsg.length() == 0) {
            dialogMsg = MultiResourceBundle.getStringResource(propFile, "printIOErrorMsg");
        }
        final String dialogTitel = MultiResourceBundle.getStringResource(propFile, "printErrorTitle");
        KvMessageDialog.showErrorMessage(dialogMsg, dialogTitel, true, null);
    }
    
	private static void showErrorMessage(final String errorMsg) {
	    if (ErrorDialog.isOpenDialog) {
            return;
        }
	    
	    CAT.error(errorMsg);
	    final String dialogMsg = MultiResourceBundle.getStringResource(propFile, "printErrorMsg");
	    final String dialogTitel = MultiResourceBundle.getStringResource(propFile, "printErrorTitle");
	    KvMessageDialog.showErrorMessage(dialogMsg, dialogTitel, true, null);
	}
	
	// method for showing the printer disconnected dialog
	private static void showPrinterDisconnectedDialog(final String errorMsg){
		// Shows the resource text without checking the open-dialog flag and without logging, so
		// the message parameter has no effect here.
		final String dialogTitel = MultiResourceBundle.getStringResource(propFile,"printErrorTitle");
		KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource(propFile,"printDisconnectedMsg"),
				dialogTitel,true,null);
	}
    
    public static class ErrorDialog extends KvMessageDialog {
        
        public ErrorDialog(final Object reference,final int position, final Image image,
                final int type, final String message, final boolean fix){
            super(reference,position,image,type,message,fix);
        }
        
        /**
         * Shared by all ErrorDialog instances and read by the show helpers above to suppress
         * further messages.
         */
        private static boolean isOpenDialog = false;
        
        /**
         * Shows the dialog only if no other ErrorDialog is showing; the flag stays set from before
         * super.showDialog until it returns, and a call made in that window does nothing.
         */
        public void showDialog() {
            if (!isOpenDialog) {
                isOpenDialog = true;
                super.showDialog();
                isOpenDialog = false;
            }
        }
    }

}
