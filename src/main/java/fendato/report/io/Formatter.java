/*
 * Declares the operations a report output format implements: one call that writes a whole
 * ReportSheet, a prolog that takes the sheet, two ways to start a header and one to end it, a
 * write overload for a table style and for each report element type, and a final end call.
 */
package fendato.report.io;

import fendato.report.AreaBreakElement;
import fendato.report.ChartElement;
import fendato.report.CompositeElement;
import fendato.report.CondPageBreakElement;
import fendato.report.FormElement;
import fendato.report.HeadingElement;
import fendato.report.NewlineElement;
import fendato.report.PageBreakElement;
import fendato.report.PageLayoutElement;
import fendato.report.PainterElement;
import fendato.report.ReportSheet;
import fendato.report.SectionElement;
import fendato.report.SeparatorElement;
import fendato.report.SpaceElement;
import fendato.report.TOCElement;
import fendato.report.TabElement;
import fendato.report.TableElement;
import fendato.report.TextBoxElement;
import fendato.report.TextElement;
import fendato.report.style.XTableStyle;

import java.io.IOException;

/**
 * Report formatter interface, specifies how a report is generated in
 * different format.
 * @hidden
 */
public interface Formatter {
   /**
    * Write a report sheet to the output.
    */
   public void write(ReportSheet sheet) throws IOException;
   public void prolog(ReportSheet sheet);
   public void startHeader(int level);
   public void startHeader(String str, boolean toc);
   public void endHeader();
   public void write(XTableStyle style);
   /**
    * Java picks among these write overloads by the argument's compile-time type, so a caller that
    * holds an element under a more general type must cast it before calling.
    */
   public void write(TextElement elem);
   public void write(HeadingElement elem);
   public void write(TableElement elem);
   /**
    * Of the element writers, only this one and those for page layout, table of contents and
    * composite elements declare IOException, so callers must handle it for these.
    */
   public void write(SectionElement elem) throws IOException;
   public void write(FormElement elem);
   public void write(PainterElement elem);
   public void write(ChartElement elem);
   public void write(TextBoxElement elem);
   public void write(TabElement elem);
   public void write(NewlineElement elem);
   public void write(AreaBreakElement elem);
   public void write(PageBreakElement elem);
   public void write(PageLayoutElement elem) throws IOException;
   public void write(CondPageBreakElement elem);
   public void write(SpaceElement elem);
   public void write(SeparatorElement elem);
   public void write(TOCElement elem) throws IOException;
   public void write(CompositeElement elem) throws IOException;
   public void end();
}
