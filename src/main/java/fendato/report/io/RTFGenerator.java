/*
 * Turns a paginated ReportSheet into an RTF document written to the given stream. write lays out
 * every page into StylePage objects. prolog then emits the font table, colour table and page
 * setup, writeHeaderFooter emits the header and footer areas, writeBody emits each page's body
 * paintables with section breaks between pages, and end closes the document group. writePaintable
 * dispatches each paintable by type to a writer that places it absolutely on the page in twips, as
 * a positioned paragraph, a drawing shape, a table or a hex-encoded bitmap. prolog must run first
 * because it fills fontmap and colormap, which the later writers only look up. The inHeader flag,
 * on between startHeader and endHeader, changes brace escaping and turns placeholders into page
 * and date fields.
 */
package fendato.report.io;

import fendato.report.Common;
import fendato.report.FixedContainer;
import fendato.report.Margin;
import fendato.report.Paintable;
import fendato.report.Painter;
import fendato.report.Presenter;
import fendato.report.ReportElement;
import fendato.report.ReportSheet;
import fendato.report.ScaledPainter;
import fendato.report.SectionBand;
import fendato.report.SectionElement;
import fendato.report.Size;
import fendato.report.StyleFont;
import fendato.report.StylePage;
import fendato.report.TableElement;
import fendato.report.TableLens;
import fendato.report.internal.PainterElementDef;
import fendato.report.internal.PainterPaintable;
import fendato.report.internal.PaperSize;
import fendato.report.internal.PixelConsumer;
import fendato.report.internal.ReportLog;
import fendato.report.internal.SectionElementDef;
import fendato.report.internal.SectionPaintable;
import fendato.report.internal.SeparatorElementDef;
import fendato.report.internal.SeparatorPaintable;
import fendato.report.internal.TabElementDef;
import fendato.report.internal.TabPaintable;
import fendato.report.internal.TableElementDef;
import fendato.report.internal.TablePaintable;
import fendato.report.internal.TextBoxElementDef;
import fendato.report.internal.TextElementDef;
import fendato.report.internal.TextPaintable;
import fendato.report.internal.Util;
import fendato.report.painter.ComponentPainter;
import fendato.report.painter.ImagePainter;
import fendato.report.painter.PresenterPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * .rtf file generator.
 */
public class RTFGenerator {
   /**
    * Twips per point; every point coordinate is multiplied by this before it is printed, e.g. 36
    * pt becomes 720 twips.
    */
   public static final int TWIP = 20;

   /**
    * Output goes through a PrintWriter, which reports write failures only through checkError, as
    * tested at the end of write.
    */
   public RTFGenerator(OutputStream output) {
      this.output = output;
      writer = new PrintWriter(output);
   }

   /**
    * Write pages to .rtf file.
    */
   public void write(ReportSheet report) throws IOException {
      // When PaperSize gives no size for the named page size, the 8.5 by 11 default below is used.
      String ps = (String) report.getProperty("PageSize");
      Size size = PaperSize.getSize(ps);
      int orient = PaperSize.getOrientation(
         (String) report.getProperty("Orientation"));

      if(size == null) {
         size = new Size(8.5, 11); // default.
      }

      // Any orientation other than portrait swaps width and height, so pagesize always holds the
      // page as printed.
      if(orient == PageFormat.PORTRAIT) {
         setPageSize(size.width, size.height);
      }
      else {
         setPageSize(size.height, size.width);
      }

      boolean hasNext = true;
      pages.removeAllElements();
      // The StylePage size is in points: the default 12240 by 15840 twips gives 612 by 792.
      Dimension pageSize = new Dimension();
      pageSize.width = pagesize.width / TWIP;
      pageSize.height = pagesize.height / TWIP;

      // The sheet is reset so that printNext starts again from the first page.
      report.reset();

      // printNext fills the page and returns whether more pages follow. The page on which it
      // returns false is still kept, so pages is never empty after this loop.
      while(hasNext) {
         StylePage page = new StylePage(pageSize, resolution);
         hasNext = report.printNext(page);
         pages.addElement(page);
      }

      // prolog has to come before any content because it builds the font and colour indices that
      // the writers look up.
      prolog(report);

      // write header
      writeHeaderFooter();
      writeBody();
      end();

      // reset to the default header and footer
      report.setCurrentHeader(256);
      report.setCurrentFooter(512);

      // PrintWriter swallows IOExceptions, so this check is the only way an output failure reaches
      // the caller.
      if(writer.checkError()) {
         throw new IOException("Failed to write RTF output");
      }
   }

   /**
    * Stores the sheet for later writers and sets pagewidth to the printable width in twips. For
    * example, 12240 − 1440 − 1440 = 9360 for a letter page with 1-inch margins at resolution 72.
    */
   public void prolog(ReportSheet report) {
      this.sheet = report;
      this.pagewidth = (int)(pagesize.width -
         report.getMargin().left * resolution * TWIP -
         report.getMargin().right * resolution * TWIP);

      // The outer RTF group opened here stays open until end() writes the closing brace.
      writer.print("{\\rtf1\\ansi\\ansicpg1252\\uc1 \\deff0");
      // Language
      writer.print("\\deflang1033\\deflangfe1033");

      // font
      int fontIndex = 1;
      writer.print("{\\fonttbl");

      // Fonts and colours are collected only from the eight header and footer areas and from area
      // 0. A font or colour used elsewhere gets no entry in fontmap or colormap.
      Vector[] areas = new Vector[] {
         report.getElements(256),
         report.getElements(257),
         report.getElements(258),
         report.getElements(259),
         report.getElements(512),
         report.getElements(513),
         report.getElements(514),
         report.getElements(515),
         report.getElements(0) };

      for(int i = 0; i < areas.length; i++) {
         if(areas[i] != null) {
            for(int j = 0; j < areas[i].size(); j++) {
               ReportElement elem = (ReportElement) areas[i].elementAt(j);

               // For a section, the fonts come from the child elements of the band for the
               // section's current section, not from the section element itself.
               if(elem instanceof SectionElement) {
                  SectionElementDef sec = (SectionElementDef) elem;
                  FixedContainer cont = sec.getSectionBand(sec.getSection());

                  if(cont != null) {
                     for(int k = 0; k < cont.getElementCount(); k++) {
                        // fontIndex advances once per child element, once per added table cell
                        // font, and once more for the section itself, whether or not a new font
                        // was added. The \f numbers are therefore unique but not contiguous.
                        if(fontmap.get(cont.getElement(k).getFont()) == null) {
                           fontmap.put(cont.getElement(k).getFont(),
                             new Integer(fontIndex));
                           writer.print("{\\f" + fontIndex + "\\fcharset0\\fprq2 " +
                             getFontName(cont.getElement(k).getFont()) + ";}");
                        }

                        fontIndex++;

                        if(cont.getElement(k) instanceof TableElement) {
                           fontIndex = writeTableFonts(
                              ((TableElement) cont.getElement(k)).getTable(), fontIndex);
                        }
                     }
                  }
               }
               else {
                  // Fonts are keyed by Font equality, so a repeated font keeps its first index. A
                  // table element passes fontIndex + 1, so its cell fonts are numbered after the
                  // element's own slot.
                  if(fontmap.get(elem.getFont()) == null) {
                     fontmap.put(elem.getFont(), new Integer(fontIndex));
                     writer.print("{\\f" + fontIndex + "\\fcharset0\\fprq2 " +
                        getFontName(elem.getFont()) + ";}");
                  }

                  if(elem instanceof TableElement) {
                     fontIndex = writeTableFonts(
                        ((TableElement) elem).getTable(), fontIndex + 1);
                  }
               }

               fontIndex++;
            }
         }
      }

      writer.print("}");
      // colors
      writer.print("{\\colortbl;");

      for(int i = 0; i < areas.length; i++) {
         if(areas[i] != null) {
            for(int j = 0; j < areas[i].size(); j++) {
               ReportElement elem = (ReportElement) areas[i].elementAt(j);
               writeColorTable(elem.getForeground());
               writeColorTable(elem.getBackground());

               if(elem instanceof TableElement) {
                  TableLens table = ((TableElement) elem).getTable();

                  // Row and column start at -1 so that the outer border colours that writeTable
                  // reads at index -1 (top and left edges) are also registered. Foreground and
                  // background are read only for real cells.
                  for(int row = -1; row < table.getRowCount(); row++) {
                     for(int col = -1; col < table.getColCount(); col++) {
                        writeColorTable(table.getRowBorderColor(row, col));
                        writeColorTable(table.getColBorderColor(row, col));

                        if(row >= 0 && col >= 0) {
                           writeColorTable(table.getForeground(row, col));
                           writeColorTable(table.getBackground(row, col));
                        }
                     }
                  }
               }

               if(elem instanceof SectionElement) {
                  SectionElementDef sec = (SectionElementDef) elem;
                  FixedContainer cont = sec.getSectionBand(sec.getSection());

                  if(cont == null) {
                     continue;
                  }

                  for(int ii = 0; ii < cont.getElementCount(); ii++) {
                     writeColorTable(cont.getElement(ii).getForeground());
                     writeColorTable(cont.getElement(ii).getBackground());

                     if(cont.getElement(ii) instanceof TableElement) {
                        TableLens table = ((TableElement) cont.getElement(ii)).
                           getTable();

                        for(int row = -1; row < table.getRowCount(); row++) {
                           for(int col = -1; col < table.getColCount(); col++) {
                              writeColorTable(table.getRowBorderColor(row, col));
                              writeColorTable(table.getColBorderColor(row, col));

                              if(row >= 0 && col >= 0) {
                                 writeColorTable(table.getForeground(row, col));
                                 writeColorTable(table.getBackground(row, col));
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      writer.print("}");
      // page setting.
      writer.print("\\widowctrl\\ftnbj\\aenddoc\\formshade\\viewkind1" +
         "\\viewscale100\\pgbrdrhead\\pgbrdrfoot" +
         " \\fet0\\sectd \\linex0\\endnhere");

      Margin margin = report.getMargin();

      // Margins are converted like the paper size: 0.75 in × 72 × 20 = 1080 twips.
      writer.print("\\paperw" + pagesize.width + "\\paperh" +
         pagesize.height +
         "\\margl" + (int)(margin.left * resolution * TWIP) +
         "\\margr" + (int)(margin.right * resolution * TWIP) +
         "\\margt" + (int)(margin.top * resolution * TWIP) +
         "\\margb" + (int)(margin.bottom * resolution * TWIP));

      writer.print("\\headery" + (int)(report.getHeaderFromEdge() * resolution * TWIP) +
                   "\\footery" + (int)(report.getFooterFromEdge() * resolution * TWIP));

      writer.println("");
   }

   /**
    * Closes the group opened in prolog and flushes the writer. The underlying output stream is
    * left open.
    */
   public void end() {
      writer.println("}");
      writer.flush();
   }

   /**
    * Opens the RTF destination for a header or footer area: 256 and 512 apply to all pages, 257
    * and 513 to the first page (with \titlepg), and 258/259 and 514/515 to left and right pages
    * (with \facingp).
    */
   public void startHeader(int area) {
      // set header type
      switch(area) {
      case 256:
         writer.println("{\\header");
         break;
      case 257:
         writer.println("\\titlepg{\\headerf");
         break;
      case 258:
         writer.println("\\facingp{\\headerl");
         break;
      case 259:
         writer.println("\\facingp{\\headerr");
         break;
      case 512:
         writer.println("{\\footer");
         break;
      case 513:
         writer.println("\\titlepg{\\footerf");
         break;
      case 514:
         writer.println("\\facingp{\\footerl");
         break;
      case 515:
         writer.println("\\facingp{\\footerr");
         break;
      }

      // The paragraph sets a centre tab at 4320 twips and a right tab at 8640 twips, which is 3 in
      // and 6 in.
      writer.println("\\pard \\widctlpar\\tqc\\tx4320\\tqr\\tx8640");
      // While this flag is set, escapeText leaves braces unescaped and getMetaInfo replaces
      // placeholders with fields.
      inHeader = true;
   }

   /**
    * Ends with an empty paragraph and closes the destination group that startHeader opened.
    */
   public void endHeader() {
      writer.println("{\\par}}");
      inHeader = false;
   }

   /**
    * Write header/footer from pages.
    */
   public void writeHeaderFooter() {
      // Bit 0x100 is set in the header codes 256–259 (0x100–0x103) and clear in the footer codes
      // 512–515 (0x200–0x203), which is how the loop tells them apart.
      int[] areas = {256, 257, 258, 259, 512, 513, 514, 515};

      for(int i = 0; i < areas.length; i++) {
         boolean header = (areas[i] & 0x100) != 0;

         if(header) {
            // Selecting the area is what makes getHeaderElementCount or getFooterElementCount
            // report on it. An empty area is skipped and emits no destination.
            sheet.setCurrentHeader(areas[i]);
         }
         else {
            sheet.setCurrentFooter(areas[i]);
         }

         int count = header ? sheet.getHeaderElementCount() :
            sheet.getFooterElementCount();

         if(count == 0) {
            continue;
         }

         startHeader(areas[i]);
         boolean headerFound = false;

         // write the area from the first page that contains it
         for(int j = 0; j < pages.size() && !headerFound; j++) {
            StylePage page = (StylePage) pages.elementAt(j);

            for(int k = 0; k < page.getPaintableCount(); k++) {
               Paintable paintable = page.getPaintable(k);
               ReportElement elem = paintable.getElement();

               if(sheet.getElements(areas[i]).contains(elem)) {
                  headerFound = true;
                  writePaintable(paintable);
               }
            }
         }

         endHeader();
      }
   }

   /**
    * Write body from pages.
    */
   public void writeBody() {
      // Holds the previous page's body elements, so that painter elements carried from page to
      // page can be detected.
      Vector lastBody = new Vector();
      Vector curBody = new Vector();

      for(int i = 0; i < pages.size(); i++) {
         StylePage page = (StylePage) pages.elementAt(i);

         for(int j = 0; j < page.getPaintableCount(); j++) {
            Paintable paintable = page.getPaintable(j);
            ReportElement elem = paintable.getElement();

            if(isBodyElement(elem)) {
               curBody.addElement(elem);

               // An element is written on the first page, whenever it is not a PainterPaintable,
               // or when it was not on the previous page. A painter element that appears on
               // consecutive pages is therefore written only once per run. Its element header and
               // footer are written just before it.
               if(i <= 0 || !(paintable instanceof PainterPaintable) ||
                  !lastBody.contains(elem))
               {
                  writeElementHeader(elem);
                  writePaintable(paintable);
               }
            }
         }

         // A copy is kept because curBody is cleared on the next line and reused for the next
         // page.
         lastBody = (Vector) curBody.clone();
         curBody.removeAllElements();

         // Each page becomes its own RTF section. The break comes between pages, so none follows
         // the last page.
         if(i != pages.size() - 1) {
            writer.print("\\sect\\sectd");
         }
      }
   }

   /**
    * For an element whose ID has an entry in the sheet's element headers or footers, finds the
    * first page that shows any element of that list. The list's paintables on that page are then
    * written into all four header destinations (256–259) or all four footer destinations
    * (512–515). A null element or an ID without entries writes nothing.
    */
   public void writeElementHeader(ReportElement elem) {
      if(elem == null) {
         return;
      }

      String id = elem.getID();
      Hashtable headers = sheet.getElementHeaders();
      Hashtable footers = sheet.getElementFooters();

      if(headers.containsKey(id)) {
         Vector header = (Vector) headers.get(id);
         boolean headerFound = false;
         StylePage page = null;

         // After this search, page holds the first matching page. If no page matched, headerFound
         // stays false and no header group is opened.
         for(int i = 0; i < pages.size() && !headerFound; i++) {
            page = (StylePage) pages.elementAt(i);

            for(int j = 0; j < page.getPaintableCount(); j++) {
               ReportElement el = page.getPaintable(j).getElement();

               if(header.contains(el)) {
                  headerFound = true;
                  break;
               }
            }
         }

         if(headerFound) {
            // The same paintables go into every header variant, so they show on first, left and
            // right pages alike.
            for(int i = 256; i < 260; i++) {
               startHeader(i);

               for(int j = 0; j < page.getPaintableCount(); j++) {
                  Paintable paintable = page.getPaintable(j);

                  if(header.contains(paintable.getElement())) {
                     headerFound = true;
                     writePaintable(paintable);
                  }
               }

               endHeader();
            }
         }
      }

      if(footers.containsKey(id)) {
         Vector footer = (Vector) footers.get(id);
         boolean footerFound = false;
         StylePage page = null;

         for(int i = 0; i < pages.size() && !footerFound; i++) {
            page = (StylePage) pages.elementAt(i);

            for(int j = 0; j < page.getPaintableCount(); j++) {
               ReportElement el = page.getPaintable(j).getElement();

               if(footer.contains(el)) {
                  footerFound = true;
                  break;
               }
            }
         }

         if(footerFound) {
            for(int i = 512; i < 516; i++) {
               startHeader(i);

               for(int j = 0; j < page.getPaintableCount(); j++) {
                  Paintable paintable = page.getPaintable(j);

                  if(footer.contains(paintable.getElement())) {
                     footerFound = true;
                     writePaintable(paintable);
                  }
               }

               endHeader();
            }
         }
      }
   }

   /**
    * Test if an element is a body element.
    */
   public boolean isBodyElement(ReportElement elem) {
      // Returns false when the element belongs to any of the eight sheet areas or to any element
      // header or footer list. Each check is a linear contains scan, so it runs for every
      // paintable of every page.
      int[] areas = {256, 257, 258, 259, 512, 513, 514, 515};

      for(int i = 0; i < areas.length; i++) {
         Vector elems = sheet.getElements(areas[i]);

         if(elems.contains(elem)) {
            return false;
         }
      }

      Hashtable headers = sheet.getElementHeaders();
      Enumeration keys = headers.keys();

      while(keys.hasMoreElements()) {
         Vector header = (Vector) headers.get((String) keys.nextElement());

         for(int i = 0; i < header.size(); i++) {
            if(header.contains(elem)) {
               return false;
            }
         }
      }

      Hashtable footers = sheet.getElementFooters();
      keys = footers.keys();

      while(keys.hasMoreElements()) {
         Vector footer = (Vector) footers.get((String) keys.nextElement());

         for(int i = 0; i < footer.size(); i++) {
            if(footer.contains(elem)) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Write text paintable.
    */
   public void writeText(TextPaintable paintable, Rectangle bounds) {
      TextElementDef text = (TextElementDef) paintable.getElement();
      Font font = text.getFont();
      String val = paintable.getText();

      // In a header or footer, the element's raw text is used instead of the paintable's text
      // whenever it holds a {P, {N, {T or {D placeholder, so that getMetaInfo can turn these into
      // fields.
      if(inHeader && (text.getText().indexOf("{P") >= 0 ||
         text.getText().indexOf("{N") >= 0 ||
         text.getText().indexOf("{T") >= 0 ||
         text.getText().indexOf("{D") >= 0))
      {
         val = text.getText();
      }

      Color fg = text.getForeground();
      Color bg = text.getBackground();
      // \phpg and \pvpg make posx and posy relative to the page. A point position of x = 72 gives
      // \posx1440, which is 1 inch.
      writer.print("\\par \\pard");
      writer.print(" \\phpg");
      writer.print("\\posx" + (bounds.x * TWIP));
      writer.print("\\pvpg\\posy" + (bounds.y * TWIP));
      writer.print("{");

      // The background becomes character shading, using the colour's index from the table built in
      // prolog.
      if(bg != null) {
         writer.print("\\chcbpat" + colormap.get(bg));
      }

      writeParagraph(val, font, fg);
      writer.print("}");
   }

   /**
    * Writes font, style and colour control words, then the escaped text, turning each newline into
    * a paragraph break. The font index comes from fontmap, and the size is written in half-points,
    * so a 12 pt font gives \fs24.
    */
   protected void writeParagraph(Object val, Font font, Color fg) {
      String delimit = "";

      if(font != null) {
         writer.print("\\f" + fontmap.get(font) + "\\fs" + (font.getSize() * 2));

         if((font.getStyle() & Font.BOLD) != 0) {
            writer.print("\\b");
         }

         if((font.getStyle() & Font.ITALIC) != 0) {
            writer.print("\\i");
         }

         // underline
         if((font.getStyle() & 0x10) != 0) {
            switch(((StyleFont) font).getUnderlineStyle()) {
            case 4098:
            case 4099:
               writer.print("\\ulth");
               break;
            case 4113:
               writer.print("\\uld");
               break;
            case 4145:
            case 4193:
            case 4241:
               writer.print("\\uldash");
               break;
            case 8195:
               writer.print("\\uldb");
               break;
            default:
               writer.print("\\ul");
               break;
            }
         }

         // strikeline
         if((font.getStyle() & 0x20) != 0) {
            switch(((StyleFont) font).getStrikelineStyle()) {
            case 8195:
               writer.print("\\striked1");
               break;
            default:
               writer.print("\\strike");
               break;
            }
         }

         if((font.getStyle() & 0x40) != 0) {
            writer.print("\\super");
         }

         if((font.getStyle() & 0x80) != 0) {
            writer.print("\\sub");
         }

         if((font.getStyle() & 0x100) != 0) {
            writer.print("\\shad");
         }

         if((font.getStyle() & 0x200) != 0) {
            writer.print("\\scaps");
         }

         if((font.getStyle() & 0x400) != 0) {
            writer.print("\\caps");
         }

         // The space ends the last control word, so that text starting with a letter is not read
         // as part of it.
         delimit = " "; // add space due to many font attributes
      }

      // The test compares against the Color.black instance itself. Any other colour prints its
      // colormap index.
      if(fg != null && fg != Color.black) {
         writer.print("\\cf" + colormap.get(fg));
         delimit = " "; // add space due to color
      }

      writer.print(delimit);

      String value = val.toString();
      int newline;

      // Each line is escaped and passed through getMetaInfo separately. For example, "a\nb" prints
      // "a", then "\par ", then "b".
      while((newline = value.indexOf('\n')) >= 0) {
         writer.print(getMetaInfo(escapeText(value.substring(0, newline))));
         writer.print("\\par ");
         value = value.substring(newline + 1);
      }

      writer.print(getMetaInfo(escapeText(value)));
   }

   /**
    * Outside a header or footer, the string comes back unchanged. Inside one, {P…} becomes a PAGE
    * field and {N…} a NUMPAGES field. {D} and {T} become DATE and TIME fields with a picture
    * format, taken from the text after a comma or from the defaults below. The fldrslt part is the
    * text shown until the reader updates the field.
    */
   public String getMetaInfo(String str) {
      String val = str;

      if(inHeader) {
         // hard code the format
         String P1 = "{\\field{\\*\\fldinst {\\cs17  PAGE }}{\\fldrslt {\\cs17\\lang1024 1}}}";
         String N1 = "{\\field{\\*\\fldinst {\\cs17  NUMPAGES }}{\\fldrslt {\\cs17\\lang1024 1}}}";
         String D1 = "{\\field{\\*\\fldinst {\\cs17  DATE \\\\@ \"";
         String D3 = "MM/dd/yy";
         String D2 = "\" }}{\\fldrslt {\\cs17\\lang1024 04/15/99}}}";
         String T1 = "{\\field{\\*\\fldinst {\\cs17  TIME \\\\@ \"";
         String T3 = "h:mm AM/PM";
         String T2 = "\"}}{\\fldrslt {\\cs17\\lang1024 12:08 PM}}}";
         int startidx = 0;

         // replace page no
         while((startidx = val.indexOf("{P", startidx)) >= 0) {
            int endidx = val.indexOf("}", startidx);

            if(endidx < 0) {
               break;
            }

            val = val.substring(0, startidx) + P1 +
               val.substring(endidx + 1);
            startidx += P1.length();
         }

         // replace total no
         startidx = 0;

         while((startidx = val.indexOf("{N", startidx)) >= 0) {
            int endidx = val.indexOf("}", startidx);
            val = val.substring(0, startidx) + N1 +
               val.substring(endidx + 1);
            startidx += N1.length();
         }

         // replace date
         startidx = 0;

         // The format is used only when a comma comes before the closing brace. "{D,yyyy}" gives a
         // DATE field with picture yyyy, while "{D}" gets MM/dd/yy.
         while((startidx = val.indexOf("{D", startidx)) >= 0) {
            String format = D3;
            int endidx = val.indexOf(",", startidx);
            int endidx2 = val.indexOf("}", startidx);

            if(endidx >= 0 && endidx < endidx2) {
               format = val.substring(endidx + 1, endidx2);
            }

            val = val.substring(0, startidx) + D1 +
               format + D2 +
               val.substring(endidx2 + 1);
            startidx += D1.length() + format.length() + D2.length();
         }

         // replace time
         startidx = 0;

         while((startidx = val.indexOf("{T", startidx)) >= 0) {
            String format = T3;
            int endidx = val.indexOf(",", startidx);
            int endidx2 = val.indexOf("}", startidx);

            if(endidx >= 0 && endidx < endidx2) {
               format = val.substring(endidx + 1, endidx2);
            }

            val = val.substring(0, startidx) + T1 +
               format + T2 +
               val.substring(endidx2 + 1);
            startidx += T1.length() + format.length() + T2.length();
         }

         return val;
      }
      else {
         return val;
      }
   }

   /**
    * Write line paintable.
    */
   public void writeSeparator(SeparatorPaintable paintable, Rectangle bounds) {
      // Draws a zero-height line shape across the bounds at bounds.y, since top and bottom are
      // equal. The line properties come from the separator style, and shprslt adds a
      // drawing-object fallback that is pagewidth wide.
      SeparatorElementDef sep =
         (SeparatorElementDef) paintable.getElement();
      Color fg = sep.getForeground();

      writer.print("\\par \\pard");
      writer.print(" \\phpg");
      writer.print("\\posx" + (bounds.x * TWIP));
      writer.print(" \\pvpg");
      writer.print("\\posy" + (bounds.y * TWIP));
      writer.print("{");
      writer.print("{\\par}{\\shp{\\*\\shpinst" +
         "\\shpleft" + (bounds.x * TWIP) +
         "\\shptop" + (bounds.y * TWIP));
      writer.print("\\shpright" +  ((bounds.x + bounds.width) * TWIP) +
          "\\shpbottom" + (bounds.y * TWIP) +
          "\\shpwr1");
      writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
      writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
      writer.print(getLineProperty(sep.getStyle()));
      writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
      writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
      writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
      writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
      writer.print("}");
   }

   /**
    * Write text box.
    */
   public void writeTextBox(TextBoxElementDef box, Rectangle bounds) {
      // Corners are page-relative twips. For example, bounds (72, 72, 144, 36) give left 1440, top
      // 1440, right 4320 and bottom 2160.
      writer.print("{\\shp{\\*\\shpinst");
      writer.print("\\shpleft" + (bounds.x * TWIP) +
         "\\shptop" + (bounds.y * TWIP) +
         "\\shpright" + ((bounds.x * TWIP) + (bounds.width * TWIP)) +
         "\\shpbottom" + ((bounds.y * TWIP) + (bounds.height * TWIP)) +
         "\\shpbxpage\\shpbypage");

      // Only wrapping values 0, 1, 2, 3 and 256 write a \shpwr keyword. Any other value leaves the
      // reader's default wrapping.
      switch(box.getWrapping()) {
      case 0:
         writer.print("\\shpwr3");
         break;
      case 1:
         writer.print("\\shpwr2\\shpwrk1");
         break;
      case 2:
         writer.print("\\shpwr2\\shpwrk2");
         break;
      case 3:
         writer.print("\\shpwr2\\shpwrk0");
         break;
      case 256:
         writer.print("\\shpwr1");
         break;
      }

      writer.print("{\\sp{\\sn shapeType}{\\sv 202}}");
      writer.print("{\\sp{\\sn lineType}{\\sv 0}}");
      Insets padding = box.getPadding() ;

      // Padding in points is converted to EMU: 2 pt becomes 25400.
      if(padding != null) {
         writer.print("{\\sp{\\sn dyTextTop}{\\sv " + padding.top * EMU + "}}");
         writer.print("{\\sp{\\sn dxTextLeft}{\\sv " + padding.left * EMU + "}}");
         writer.print("{\\sp{\\sn dyTextBottom}{\\sv " + padding.bottom * EMU + "}}");
         writer.print("{\\sp{\\sn dxTextRight}{\\sv " + padding.right * EMU + "}}");
      }

      writeWrapSpace(box.getMargin());
      writer.print(getLineProperty(box.getBorder()));
      writer.print("{\\shptxt\\pard");
      writeAlignment(box.getTextAlignment());
      Color fg = box.getForeground();
      Color bg = box.getBackground();

      // The foreground is both the text colour index and the shape line colour. The line colour is
      // packed blue-green-red, so pure red gives 255 and pure blue gives 16711680.
      if(fg != null) {
         writer.print("\\cf" + colormap.get(fg));
         writer.print("{\\sp{\\sn linecolor}{\\sv " +
            (fg.getBlue() * 256 * 256 + fg.getGreen() * 256 + fg.getRed()) + "}}");
      }

      if(bg != null) {
         writer.print("{\\sp{\\sn fillColor}{\\sv " +
            (bg.getBlue() * 256 * 256 + bg.getGreen() * 256 + bg.getRed()) + "}}");
      }

      writer.print("{");
      // The appended newline makes writeParagraph end the box text with a \par.
      writeParagraph(box.getText() + "\n", box.getFont(), box.getForeground());
      // Closes the text group, shptxt, shpinst and shp groups, in that order.
      writer.print("}}}}");
   }

   /*
    * Write picture of painter.
    */
   public void writePainter(PainterPaintable paintable, Rectangle bounds) {
      // Text box elements become RTF shapes. Any other painter is drawn to a bitmap inside a
      // page-positioned paragraph, using the element's preferred size and its colours.
      PainterElementDef painter =
         (PainterElementDef) paintable.getElement();
      Painter dat = painter.getPainter();

      if(painter instanceof TextBoxElementDef) {
         writeTextBox((TextBoxElementDef) painter, bounds);
      }
      else {
         writer.print("\\par \\pard");
         writer.print(" \\phpg");
         writer.print("\\posx" + (bounds.x * TWIP));

         writer.print(" \\pvpg");
         writer.print("\\posy" + (bounds.y * TWIP));

         writer.print("{");
         writePainter(dat, painter.getPreferredSize(),
            painter.getForeground(), painter.getBackground(), bounds);
         writer.print("}");

      }
   }

   /*
    * Write table paintable.
    */
   public void writeTable(TablePaintable paintable, Rectangle bounds) {
      // Writes the header rows and columns plus the visible region of the table as RTF rows. Every
      // row is placed at the paintable's page position, and every cell is written with its
      // borders, alignment, shading, width and content.
      TableElementDef table = (TableElementDef) paintable.getElement();
      Font font = table.getFont();
      // use single table
      writer.print("{");
      TableLens data = paintable.getTable();
      Rectangle vbounds = paintable.getTableRegion();
      Hashtable spans = new Hashtable();

      // Rows between the header rows and the visible region are skipped by jumping the counter.
      // With 1 header row and vbounds.y = 10, row 0 is written and the next row is 10.
      for(int row = 0; row < vbounds.y + vbounds.height; row++) {
         if(row >= data.getHeaderRowCount() && row < vbounds.y) {
            row = vbounds.y; // draw only header and visible region
         }

         writer.print("\\trowd\\trgaph108");

         // use the smallest cell height in the row
         int height = 10000000;

         for(int col = 0; col < vbounds.x + vbounds.width; col++) {
            if(col >= data.getHeaderColCount() && col < vbounds.x) {
               col = vbounds.x; // draw only header and visible region
            }

            Rectangle rect = paintable.getCellBounds(row, col, false).getRectangle();
            height = rect.height < height ? rect.height : height;
         }

         writer.print("\\trrh-" + (height * TWIP));

         // each table has a separate placement
         writer.print("\\tphpg\\tposx" + (bounds.x * TWIP)
            + "\\tpvpg\\tposy" + (bounds.y * TWIP));

         writer.print("\\tdfrmtxtLeft187\\tdfrmtxtRight187");
         // set margin and spacing
         writer.print("\\trpaddl115\\trpaddr115\\trpaddfl3\\trpaddfr3 ");

         // header row
         if(row < data.getHeaderRowCount()) {
            writer.print("\\trhdr");
         }

         int x = bounds.x;
         int width = 0;

         for(int col = 0; col < vbounds.x + vbounds.width; col++) {
            if(col >= data.getHeaderColCount() && col < vbounds.x) {
               col = vbounds.x; // draw only header and visible region
            }

            int colspan = 1;

            // span
            Dimension span = data.getSpan(row, col);

            // At a span origin, every covered cell is recorded with its offset back to the origin
            // and the columns and rows left. A 2×2 span at column 1, row 0 records
            // (1,0)→(0,0,2,2), (2,0)→(-1,0,1,2), (1,1)→(0,-1,2,1) and (2,1)→(-1,-1,1,1).
            if(span != null && (span.height > 1 || span.width > 1)) {
               // vertical merge
               if(span.height > 1) {
                  writer.print("\\clvmgf");
               }

               // record the cells covered by the span
               for(int i = 0; i < span.height; i++) {
                  for(int j = 0; j < span.width; j++) {
                     spans.put(new Point(col + j, row + i),
                         new Rectangle(-j, -i, span.width - j, span.height - i));
                  }
               }

               colspan = span.width;
            }
            else if(spans.get(new Point(col, row)) != null) {
               Rectangle val = (Rectangle) spans.get(new Point(col, row));

               if(val.y == 0 || val.width > 1) {
                  continue;
               }

               // vertical merge
               if(val.y < 0) {
                  writer.print("\\clvmrg");
               }
            }

            // border
            if(row == 0) {
               int br = data.getRowBorder(row - 1, col);

               if(br != 0) {
                  Color bc = data.getRowBorderColor(row - 1, col);

                  if(bc != null) {
                     writer.print("\\clbrdrt" + getBorder(br) +
                                  "\\brdrcf" + colormap.get(bc));
                  }
               }
            }

            if(col == 0 || (data.getHeaderColCount() == 0 && col == vbounds.x)) {
               int bc = data.getColBorder(row, -1);

               if(bc != 0) {
                  Color color = data.getColBorderColor(row, -1);

                  if(color != null) {
                     writer.print("\\clbrdrl" + getBorder(bc) +
                                  "\\brdrcf" + colormap.get(color));
                  }
               }
            }

            // The bottom border is read from the last row the cell spans, and the right border
            // below from the last column it spans.
            int br = data.getRowBorder(row + (span == null ? 0 : span.height - 1), col);

            if(br != 0) {
               Color bc = data.getRowBorderColor(row, col);

               if(bc != null) {
                  writer.print("\\clbrdrb" + getBorder(br) +
                               "\\brdrcf" + colormap.get(bc));
               }
            }
            else if(row == vbounds.y + vbounds.height - 1) {
               // last visible row, use the bottom border of the table
               int last = data.getRowCount() - 1;
               br = data.getRowBorder(last, col);

               if(br != 0) {
                  Color bc = data.getRowBorderColor(last, col);

                  if(bc != null) {
                     writer.print("\\clbrdrb" + getBorder(br) +
                                  "\\brdrcf" + colormap.get(bc));
                  }
               }
            }

            int bc = data.getColBorder(row, col + (span == null ? 0 : span.width - 1));

            // right border is for each line that the cell spans
            if(bc != 0) {
               Color color = data.getColBorderColor(row, col);

               if(color != null) {
                  writer.print("\\clbrdrr" + getBorder(bc) +
                               "\\brdrcf" + colormap.get(color));
               }
            }

            // alignment
            int align = data.getAlignment(row, col);

            // Vertical alignment uses bits 8, 0x10 and 0x20 for top, centre and bottom, and the
            // first set bit wins. Horizontal alignment is handled by writeAlignment.
            if((align & 8) != 0) {
               writer.print("\\clvertalt ");
            }
            else if((align & 0x10) != 0) {
               writer.print("\\clvertalc ");
            }
            else if((align & 0x20) != 0) {
               writer.print("\\clvertalb ");
            }

            // background
            Color bg = data.getBackground(row, col);

            // The test compares against the Color.white instance itself. Null or that instance
            // writes no cell shading.
            if(bg != null && bg != Color.white) {
               writer.print("\\clcbpat" + colormap.get(bg));
            }

            // text flows left to right, top to bottom
            writer.print("\\cltxlrtb");
            // width accumulates each cell's width + 1, and \cellx is the running right edge.
            // Widths 50 and 80 give \clwWidth1020 \cellx1020, then \clwWidth1620 \cellx2640.
            Rectangle cellRect = paintable.getCellBounds(row, col, false).getRectangle();
            // compensate grid line to not leave gap between cell
            width += cellRect.width + 1;

            // cell width in twips
            writer.print("\\clftsWidth3\\clwWidth");
            writer.print((cellRect.width + 1) * TWIP  + "\\cellx" + width * TWIP);
            writer.print("\\phpg\\posx" + (bounds.x * TWIP));
            writer.print("\\pvpg\\posy" + (bounds.y * TWIP));

            writeAlignment(align);
            writer.print("\\li0\\ri0\\widctlpar\\intbl" +
               "\\tphpg\\tposx" + (bounds.x * TWIP)
               + "\\tpvpg\\tposy" + (bounds.y * TWIP));
            writer.print("\\dxfrtext187\\dfrmtxtx187\\dfrmtxty0\\aspalpha\\aspnum");

            writer.print("\\faauto\\adjustright\\rin0\\lin0 ");
            writer.print("{");
            // A Presenter registered for the value's class wraps it as a painter. Otherwise a
            // registered Format turns it into text. Components, images and painters become
            // embedded bitmaps, and anything else is written as text in the cell font, or the
            // table font when the cell has none.
            Object val = data.getObject(row, col);
            Color fg = data.getForeground(row, col);

            if(val != null) {
               Presenter vpresenter = table.getPresenter(val.getClass());

               if(vpresenter != null) {
                  val = new PresenterPainter(val, vpresenter);
               }
               else {
                  Format vfmt = table.getFormat(val.getClass());

                  if(vfmt != null) {
                     val = vfmt.format(val);
                  }
               }
            }

            if(val instanceof Component) {
               writePainter(new ComponentPainter((Component) val), null, fg, bg, null);
            }
            else if(val instanceof Image) {
               writePainter(new ImagePainter((Image) val), null, fg, bg, null);
            }
            else if(val instanceof Painter) {
               writePainter((Painter) val, null, fg, bg, null);
            }
            else if(val != null) {
               Font pfont = data.getFont(row, col);
               writeParagraph(val, pfont == null ? font : pfont, fg);
            }

            // \cell ends the cell and closes the group opened for its content. \row after the
            // column loop ends the table row.
            writer.print("\\cell}");
         }

         writer.print("\\row");
      }

      writer.print("}");
   }

   /**
    * Write tab paintable.
    */
   public void writeTab(TabPaintable paintable, Rectangle bounds) {
      // Draws the tab's fill as a horizontal line shape. A fill style of 0 writes nothing at all.
      TabElementDef tab = (TabElementDef) paintable.getElement();
      int fillStyle = tab.getFillStyle();

      if(fillStyle == 0) {
         return;
      }

      // The line sits just above the bottom of the text line. With bounds.y 100, font height 14
      // and line width 1, y = (100 + 14 − 1 − 1) × 20 = 2240 twips.
      int y = (int) (bounds.y + Common.getHeight(tab.getFont(), null) -
         Common.getLineWidth(fillStyle) - 1) * TWIP;
      Color fg = tab.getForeground();
      writer.print("\\par \\pard");
      writer.print(" \\phpg");
      writer.print("\\posx" + (bounds.x * TWIP));
      writer.print(" \\pvpg");
      writer.print("\\posy" + (bounds.y * TWIP));
      writer.print("{");
      writer.print("{\\par}{\\shp{\\*\\shpinst" +
         "\\shpleft" + (bounds.x * TWIP) +
         "\\shptop" + y);
      writer.print("\\shpright" +  ((bounds.x + bounds.width) * TWIP) +
          "\\shpbottom" + y +
          "\\shpwr1");
      writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
      writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
      writer.print(getLineProperty(tab.getFillStyle()));
      writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
      writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
      writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
      writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
      writer.print("}");
   }

   /**
    * Write section paintable.
    */
   public void writeSection(SectionPaintable paintable, Rectangle bounds) {
      // Stacks the section's bands downward from bounds.y and draws each non-zero band border as a
      // line shape. Top and bottom lines run across the bounds width, and left and right lines run
      // the band's height at the left and right edges.
      int count = paintable.getSectionBandCount();
      int y = bounds.y;

      for(int i = 0; i < count; i++) {
         SectionBand section = paintable.getSectionBand(i);
         // The band height is scaled by resolution into points, so 0.5 gives 36. With bands of 36
         // and 72 points, the second band starts at bounds.y + 36.
         int sheight = (int) (section.getHeight() * resolution);
         int style = section.getTopBorder();

         if(style != 0) {
            writer.print("\\par \\pard");
            writer.print(" \\phpg");
            writer.print("\\posx" + (bounds.x * TWIP));
            writer.print(" \\pvpg");
            writer.print("\\posy" + (y * TWIP));
            writer.print("{");
            writer.print("{\\par}{\\shp{\\*\\shpinst" +
               "\\shpleft" + (bounds.x * TWIP) +
               "\\shptop" + (y * TWIP));
            writer.print("\\shpright" +  ((bounds.x + bounds.width) * TWIP) +
                "\\shpbottom" + (y * TWIP) +
                "\\shpwr1");
            writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
            writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
            writer.print(getLineProperty(style));
            writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
            writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
            writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
            writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
            writer.print("}");
         }

         style = section.getLeftBorder();

         if(style != 0) {
            writer.print("\\par \\pard");
            writer.print(" \\phpg");
            writer.print("\\posx" + (bounds.x * TWIP));
            writer.print(" \\pvpg");
            writer.print("\\posy" + (y * TWIP));
            writer.print("{");
            writer.print("{\\par}{\\shp{\\*\\shpinst" +
               "\\shpleft" + (bounds.x * TWIP) +
               "\\shptop" + (y * TWIP));
            writer.print("\\shpright" +  ((bounds.x) * TWIP) +
                "\\shpbottom" + ((y + sheight) * TWIP) +
                "\\shpwr1");
            writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
            writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
            writer.print(getLineProperty(style));
            writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
            writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
            writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
            writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
            writer.print("}");
         }

         style = section.getBottomBorder();

         if(style != 0) {
            writer.print("\\par \\pard");
            writer.print(" \\phpg");
            writer.print("\\posx" + (bounds.x * TWIP));
            writer.print(" \\pvpg");
            writer.print("\\posy" + ((y + sheight) * TWIP));
            writer.print("{");
            writer.print("{\\par}{\\shp{\\*\\shpinst" +
               "\\shpleft" + (bounds.x * TWIP) +
               "\\shptop" + ((y + sheight) * TWIP));
            writer.print("\\shpright" +  ((bounds.x + bounds.width) * TWIP) +
                "\\shpbottom" + ((y + sheight) * TWIP) +
                "\\shpwr1");
            writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
            writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
            writer.print(getLineProperty(style));
            writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
            writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
            writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
            writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
            writer.print("}");
         }

         style = section.getRightBorder();

         if(style != 0) {
            writer.print("\\par \\pard");
            writer.print(" \\phpg");
            writer.print("\\posx" + ((bounds.x + bounds.width) * TWIP));
            writer.print(" \\pvpg");
            writer.print("\\posy" + (y * TWIP));
            writer.print("{");
            writer.print("{\\par}{\\shp{\\*\\shpinst" +
               "\\shpleft" + ((bounds.x + bounds.width) * TWIP) +
               "\\shptop" + (y * TWIP));
            writer.print("\\shpright" +  ((bounds.x + bounds.width) * TWIP) +
                "\\shpbottom" + ((y + sheight) * TWIP) +
                "\\shpwr1");
            writer.print("\\shpbxpage\\shpbypage{\\sp{\\sn shapeType}{\\sv 20}}");
            writer.print("{\\sp{\\sn shapePath}{\\sv 4}}}");
            writer.print(getLineProperty(style));
            writer.print("{\\shprslt{\\*\\do\\dobxcolumn\\dobypara");
            writer.print("\\dodhgt8192\\dpline\\dpptx0\\dppty0");
            writer.print("\\dpx0\\dpy0\\dpxsize" + pagewidth + "\\dpysize" + 30);
            writer.print("\\dplinecor0\\dplinecog0\\dplinecob0}}}");// line color
            writer.print("}");
         }

         y += sheight;
      }
   }

   /**
    * Write paintable.
    */
   public void writePaintable(Paintable paintable) {
      // Dispatches on the paintable's type. A type not listed writes only the trailing empty
      // paragraph below.
      Rectangle bounds = paintable.getBounds();

      if(paintable instanceof TextPaintable) {
         writeText((TextPaintable) paintable, bounds);
      }
      else if(paintable instanceof SeparatorPaintable) {
         writeSeparator((SeparatorPaintable) paintable, bounds);
      }
      else if(paintable instanceof PainterPaintable) {
         writePainter((PainterPaintable) paintable, bounds);
      }
      else if(paintable instanceof TabPaintable) {
         writeTab((TabPaintable) paintable, bounds);
      }
      else if(paintable instanceof TablePaintable) {
         writeTable((TablePaintable) paintable, bounds);
      }
      else if(paintable instanceof SectionPaintable) {
         writeSection((SectionPaintable) paintable, bounds);
      }

      // write return after paintable
      writer.print("\\par \\pard \\phpg\\posx100\\pvpg\\posy100{}");
   }

   /**
    * Bits 1, 2 and 4 select left, centre and right, checked in that order, so align 3 gives \ql.
    * With none of them set, nothing is written.
    */
   protected void writeAlignment(int align) {
      if((align & 1) != 0) {
         writer.print("\\ql ");
      }
      else if((align & 2) != 0) {
         writer.print("\\qc ");
      }
      else if((align & 4) != 0) {
         writer.print("\\qr ");
      }
   }

   /**
    * A null inset writes nothing. Otherwise each side is converted from points to EMU, e.g. 1 pt
    * becomes 12700.
    */
   protected void writeWrapSpace(Insets insets) {
       if (insets == null) {
          return;
       }
      writer.print("{\\sp{\\sn dyWrapDistTop}{\\sv " + insets.top * EMU + "}}");
      writer.print("{\\sp{\\sn dxWrapDistLeft}{\\sv " + insets.left * EMU + "}}");
      writer.print("{\\sp{\\sn dyWrapDistBottom}{\\sv " + insets.bottom * EMU + "}}");
      writer.print("{\\sp{\\sn dxWrapDistRight}{\\sv " + insets.right * EMU + "}}");
   }
   
   /**
    * Paints the painter into an image, then embeds it as an uncompressed 24-bit device-independent
    * bitmap in hex inside a \pict group. size, when positive, overrides the preferred size unless
    * it was clamped to bounds.
    */
   protected void writePainter(Painter dat, Size size, Color fg, Color bg, Rectangle bounds) { 
      Dimension psize = dat.getPreferredSize();
      Dimension osize = null;

      // A ScaledPainter also gets a display goal size in twips: a 2 × 1 size at resolution 72
      // gives \picwgoal2880\pichgoal1440.
      if(dat instanceof ScaledPainter) {
         osize = new Dimension(
            (int) (((ScaledPainter) dat).getSize().width * resolution * TWIP),
            (int) (((ScaledPainter) dat).getSize().height * resolution * TWIP));
      }

      boolean sized = false;

      // negative width/height is relative to the page width
      if(psize.width < 0) {
         // A negative size is a fraction of the printable width in thousandths. With pagewidth
         // 9360, -500 gives 500 × 9360 / 20 / 1000 = 234 points, and -1000 gives the full 468.
         psize.width = -psize.width * pagewidth / TWIP / 1000;

         if(bounds != null && psize.width > bounds.width) {
            psize.width = bounds.width;
            sized = true;
         }
      }

      if(psize.height < 0) {
         psize.height = -psize.height * pagewidth / TWIP / 1000;

         if(bounds != null && psize.height > bounds.height) {
            psize.height = bounds.height;
            sized = true;
         }
      }

      if(size != null && size.width > 0 && size.height > 0 && !sized) {
         psize.width = (int) size.width;
         psize.height = (int) size.height;
      }

      // The image is first filled with the background colour and then painted in the foreground
      // colour at full size.
      Image img = Common.createImage(psize.width, psize.height);

      // paint image
      Graphics g = img.getGraphics();
      g.setColor(bg);
      g.fillRect(0, 0, psize.width, psize.height);
      g.setColor(fg);
      dat.paint(g, 0, 0, psize.width, psize.height);
      g.dispose();

      // Each bitmap row is 3 bytes per pixel, rounded up to an even count. A width of 5 gives 15
      // bytes, written as 16.
      writer.println("{\\pict\\dibitmap0\\wbmbitspixel24\\wbmplanes1\\wbmwidthbytes"
         + ((int)Math.ceil((psize.width * 3) / 2.)) * 2);
      writer.print("\\picw" + psize.width + "\\pich" + psize.height);

      if(sized) {
         writer.print("\\picscalex100\\picscaley100");
      }

      // scale image
      if(!sized && size != null && size.width > 0 && size.height > 0) {
         // psize was set from size just above, so the scale is about 100. A width of 100.6 on a
         // 100-pixel image gives 100.
         writer.print("\\picscalex" + (int) (size.width * 100 / psize.width) +
            "\\picscaley" + (int) (size.height * 100 / psize.height));
      }

      if(osize != null) {
         writer.print("\\picwgoal" + osize.width + "\\pichgoal" + osize.height);
      }

      // bitmap info header
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
   	// The 40-byte bitmap info header is written little-endian through write, field by field in the
   	// standard order.
   	write(stream, 40, 4); // header size
   	write(stream, psize.width, 4);
   	write(stream, psize.height, 4);
   	write(stream, 1, 2); // 1 plane (no separator planes)
   	write(stream, 24, 2); // bit per pixel
   	write(stream, 0, 4); // compression (none)
   	write(stream, 0, 4); // image size, zero for uncompressed
   	write(stream, 2835, 4); // (72 dpi * 100./2.54 == 2835) pixels per meter
   	write(stream, 2835, 4); // (72 dpi * 100/2.54 == 2835)
   	write(stream, 0, 4); // colors used
   	write(stream, 0, 4); // important colors

      // append the pixel data
   	try {
   		// If the pixel data fails, the error is logged and the picture keeps only its header.
   		stream.write(Util.getImageBytesRGB(new PixelConsumer(img), Color.white));
   	}
      catch(Exception e) {
         ReportLog.print(e);
   	}

      // convert byte[] to hex string (each byte to 2 character)
      byte[] bytes = stream.toByteArray();
      StringBuffer buffer = new StringBuffer();

      // Each byte becomes two lowercase hex digits, high nibble first, so 0xA7 gives "a7". Masking
      // with an int mask keeps negative bytes within 0–255.
      for(int i = 0; i < bytes.length; i++) {
         int bitmask = 0xF0;

         for(int j = 0; j < 2; j++) {
            int digit = (bytes[i] & bitmask) >> ((1 - j) * 4);
            buffer.append(digit < 10 ? (char)('0' + digit) :
               (char) ('a' + digit - 10));
            bitmask >>= 4;
         }
      }

      String hexStr = buffer.toString();

      // write hex string to stream in lines of 80 characters
      final int LNSIZE = 80;

      // Each chunk of at most 80 characters starts on a new line. The reader ignores line breaks
      // within the hex data.
      for(int i = 0; i < hexStr.length(); i += LNSIZE) {
         try {
            writer.println("");
            String ln = hexStr.substring(
               i, i + Math.min(hexStr.length() - i, LNSIZE));
            writer.print(ln);
         }
         catch(Exception e) {
            ReportLog.print(e);
         }
      }

      writer.println("}");
   }

   /**
    * Write the value as bytenum bytes, least significant byte first.
    */
   protected void write(OutputStream output, int value, int bytenum) {
      // Writes the low bytenum bytes least significant first, so 2835 (0x0B13) becomes 0x13, 0x0B,
      // 0x00, 0x00. A failing byte is logged and the loop goes on to the next one.
      int mask = 0xFF;

      for(int i = 0; i < bytenum; i++) {
         try {
            output.write((value & mask) >> i * 8);
         }
         catch(Exception e) {
            ReportLog.print(e);
         }

         mask <<= 8;
      }
   }

   /**
    * Maps a line style code to shape line properties, with widths in EMU: 12700 is 1 pt, 25400 is
    * 2 pt, 38100 is 3 pt and 6350 is 0.5 pt. Style 0 turns the line off, and an unknown code
    * returns an empty string so the reader's defaults apply.
    */
   protected String getLineProperty(int style) {
      switch(style) {
      case 0:
         return "{\\sp{\\sn fLine}{\\sv 0}}";
      case 4097:
         return "{\\sp{\\sn lineWidth}{\\sv 12700}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}";
      case 4098:
         return "{\\sp{\\sn lineWidth}{\\sv 25400}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}";
      case 4099:
         return "{\\sp{\\sn lineWidth}{\\sv 38100}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}";
      case 4113:
         return "{\\sp{\\sn lineWidth}{\\sv 12700}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}{\\sp{\\sn lineDashing}{\\sv 2}}";
      case 4145:
         return "{\\sp{\\sn lineWidth}{\\sv 12700}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}{\\sp{\\sn lineDashing}{\\sv 1}}";
      case 4193:
         return "{\\sp{\\sn lineWidth}{\\sv 12700}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}{\\sp{\\sn lineDashing}{\\sv 10}}";
      case 4241:
         return "{\\sp{\\sn lineWidth}{\\sv 12700}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}{\\sp{\\sn lineDashing}{\\sv 8}}";
      case 8195:
         return "{\\sp{\\sn lineWidth}{\\sv 38100}}" +
            "{\\sp{\\sn lineStyle}{\\sv 1}}";
      case 24578:
         return "{\\sp{\\sn lineWidth}{\\sv 25400}}" +
            "{\\sp{\\sn lineStyle}{\\sv 3}}";
      case 24579:
         return "{\\sp{\\sn lineWidth}{\\sv 38100}}" +
            "{\\sp{\\sn lineStyle}{\\sv 3}}";
      case 40962:
         return "{\\sp{\\sn lineWidth}{\\sv 25400}}" +
            "{\\sp{\\sn lineStyle}{\\sv 2}}";
      case 40963:
         return "{\\sp{\\sn lineWidth}{\\sv 38100}}" +
            "{\\sp{\\sn lineStyle}{\\sv 2}}";
      case 266240:
         return "{\\sp{\\sn lineWidth}{\\sv 3275}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}";
      case 528384:
         return "{\\sp{\\sn lineWidth}{\\sv 6350}}" +
            "{\\sp{\\sn lineStyle}{\\sv 0}}";
      default:
         return "";
      }
   }

   /**
    * Maps the same style codes to RTF border kinds. Any code not listed gets a single border.
    */
   protected String getBorder(int style) {
      switch(style) {
      case 4097:
      case 266240:
      case 528384:
         return "\\brdrs";
      case 4098:
      case 4099:
         return "\\brdrth";
      case 4113:
         return "\\brdrdot";
      case 4145:
      case 4193:
      case 4241:
         return "\\brdrdash";
      case 8195:
         return "\\brdrdb";
      case 24578:
      case 24579:
      case 40962:
      case 40963:
          return "\\brdrsh";
      default:
         return "\\brdrs";
      }
   }

   /**
    * Adds a colour only the first time it is seen; Color equality is by value. Its index is the
    * map size + 1, so the first colour is \cf1. It is called only from prolog while the \colortbl
    * group is open.
    */
   protected void writeColorTable(Color color) {
      if(color != null) {
         if(colormap.get(color) == null) {
            colormap.put(color, new Integer(colormap.size() + 1));
            writer.print("\\red" + color.getRed() + "\\green" + color.getGreen() +
               "\\blue" + color.getBlue() + ";");
         }
      }
   }

   /**
    * Logical Java font names are matched case-insensitively, so "SansSerif" becomes Helvetica. Any
    * other name is written as it is.
    */
   protected String getFontName(Font font) {
      String val = font.getName();
      Object name = fontnames.get(val.toLowerCase());

      return name == null ? val : name.toString();
   }

   /**
    * Escapes backslashes everywhere, and braces only outside headers and footers, because
    * getMetaInfo needs the braces of placeholders such as {P} to find them.
    */
   private String escapeText(String str) {
      StringBuffer buf = new StringBuffer();

      for(int i = 0; i < str.length(); i++) {
         char c = str.charAt(i);

         if(c == '\\' || (!inHeader && (c == '{' || c == '}'))) {
            buf.append('\\').append(c);
         }
         else if(c > 127) {
            buf.append("\\u").append((int) (short) c).append('?');
         }
         else {
            buf.append(c);
         }
      }

      return buf.toString();
   }

   /**
    * Registers each cell's font that is not yet in fontmap and returns the next free index. It
    * advances only for newly added fonts, and null cell fonts are skipped.
    */
   private int writeTableFonts(TableLens table, int fontIndex) {
      for(int row = 0; row < table.getRowCount(); row++) {
         for(int col = 0; col < table.getColCount(); col++) {
            Font cfont = table.getFont(row, col);

            if(cfont != null && fontmap.get(cfont) == null) {
               fontmap.put(cfont, new Integer(fontIndex));
               writer.print("{\\f" + fontIndex + "\\fcharset0\\fprq2 " +
                  getFontName(cfont) + ";}");
               fontIndex++;
            }
         }
      }

      return fontIndex;
   }

   /**
    * Converts the page size to twips: 8.5 × 11 at resolution 72 gives 12240 by 15840.
    */
   private void setPageSize(float width, float height) {
      pagesize = new Dimension((int) (width * resolution * TWIP),
         (int) (height * resolution * TWIP));
   }

   /**
    * Multiplier from report units to points. Margins, paper and band sizes are multiplied by it
    * and then by TWIP.
    */
   public int resolution = 72;
   private static final int EMU = 12700; // 12700 EMU = 1 pt

   protected PrintWriter writer;
   protected OutputStream output;
   /**
    * Font to RTF \f index, filled by prolog and read by writeParagraph.
    */
   Hashtable fontmap = new Hashtable();
   /**
    * Color to colour table index, starting at 1, filled by writeColorTable during prolog.
    */
   Hashtable colormap = new Hashtable();
   /**
    * Paper size in twips. It starts as letter portrait and is replaced by setPageSize in write.
    */
   public Dimension pagesize =
      new Dimension((int) (8.5 * resolution * TWIP), (11 * resolution * TWIP));
   /**
    * Printable width in twips, set by prolog. It sizes the drawing fallbacks and resolves negative
    * painter sizes.
    */
   int pagewidth;
   /**
    * Maps lower-cased Java logical font names to the family names written into the font table.
    */
   private static Hashtable fontnames = new Hashtable();
   static {
      fontnames.put("dialog", "Helvetica");
      fontnames.put("dialoginput", "Courier");
      fontnames.put("serif", "Times");
      fontnames.put("sansserif", "Helvetica");
      fontnames.put("monospaced", "Courier");
      fontnames.put("timesroman", "Times");
      fontnames.put("courier", "Courier");
      fontnames.put("helvetica", "Helvetica");
   }

   protected ReportSheet sheet;
   /**
    * StylePage objects laid out by write. They are read by writeHeaderFooter, writeBody and
    * writeElementHeader.
    */
   Vector pages = new Vector();
   /**
    * Set by startHeader and cleared by endHeader. writeText, escapeText and getMetaInfo read it.
    */
   boolean inHeader = false;
}
