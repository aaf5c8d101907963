package com.garravan.kemro.kvs.print;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.table.KvTableModelInterface;
import com.garravan.kemro.kvs.control.KvsFrame;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;
import com.sun.jimi.core.Jimi;

import fendato.report.Margin;
import fendato.report.Presenter;
import fendato.report.Size;
import fendato.report.StylePage;
import fendato.report.StyleSheet;
import fendato.report.painter.ComponentPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.io.FileOutputStream;
import java.util.Enumeration;

/**
 * Abstract class whose implementation is able, to print pages on KEMRO.
 * 
 * 
 */
public abstract class PrintService {
	private static Category CAT = Category.getInstance(PrintService.class.getName());
	/**
	 * If the property InkSaveMode is set to true the background from invisible
	 * parts is set to white on copys
	 */
	protected static boolean INK_SAVE = Config.getBooleanProperty(
		"InkSaveMode", false);
	/**
	 * This is set once by getService and shared by all callers afterwards.
	 */
	private static PrintService instance;//only 1 print service can run

	static class ImageIconPresenter implements Presenter {

		
		public void paint(Graphics g, Object o, int x, int y, int width, int height) {
			g.drawImage((Image) o, x, y, width, height, null);
		}

		
		public Dimension getPreferredSize(Object o) {
			// If the image size is not known yet, java.awt.Image returns -1 for both values.
			return new Dimension(((Image) o).getWidth(null),
			    ((Image) o).getHeight(null));
		}

		
		public boolean isPresenterOf(Class type) {
			// This matches only when type is exactly java.awt.Image, not a subclass.
			return type.equals(Image.class);
		}
	}

	/**
	 * Create an instance of the PrintService class
	 */
	public PrintService() {
	}

	/**
	 * prints a given frame page per page
	 * 
	 * @param frame
	 *            the frame which should be printed
	 */
	public void printFrame(KvsFrame frame, String jobName) {
		Page page = new Page();
		if (jobName == null)
			jobName = ""; //$NON-NLS-1$

		KPrintJob job = createPrintJob(jobName);
		PrinterSettings ps = PrinterSettings.getSettings();
		Dimension size = frame.getSize();
		// The image-file path is used only when printing via Jimi is configured and no print job
		// could be created. The screenshot is queued as a file write instead of printed, and the
		// method returns early.
		if (ps.isPrintViaJimi() && job == null) {
			String fullName = ps.getNextFileName() + "."
			    + ps.getExtension();
			Image img = KvToolkit.getRoot().createImage(size.width,
			    size.height);
			Graphics g = img.getGraphics();
			g.setClip(0, 0, size.width, size.height);
			Color color = KvFrame.getInstance().getCurrentMask().getBackground();
			// In ink save mode the current mask's background is white only while the root is
			// painted, then the saved color is restored. The color is read before the change so
			// that it can be restored.
			if(INK_SAVE)
				KvFrame.getInstance().getCurrentMask().setBackground(Color.white);
			KvToolkit.getRoot().paint(g);
			if(INK_SAVE)
				KvFrame.getInstance().getCurrentMask().setBackground(color);
			g.dispose();
			PrintJobManager.getInstance().addJob(new ImagePrintJob(ps, img, fullName));
			return;
		}
		
		Image img = KvToolkit.getRoot().createImage(size.width, size.height);
		Graphics g = img.getGraphics();
		g.setClip(0, 0, size.width, size.height);
		Color color = KvFrame.getInstance().getCurrentMask().getBackground();
		if(INK_SAVE)
			KvFrame.getInstance().getCurrentMask().setBackground(Color.white);
		KvToolkit.getRoot().paint(g);
		if(INK_SAVE)
			KvFrame.getInstance().getCurrentMask().setBackground(color);
		g.dispose();
		page.addTable(HeaderBuilder.createHeader("/Hardcopy.xml", ""), //$NON-NLS-1$
		    new int[] { 100, 100 });
		page.addImage(img, size.width, size.height);
		printPage(page, job);
	}

	/**
	 * prints an given Mask page per page
	 * 
	 * @param mask
	 *            the mask which should be printed
	 */
	public void printMask(KvsMask mask, boolean noBreaks) {
		Page page = new Page();
		KPrintJob job = createPrintJob(mask.getTitle());
		// Without a print job nothing is printed and the caller is not told.
		if (job == null)
			return;

		if (mask.getTitle() == null) {
			String jobName = ""; //jobname
		}
		
		mask.print(page, noBreaks);
		printPage(page, job);		
	}
	
	/**
	 * prints an given Mask page per page
	 * 
	 * @param mask
	 *            the mask which should be printed
	 */
	public void printMask(KvsMask mask) {
		printMask(mask, false);		
	}

	/**
	 * prints a list of objects with a header containing jobName per page
	 * 
	 * @param objects
	 *            array of objects which can be strings, tables, lists, etc..
	 * @param jobName
	 *            the jobname which should be in the header of each page
	 */
	public void printMasks(Object[] objects, String jobName) {
		printMasks(objects, jobName, false);
		
	}
	
	/**
	 * prints a list of objects with a header containing jobName per page
	 * 
	 * @param objects
	 *            array of objects which can be strings, tables, lists, etc..
	 * @param jobName
	 *            the jobname which should be in the header of each page
	 * @param noBreaks
	 *            if true no page break is added after each object
	 */
	public void printMasks(Object[] objects, String jobName, boolean noBreaks) {
		try {
			Page page = new Page();

			if (jobName == null)
				jobName = ""; //$NON-NLS-1$

			KPrintJob job = createPrintJob(jobName);
			if (job == null)
				return;

			// Each object is handled in array order. Masks are tested before Component so they use
			// their own print routine. Objects of any other type are skipped without a page break.
			// A null array ends up in the catch below, and nothing is printed.
			for (int i = 0; i < objects.length; i++) {
				if (objects[i] instanceof KvsMask) {
					
						((KvsMask) objects[i]).print(page, noBreaks);
						if(!noBreaks)
							page.addPageBreak();
				} else if (objects[i] instanceof KvMask.View) {
					((KvMask.View) objects[i]).print(page);
					if(!noBreaks)
						page.addPageBreak();
				} else if (objects[i] instanceof Component) {
					page.addComponent(((Component) objects[i]));
					if(!noBreaks)
						page.addPageBreak();
				}

				
			}

			printPage(page, job);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * prints a table with the given column alignments
	 */
	public void printTableVirtual(KvTableModelInterface table, int[] colAligns,
	    String jobName) {
		Page page = new Page();
		KPrintJob job = createPrintJob(jobName);
		if (job == null)
			return;
		page.addTable(table, colAligns);
		printPage(page, job);
	}
	
	

	public boolean onlyHardcopySupported() {
		return false;
	}

	public boolean isServiceConfigured() {
		return true;
	}

	public void showConfigureDialog() {
	}

	public boolean hasConfigDialog() {
		return false;
	}

	/**
	 * Creates a KvPrintJob
	 * @param jobName title for the job 
	 * @return the print job, or null if none could be created
	 */
	public abstract KPrintJob createPrintJob(String jobName);
	
	public abstract KPrintJob createPrintJob(String jobName, PrinterSettings pages);

	/**
	 * creates a StyleReport from a given Page and prints it with the given job
	 * 
	 * @param page
	 *            contains the template which should be serialized in a
	 *            StyleReport
	 * @param job
	 *            the job which prints the report
	 */
	public abstract void printPage(Page page, KPrintJob job);

	
	
	/**
	 * method to fill the report
	 * @param page
	 * @param printJob
	 * @return the filled sheet, or null on error
	 */
	protected KStyleSheet fillReport(Page page, KPrintJob printJob) {
		try {
			Margin margin = page.getMargin();

			String alignment = null;
			String fontName = null;
			// Elements are read in the order they were added to the page.
			Enumeration enu = page.getElements().elements();
			KStyleSheet sheet = initReportSheet( //$NON-NLS-1$
			    "", printJob.jobName); //$NON-NLS-1$

			sheet.setMargin(margin);

			// This overrides the line spacing of 0 set by initReportSheet.
			sheet.setCurrentLineSpacing(-1);

			KPrintJob job = printJob;
			float topBotMargin = (float) (margin.top + margin.bottom);
			float leftRightMargin = (float) (margin.left + margin.right);
			Dimension printerDim = job.getDimension();
			Size size = job.getSize();
			float pageHeightWithoutMargin = size.height - topBotMargin;
			
			// Both dimensions come from the job, and the float division gives device pixels per
			// page unit. For example, 850 pixels over a width of 8.5 gives 100. A zero page width
			// would make this infinite.
			float pixelPerUnit = printerDim.width / size.width;
			CAT.debug("dpi = " + pixelPerUnit);

			// This is in pixels while pageHeightWithoutMargin is in page units. Both are used only
			// for the debug output below.
			float pageWidthWithoutMargin = (size.width - leftRightMargin) * pixelPerUnit;
			
			float currentSheetWidth = 0;
			float currentSheetHeight = 0;
			CAT.debug("Page height: " + pageHeightWithoutMargin);
			CAT.debug("Page width: " + pageWidthWithoutMargin);

			while (enu.hasMoreElements()) {
				Object element = enu.nextElement();
				if (element instanceof Component) {
					// Component bounds are in pixels and are converted to page units. Components
					// wider than the printable width are shrunk, keeping the aspect ratio. For
					// example, width 10 and height 6 against a printable width of 7.5 gives a
					// factor of 1.333, so the result is 7.5 by 4.5. Height is never capped.
					float height = ((Component) element).getBounds().height
							/ pixelPerUnit;
					float width = ((Component) element).getBounds().width
							/ pixelPerUnit;
					
					if(width > size.width - leftRightMargin){
						float percentage = width/(size.width - leftRightMargin);
						width = size.width - leftRightMargin;
						height = height / percentage;
					}
					
					if (element instanceof KvsFrame)
						sheet.addComponent((KvsFrame) element, width,
								height);
					else if (element instanceof KvsMask) {
						addMaskToReport(sheet, (KvsMask)element, pixelPerUnit, size, margin);
					}
					else {
						sheet.addPainter(new ComponentPainter(
								(Component) element,
								3), width,
								height);
						sheet.addNewline(1);
					}
					
					CAT.debug("Size of Component is " + width + ", "
							+ height);
					
				} else if (element instanceof String)
					sheet.addText((String) element);
				else if (element instanceof Page.PageBreakElement) {
					sheet.addPageBreak();
				} else if (element instanceof Page.TableElement) {

					sheet = printTable( //$NON-NLS-1$
							((Page.TableElement) element).model, sheet,
							((Page.TableElement) element).m_headerAllignment,
							((Page.TableElement) element).m_colAllignment,
							((Page.TableElement) element).m_wrapper);
				} else if (element instanceof Page.TitleElement) {
					Object o = ((Page.TitleElement) element).getTitle();
					// A String title becomes header text and also renames the job. A table title
					// becomes a header table, and the job name is cleared even when building that
					// table failed.
					if (o instanceof String) {
						sheet.addHeaderText((String) o);
						printJob.jobName = (String) o;
					} else {
						try {
							KvTableModelLens table = createTableLens((KvTableModelInterface) o, sheet
									.getCurrentFont());
							table.setRowAutoSize(true);
							table
									.setColAutoSize(((Page.TitleElement) element)
											.isAutoSize());
							table.setRowAutoSize(true);
							table.setHeaderAllignment(((Page.TitleElement) element)
									.getHeaderAllignment());
							table.setColumnAllignment(((Page.TitleElement) element)
									.getColAllignment());
							sheet.addHeaderTable(table);
						} catch (Throwable ex) {
							CAT.debug("setting header", ex); //$NON-NLS-1$
						}
						printJob.jobName = ""; //$NON-NLS-1$

					}
				} else if (element instanceof Page.ImageElement) {
					Image img = ((Page.ImageElement) element).getImg();
					float height = ((Page.ImageElement) element).getHeight()/ pixelPerUnit;
					float width = ((Page.ImageElement) element).getWidth() / pixelPerUnit;
					
					if(width > size.width - leftRightMargin){
						float percentage = width/(size.width - leftRightMargin);
						width = size.width - leftRightMargin;
						height = height / percentage;
					}
					
					sheet.addImage(img, width, height);
				}
			}
			
			// The alignment is changed only for the footer and is set back to 1 afterwards.
			sheet.setCurrentAlignment(2);
			sheet.addFooterText("{P}"); //$NON-NLS-1$
			sheet.setCurrentAlignment(1);
			return sheet;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @param table
	 * @param wrapper
	 * @param job
	 * @param jobName
	 * @throws Exception
	 */
	public abstract void printFlowProtokol(KvTableModelInterface table,
	    int[] wrapper, KPrintJob job, String jobName) throws Exception;
	
	
	/**
	 * @param model
	 * @param style
	 * @return
	 */
	static public KvTableModelLens createFlowTableLens(KvTableModelInterface model, StyleSheet style) {
		// This is the same setup as createTableLens, but with alignment 4 and a white column
		// border color.
		Insets insets = new Insets(0,0,0,10);
		KvTableModelLens table = new KvTableModelLens(model, style.getCurrentFont());
		for (int i = 0; i < model.getColumnCount(); i++) {
			table.setBackground(0, i, Color.white);
			table.setColInsets(i, insets);
		};
		table.setColAutoSize(true);
		table.setRowAutoSize(true);		
		table.setRowBorder(0);		
		table.setColBorder(0);
		table.setAlignment(4);
		table.setColBorderColor(Color.white);
		table.setAlignment(4);	
				
		return table;
	}
	
	/**
	 * @param listener
	 */
	public abstract void addPrinterSettingsListener(PrinterSettingsListener listener);
	/**
	 * @param listener
	 */
	public abstract void removePrinterSettingsListener(PrinterSettingsListener listener);
	/**
	 * @return
	 */
	public abstract PrinterSettings getPrinterSettings();	

	/**
	 * @param fileName
	 * @param sheetName
	 * @return
	 */
	protected KStyleSheet initReportSheet(
			
	    String fileName, String sheetName) {
		if (sheetName == null)
			sheetName = ""; //$NON-NLS-1$
			
		KStyleSheet sheet = createStyleSheet();
		initReportSheet(sheet);
		return sheet;
	}

	/**
	 * initializes a stylesheet
	 * 
	 * @param sheet
	 */
	public static void initReportSheet(StyleSheet sheet) {
		sheet.setCurrentLineSpacing(0);
		sheet.setHorizontalWrap(true);
		sheet.setCurrentPainterMargin(new Insets(0, 0, 0, 0));
		sheet.setCurrentIndent(0);
		// Registering this presenter makes Image values in the report draw through
		// ImageIconPresenter.
		sheet.addPresenter(Image.class, new ImageIconPresenter());
		sheet.setCurrentPainterLayout(1);
	}                                                                                                           

	/**
	 * creates a StyleSheet
	 */
	protected KStyleSheet createStyleSheet() {
		return new KStyleSheet();
	}

	/**
	 * gets an instance of this class
	 * 
	 * @return PrintService
	 */
	public static PrintService getService() {

		// The implementation is chosen by os.name: VxWorks gets the vxw service, and every other
		// system gets the Windows service. If loading fails the error is logged and null is
		// returned. instance stays null, so the next call tries again.
		if (instance == null) {
			try {
				if (System.getProperty( //$NON-NLS-1$
						"os.name").equalsIgnoreCase("vxworks")) { //$NON-NLS-1$ //$NON-NLS-2$
					instance = (PrintService) Class.forName(
					    "com.garravan.kemro.kvs.print.vxw." //$NON-NLS-1$
					        + "VxwPrintService").newInstance(); //$NON-NLS-1$
				} else {
					instance = (PrintService) Class.forName(
					    "com.garravan.kemro.kvs.print.windows." + //$NON-NLS-1$
					        "WindowsPrintService").newInstance(); //$NON-NLS-1$
				}
			} catch (InstantiationException e) {
				CAT.error("", e); //$NON-NLS-1$
			} catch (IllegalAccessException e) {
				CAT.error("", e); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				CAT.error("", e); //$NON-NLS-1$
			}
		}
		return instance;
	}

	/**
	 * @param model
	 * @param wrapper
	 * @param jobName
	 */
	public static void printTable(KvTableModelInterface model, int[] wrapper,
	    String jobName) {
		PrintService.getService().printTableVirtual(model, wrapper, jobName);
	}


	protected void addMaskToReport(StyleSheet sheet, KvsMask mask, float pixelPerUnit, Size size, Margin margin){
		// The parent is laid out first so the mask reports its current size. If the size is still
		// zero or negative, 800 by 600 pixels is assumed.
		mask.getParent().validate();
		mask.getParent().doLayout();
		Dimension dim = mask.getSize();
		if(dim.width <= 0 || dim.height <= 0)
			dim = new Dimension(800, 600);
		
		double height = dim.height / pixelPerUnit;
		double width = dim.width / pixelPerUnit;
		
		
		// This uses the same proportional shrink as fillReport, in double precision. For example,
		// 12 units wide against 8 printable gives a factor of 1.5, so a height of 9 becomes 6.
		if(width > size.width - margin.left - margin.right){
			double percentage = width/(size.width - margin.left - margin.right);
			width = size.width - margin.left - margin.right;
			height = height / percentage;
		}
		
		sheet.addComponent(mask, width, height);
		sheet.addNewline(1);
	}
	
	/**
	 * adds a table from the given model to the report
	 * 
	 * @param model
	 *            contains the object data which are displayed in the table
	 * @param sheet
	 *            the report containing the table
	 * @param rowAligns
	 *            the alignment of the header
	 * @param colAligns
	 *            the alignment the columns in the report from the table
	 * @param flow
	 *            the table layout
	 * @return the given stylesheet
	 */
	private KStyleSheet printTable(KvTableModelInterface model, 
			KStyleSheet sheet, int[] rowAligns, int[] colAligns, int flow) {
		// The passed sheet is always returned. On failure the stack trace is printed and the table
		// is left out of the report.
		KStyleSheet ret = sheet;
		try {
			KvTableModelLens table = createTableLens(model, sheet.getCurrentFont());
					
			table.setHeaderAllignment(rowAligns);
			table.setColumnAllignment(colAligns);	
			sheet.setCurrentTableLayout(flow);
			sheet.addTable(table);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}


	/**
	 * @param model
	 * @param font
	 * @return
	 */
	private KvTableModelLens createTableLens(KvTableModelInterface model, Font font) {
		// Each column gets a right inset of 10, and row 0 gets a white background. This differs
		// from createFlowTableLens only in the alignment and the column border color.
		Insets insets = new Insets(0,0,0,10);
		KvTableModelLens table;
		table = new KvTableModelLens(model,font);
	
		for (int i = 0; i < model.getColumnCount(); i++) {
			table.setBackground(0, i, Color.white);
			table.setColInsets(i, insets);
		};
		table.setColAutoSize(true);
		table.setRowAutoSize(true);		
		table.setRowBorder(0);		
		table.setColBorder(0);
		table.setAlignment(1);
		return table;
	}

	class ImagePrintJob extends KPrintJob {
		private PrinterSettings m_settings;
		private Image m_img;
		private String m_fullName;

		ImagePrintJob(PrinterSettings settings, Image img, String fullName) {
			m_settings = settings;
			m_img = img;
			m_fullName = fullName;
		}
		
		/**
		 * This job writes a file and does not print. These methods return placeholders, and only
		 * print does real work.
		 */
		public int getResolution() {
			return 0;
		}

		public Dimension getDimension() {
			return null;
		}

		public Object getPrintJob() throws Exception {
			return null;
		}

		protected void print() throws Exception {
			try{
				// The image is written in the configured image type. After closing, any exception
				// held by the stream is thrown so the catch below shows the error dialog.
				StyleReportOutputStream os = new StyleReportOutputStream(new FileOutputStream(m_fullName));
				try {
					Jimi.putImage(m_settings.getImageType(), m_img, os);
				} finally {
					os.close();
				}
				if (os.checkException() != null)
					throw os.checkException();
			}catch(Exception e){
				String title = MultiResourceBundle.getStringResource(propFile, "printErrorTitle");
				String msg = MultiResourceBundle.getStringResource(propFile, "printErrorMsg");
				KvMessageDialog.showErrorMessage(msg, title + " \"Hardcopy\"", true, null);				
			}
		}

		public KPrintJob jobForNextPage() {
			return null;
		}

		protected int printSheet(KPrintJob printJob, StylePage page, int index) throws Exception {
			return 0;
		}

		public Size getSize() {
			return null;
		}
	}	

	static String propFile= "com.garravan.kemro.kvs.print.text.printTx";
}
