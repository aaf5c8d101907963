package fendato.report.io;

import fendato.report.AreaBreakElement;
import fendato.report.ChartElement;
import fendato.report.CompositeElement;
import fendato.report.CondPageBreakElement;
import fendato.report.FormElement;
import fendato.report.HeadingElement;
import fendato.report.NewlineElement;
import fendato.report.PageBreakElement;
import fendato.report.PageLayout;
import fendato.report.PageLayoutElement;
import fendato.report.PainterElement;
import fendato.report.ReportElement;
import fendato.report.ReportSheet;
import fendato.report.SectionBand;
import fendato.report.SectionElement;
import fendato.report.SectionLens;
import fendato.report.SeparatorElement;
import fendato.report.SpaceElement;
import fendato.report.StyleSheet;
import fendato.report.SubreportElement;
import fendato.report.TOCElement;
import fendato.report.TabElement;
import fendato.report.TableElement;
import fendato.report.TableFilter;
import fendato.report.TableLens;
import fendato.report.TabularSheet;
import fendato.report.TextBoxElement;
import fendato.report.TextElement;
import fendato.report.filter.GroupFilter;
import fendato.report.internal.SectionElementDef;
import fendato.report.style.XTableStyle;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <tt>BaseFormatter</tt> is the helper base class for writting report
 * sheets to a output stream.
 */
public abstract class BaseFormatter implements Formatter {
   /**
    * Write the contents of a StyleSheet report.
    * @param sheet the StyleSheet to write out.
    */
   protected void writeContents(StyleSheet sheet) throws IOException {
      for(int i=0; i<sheet.getElementCount(); i++) {
         write(sheet.getElement(i));
      }
   }

   /**
    * Write the contents of a TabularSheet report.
    * @param sheet the TabularSheet to write out.
    */
   protected void writeContents(TabularSheet sheet) throws IOException {
      PageLayout.Shape[] s = new PageLayout.Shape[sheet.getShapeCount()];

      for(int i=0; i<s.length; i++) {
         s[i] = sheet.getShape(i);
      }

      writeShapes(s);

      startGrid(sheet.getRowCount(), sheet.getColCount());

      for(int i=0; i<sheet.getRowCount(); i++) {
         startRow(sheet.getMinRowHeight(i));

         for(int j=0; j<sheet.getColCount(); j++) {
	    startCell(i, j, sheet.getCellBackground(i, j), 
		      sheet.getCellBorders(i, j),
		      sheet.getCellBorderColor(i, j),
		      sheet.getCellSpan(i, j),
		      sheet.getColWidth(j));

	    for(int k=0; k<sheet.getElementCount(i, j); k++) {
               write(sheet.getElement(i, j, k));
	    }

	    endCell();
         }

         endRow();
      }

      endGrid();
   }
   
   /**
    * Write shapes is to write the shapes in the beginning. 
    * @param shapes all the shapes on a tabular sheet must be written
    *    in the beginning of the page, since they are relative to the
    *    sheet origin. (0, 0)
    */
   protected abstract void writeShapes(PageLayout.Shape[] shapes);

   /**
    * Start grid is to write the start tag of the grid.
    * @param rcnt the number of rows of the grid.
    * @param ccnt the number of cols of the grid.
    */
   protected abstract void startGrid(int rcnt, int ccnt);
   
   /**
    * End grid is to write the end tag of the grid.
    */
   protected abstract void endGrid();
   
   /**
    * Start row is to write the start tag of the row.
    * @param h the min height in points.
    */
   protected abstract void startRow(int h);
   
   /**
    * End row is to write the end tag of the row.
    */
   protected abstract void endRow();
   
   /**
    * Start cell is to write the start tag of a cell.
    * @param r the zeroe based row #.
    * @param c the zeroe based col #.
    * @param bg an object representing the background color of the cell.
    * @param bo an Insets representing the border of the cell.
    * @param bc an Color representing the border color of the cell.
    * @param span a rectangle representing the origin row and col of 
    *    the cell and the number of rows and cols it spans over.
    * @param width can either be "pp" or "%" that represents user inputed
    *    width with either pixel or percentage size.
    */
   protected abstract void startCell(int r, int c, Object bg, Insets bo,
				     Color bc, Rectangle span, String width);
   
   /**
    * End cell is to write the end tag of a cell.
    */
   protected abstract void endCell();
   
   /**
    * Write the root is to write the root element of report.
    * @param report the runtime report sheet.
    */
   public void write(ReportSheet report)
            throws IOException {
      int headerTypes[] = new int[] {
         256,
         257,
         258,
         259,
         512,
         513,
         514,
         515
       };
         
      prolog(report);

      // write embedded styles
      Vector styles = Builder.getEmbeddedStyles();

      for(int i = 0; i < styles.size(); i++) {
         write((XTableStyle)styles.elementAt(i));
      }
         
      // write header/footer first
      for(int i=0; i<headerTypes.length; i++) {
         boolean header = (headerTypes[i] & 0x100) != 0;
         int size = 0;

         if(header) {
            report.setCurrentHeader(headerTypes[i]);
            size = report.getHeaderElementCount();
         } 
	 else {
            report.setCurrentFooter(headerTypes[i]);
            size = report.getFooterElementCount();
         }
            
         if(size != 0) {
            startHeader(headerTypes[i]);
               
            for(int k=0; k<size; k++) {
               if(header) {
                  write(report.getHeaderElement(k));
               } 
	       else {
                  write(report.getFooterElement(k));
               }
            }
               
            endHeader();
         }
      }

      // write element specified header/footer
      Hashtable headers = report.getElementHeaders();

      for(Enumeration keys = headers.keys(); keys.hasMoreElements();) {
         String key = (String) keys.nextElement();

         startHeader(key, true);

         Vector v = (Vector) headers.get(key);

         for(int i = 0; i < v.size(); i++) {
            ReportElement elem = (ReportElement) v.elementAt(i);
            write(elem);
         }

         endHeader();
      }

      headers = report.getElementFooters();

      for(Enumeration keys = headers.keys(); keys.hasMoreElements();) {
         String key = (String) keys.nextElement();

         startHeader(key, false);

         Vector v = (Vector) headers.get(key);

         for(int i = 0; i < v.size(); i++) {
            ReportElement elem = (ReportElement) v.elementAt(i);
            write(elem);
         }

         endHeader();
      }

      // write report contents
      if(report instanceof StyleSheet) {
         writeContents((StyleSheet) report);
      } 
      else if(report instanceof TabularSheet) {
         writeContents((TabularSheet) report);
      }
         
      end();

      // restore the default header and footer
      report.setCurrentHeader(256);
      report.setCurrentFooter(512);
   }
   
   /**
    * Write the root is to write the beginning of the report model.
    * @param report the runtime report sheet.
    */
   public abstract void prolog(ReportSheet report);
      
   /**
    * End is to write the end of the report model.
    */
   public abstract void end();
      
   /**
    * Write the start tag of a header.
    * @param type the header type.
    */
   public abstract void startHeader(int type);
   
   /**
    * Write the start tag of a header of an element.
    * @param id the id of the report element.
    * @param header indicate extra-header if true, otherwise extra-footer.
    */
   public abstract void startHeader(String id, boolean header);
   
   /**
    * Write the end tag of a header.
    */
   public abstract void endHeader();
      
   /**
    * Write the root is to write delegate to the correct elements.
    * @param ele the report element to write out.
    */
   public void write(ReportElement ele) throws IOException {
      if(ele instanceof HeadingElement) {
         write((HeadingElement) ele);
      }
      else if(ele instanceof TextElement) {
         write((TextElement) ele);
      } 
      else if(ele instanceof FormElement) {
         write((FormElement) ele);
      }
      else if(ele instanceof TableElement) {
         TableElement tdata = (TableElement) ele;
         TableLens gt = tdata.getTable();
         
         if(gt instanceof TableFilter) {
            ((TableFilter) gt).refresh();
         }

         write(tdata);
      } 
      else if(ele instanceof SectionElement) {
         write((SectionElement) ele);
      }
      else if(ele instanceof TextBoxElement) {
         write((TextBoxElement) ele);
      }
      else if(ele instanceof ChartElement) {
         write((ChartElement) ele);
      }
      else if(ele instanceof PainterElement) {
         write((PainterElement) ele);
      } 
      else if(ele instanceof NewlineElement) {
         write((NewlineElement) ele);
      } 
      else if(ele instanceof PageBreakElement) {
         write((PageBreakElement) ele);
      } 
      else if(ele instanceof AreaBreakElement) {
         write((AreaBreakElement) ele);
      } 
      else if(ele instanceof PageLayoutElement) {
         write((PageLayoutElement) ele);
      } 
      else if(ele instanceof CondPageBreakElement) {
         write((CondPageBreakElement) ele);
      }  
      else if(ele instanceof SpaceElement) {
         write((SpaceElement) ele);
      }  
      else if(ele instanceof TabElement) {
         write((TabElement) ele);
      }  
      else if(ele instanceof SeparatorElement) {
         write((SeparatorElement) ele);
      }  
      else if(ele instanceof TOCElement) {
         write((TOCElement) ele);
      }  
      else if(ele instanceof CompositeElement) {
         write((CompositeElement) ele);
      }  
      else if(ele instanceof SubreportElement) {
         write((SubreportElement) ele);
      }  
   }
   
   /**
    * Write elements at a certain lvl.
    * @param def the element definition to write out.
    */
   protected void writeSection(SectionElementDef def) throws IOException {
      TableLens gt = def.getTable();
      Hashtable cols = new Hashtable();

      SectionLens sec = def.getSection();

      if(sec == null) {
         return;
      }

      boolean group = (sec.getSectionContent() instanceof SectionLens) 
         && (gt instanceof GroupFilter);
      SectionBand footer = sec.getSectionFooter();
      int olvl = 1;
      int elvl = 0;
      int lvl = 0;

      // mark column order
      if(gt != null) {
         for(int i = 0; i < gt.getColCount(); i++) {
            Object obj = gt.getObject(0, i);
            cols.put(obj == null ? Integer.toString(i) : obj, new Integer(i));
         }
      }
 
      SectionBand header = sec.getSectionHeader();

      if(header != null && header.isVisible()) {
         if(gt != null) {
	    int r = olvl < gt.getRowCount() ? olvl : olvl - 1;
            def.bind(header, gt, r, cols);
         }

         writeSectionBand(header);
      }

      if(group) {
         GroupFilter groups = (GroupFilter) gt;

         groups.setAddGroupHeader(true);
         groups.setGroupHeaderStyle(4098);

         boolean grand = groups.hasGrandSummary();
         int glvl = groups.getGroupColCount();

         while(olvl < groups.getRowCount()-(grand ? 1 : 0)) {
            boolean hasGroup = false;
            boolean post = false;

            if(groups.isGroupHeaderCell(olvl, groups.getGroupColCount() - 1)) {
               int nlvl = groups.getGroupLevel(olvl) + 1;

               if(lvl < glvl) {
                  if(nlvl < elvl) {
                     post = true;
                  } 
		  else {
                     hasGroup = true;
                  }
               } 
	       else {
                  lvl = nlvl;
               }
            }

            if(hasGroup) {
               header = def.getSection(sec, lvl + 1).getSectionHeader();

               if(header != null && header.isVisible()) {
                  def.bind(header, groups, olvl, cols);
                  writeSectionBand(header);
               }

               lvl++;
               elvl = Math.max(lvl, elvl);
	       
	       // skip group header row
	       if (groups.isGroupHeaderRow(olvl)) {
		  olvl++;
	       }

               continue;
            }

            if(post || groups.isSummaryRow(olvl)) {
               SectionBand gfooter = def.getSection(sec, elvl).getSectionFooter();

               if(gfooter != null && gfooter.isVisible()) {
                  def.bind(gfooter, groups, olvl, cols);
                  writeSectionBand(gfooter);
               }

               elvl--;

               if(!post) {
                  olvl++;
               }

               continue;
            }

            SectionBand band = def.getSectionBand(sec);
            elvl = glvl;

            if(band != null && band.isVisible()) {
               def.bind(band, groups, olvl, cols);
               writeSectionBand(band);
            }

            olvl++;
         }

         if(grand && olvl == groups.getRowCount()-1) {
            def.bind(footer, groups, olvl, cols);
         }
      } 
      else if(sec.getSectionContent() instanceof SectionBand) {
         SectionBand band = (SectionBand) sec.getSectionContent();

         while((gt == null && olvl <= 1) ||
               (gt != null && olvl < gt.getRowCount())) 
	 {
            if(band.isVisible()) {
	       if(gt != null) {
                  def.bind(band, gt, olvl, cols);
	       }

               writeSectionBand(band);
            }

            olvl++;
         }
      }

      while(elvl > 0) {
         SectionBand gfooter = def.getSection(sec, elvl).getSectionFooter();

         if(gfooter != null && gfooter.isVisible()) {
            writeSectionBand(gfooter);
         }

         elvl--;
      }

      if(footer != null && footer.isVisible()) {
         writeSectionBand(footer);
      }
   }

   /**
    * Write a subreport element.
    * @param elem the subreport element to write out.
    */
   protected void write(SubreportElement elem) throws IOException {
      ReportSheet report = elem.getSubreport();

      if(report instanceof StyleSheet) {
         writeContents((StyleSheet) report);
      } 
      else if(report instanceof TabularSheet) {
         writeContents((TabularSheet) report);
      }
   }
   /**
    * Write section band.
    * @param band the section to write
    */
   protected abstract void writeSectionBand(SectionBand band) 
      throws IOException;

   /**
    * Write a text element.
    * @param elem the text element to write out.
    */
   public abstract void write(TextElement elem);
   
   /**
    * Write a form element.
    * @param elem the form element to write out.
    */
   public abstract void write(FormElement elem);
   
   /**
    * Write a heading element.
    * @param elem the heading element to write out.
    */
   public abstract void write(HeadingElement elem);
   
   /**
    * Write a table element.
    * @param elem the table element to write out.
    */
   public abstract void write(TableElement elem);
   
   /**
    * Write a section element.
    * @param elem the section element to write out.
    */
   public abstract void write(SectionElement elem) 
      throws IOException;
   
   /**
    * Write a textbox element.
    * @param elem the textbox element to write out.
    */
   public abstract void write(TextBoxElement elem);
   
   /**
    * Write a chart element.
    * @param elem the chart element to write out.
    */
   public abstract void write(ChartElement elem);
   
   /**
    * Write a painter element.
    * @param elem the painter element to write out.
    */
   public abstract void write(PainterElement elem);
   
   /**
    * Write a NewLine element.
    * @param elem the NewLine element to write out.
    */
   public abstract void write(NewlineElement elem);
   
   /**
    * Write a PageBreak element.
    * @param elem the PageBreak element to write.
    */
   public abstract void write(PageBreakElement elem);
   
   /**
    * Write a AreaBreak element.
    * @param elem the AreaBreak element to write out.
    */
   public abstract void write(AreaBreakElement elem);
   
   /**
    * Write the pagelayout element.
    * @param elem the pagelayout element to write out.
    */
   public abstract void write(PageLayoutElement elem) 
      throws IOException;
   
   /**
    * Write the CondPageBreak element.
    * @param elem the CondPageBreak element to write out.
    */
   public abstract void write(CondPageBreakElement elem);
   
   /**
    * Write a Space element.
    * @param elem the Space element to write out.
    */
   public abstract void write(SpaceElement elem);
   
   /**
    * Write a Tab element.
    * @param elem the Tab element to write out.
    */
   public abstract void write(TabElement elem);
   
   /**
    * Write a Separator element.
    * @param elem the Separator element to write out.
    */
   public abstract void write(SeparatorElement elem);

   /**
    * Write a TOC element.
    * @param elem the TOC element to write out.
    */
   public abstract void write(TOCElement elem)
      throws IOException;
    /**
    * Write a composite element.
    * @param elem the composite element to write out.
    */
   public abstract void write(CompositeElement elem) 
      throws IOException;

   /**
    * Write an extended table style.
    * @param style the style definition to write out.
    */
   public abstract void write(XTableStyle style);
}
