package com.garravan.kemro.kvs.base.controlls.xml;

import com.ibm.log4j.Category;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.parser.ValidatingParser;
import com.sun.xml.tree.SimpleElementFactory;
import com.sun.xml.tree.XmlDocument;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.w3c.dom.Node;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Stellt statische Methoden zum Parsen von XML-Dateien (XMLMask) zur Verfügung.
 * XmlTool.createDocument() erwartet als Parameter ein:<br>
 * <ul>
 * <li>InputSource</li>
 * <li>ein optionales InputStream mit zusätzlichen Zuordnungen
 * von Tag-Namen zu Klassennamen</li>
 * <li>ein ErrorHandler der bei SAX Exceptions angesprochen wird</li>
 * </ul>
 *
 * Der SimpleElementFactory wird mit dem ClassLoader von XmlTool
 * initialisiert, über den die Elementklassen geladen werden.
 *
 * @see com.garravan.kemro.kvs.base.controlls.xml.TitleElement
 */
public class XmlTool {

    /** Category für das Log4J Logging. */
    private static Category CAT = Category.getInstance(
            XmlTool.class
                    .getName());

    /** Properties mit allen bekannten Tags und den zugehörigen Klassennamen. */
    public static Properties defaultProps = new Properties();

    static {
        // Built-in tag mappings; VAR and VARGROUP both map to the same element class.
        defaultProps.put("VARDEF",
           "com.garravan.kemro.kvs.base.controlls.xml.BaseElement");
        defaultProps.put("TITLE",
           "com.garravan.kemro.kvs.base.controlls.xml.TitleElement");
        defaultProps.put("VAR",
           "com.garravan.kemro.kvs.base.controlls.xml.VarElement");
        defaultProps.put("VARGROUP",
           "com.garravan.kemro.kvs.base.controlls.xml.VarElement");
    }

    /**
     * Liest zusätzliche Tag-Zuordnungen aus dem InputStream in die
     * Properties defaultProps und parst die InputSource mit der XML-Datei.
     * Es gehört zb. der Key VAR zum Value com.garravan.kemro.kvs.base.controlls.xml.VarElement
     * @param inputSource org.xml.sax.InputSource
     * @param inputStream java.io.InputStream
     * @param errorHandler org.xml.sax.ErrorHandler
     * @return Das DOM Document des Parsers
     * @throws SAXException Ausnahme-Behandlung
     * @throws IOException Ausnahme-Behandlung
     */
    public static XmlDocument createDocument(InputSource     inputSource,
                                              InputStream    inputStream,
                                              ErrorHandler   errorHandler)
       throws SAXException, IOException
    {
        // props is the shared static defaultProps itself, not a copy. Entries loaded from
        // inputStream stay for every later call, and equal keys overwrite the built-in mappings.
        Properties props = defaultProps;

        // With a null stream, only the mappings already in defaultProps are used.
        if(inputStream != null){
            props.load(inputStream);
        }
        return createDocument(inputSource, errorHandler, props);
    }

    /**
     * Liest eine InputSource mit der XML-Datei und einen ErrorHandler.
     * Die Tags in den Properties werden auf die angegebenen Klassen abgebildet.
     * @param inputSource org.xml.sax.InputSource
     * @param errorHandler org.xml.sax.ErrorHandler
     * @param props Properties mit Key=TAG-Name Value= Klassenname
     * @return Das DOM Document des Parsers
     * @throws SAXException Ausnahme-Behandlung
     * @throws IOException Ausnahme-Behandlung
     */
    public static XmlDocument createDocument(InputSource        inputSource,
                                              ErrorHandler      errorHandler,
                                              Properties        props)
       throws SAXException, IOException
    {
        try {
            XmlDocumentBuilder doc = new XmlDocumentBuilder();

            // Instantiate the parser.
            Parser parser = new ValidatingParser();
            // Element classes are loaded through XmlTool's class loader, so each class named in
            // props must be reachable from it.
            SimpleElementFactory factory = new SimpleElementFactory();
            factory.addMapping(props,
                               XmlTool.class.
                               getClassLoader());
            doc.setElementFactory(factory);

            // Setup the parser to use my document handler and to
            // use my catalog resolver to resolve external entities.
            parser.setErrorHandler(errorHandler);
            parser.setEntityResolver(new Resolver());
            parser.setDocumentHandler(doc);

            // Parse the document.
            parser.parse(inputSource);

            // Return the resulting in-memory XML document.
            return doc.getDocument();
        }
        catch(SAXParseException sax1){
            // SAXParseException is rethrown without logging. It is a subclass of SAXException, so
            // this catch must stay above the next one; Java rejects the reverse order as
            // unreachable.
            throw sax1;
        }
        catch(SAXException sax2){
            // Other SAX and IO failures are logged with their stack trace and then rethrown
            // unchanged.
            CAT.error("SAX exception in XmlTool: " + sax2.getMessage(), sax2);
            throw sax2;
        }
        catch(IOException ioex){
            CAT.error("IO exception in XmlTool: " + ioex.getMessage(), ioex);
            throw ioex;
        }
    }

    /**
     * Setzt den SimpleElementFactory, anhand eines InputStreams mit allen VARDEF
     * Tags in das XMLDocument und gibt es als neues XMLDocument zurück.
     * @param doc com.sun.xml.tree.XmlDocument
     * @param inputStream java.io.InputStream
     * @param errorHandler org.xml.sax.ErrorHandler
     * @return com.sun.xml.tree.XmlDocument
     * @throws IOException Ausnahme-Behandlung
     */
    public static XmlDocument createDocument(XmlDocument    doc,
                                               InputStream  inputStream,
                                               ErrorHandler errorHandler)
       throws IOException
    {
        try
        {
            // Same shared table as in the first overload, so loaded mappings persist here too.
            Properties props = defaultProps;
            if(inputStream != null){
                props.load(inputStream);
            }
            SimpleElementFactory factory = new SimpleElementFactory();
            factory.addMapping(props,
                               XmlTool.class.
                               getClassLoader());
            // The same factory is set on the source document and on the new document.
            doc.setElementFactory(factory);

            XmlDocument newDoc = new XmlDocument();
            newDoc.setElementFactory(factory);
            // Only the first top-level child is moved; any further top-level nodes stay in doc.
            Node topNode = doc.getFirstChild();
            // The owner must change before appendChild, because DOM rejects appending a node owned
            // by another document.
            newDoc.changeNodeOwner(topNode);
            newDoc.appendChild(topNode);

            return newDoc;
        }
        catch(IOException ioex){
            CAT.error("IO exception in XmlTool: " + ioex.getMessage(), ioex);
            throw ioex;
        }
    }

    /**
     * Klasse die zu Debugzwecken alle XML-Elemente untereinander schreibt.
     */
    static public class DocHandler implements DocumentHandler {

        public void characters(char[] ch, int start, int length) throws SAXException {
            System.out.println("characters " + String.valueOf(ch, start, length));
        }

        public void endDocument() throws SAXException {
            System.out.println("enddoc");
        }

        public void endElement(String name) throws SAXException {
            System.out.println("end elem " + name);
        }

        /**
         * Ignorable whitespace and the locator are dropped without output.
         */
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        public void processingInstruction(String target, String data) throws SAXException {
            // Only the data is printed, not the target.
            System.out.println("processinstr " + data);
        }

        public void setDocumentLocator(Locator locator) {
        }

        public void startDocument() throws SAXException {
            System.out.println("startdoc");
        }

        public void startElement(String name, AttributeList attrs) throws SAXException {
            System.out.println("startelem " + name);
        }
    }

    /**
     * Klasse die zu Debugzwecken alle XML-Fehler untereinander schreibt.
     */
    static public class ErrorPrinter implements ErrorHandler {
        /**
         * None of these callbacks throws, so this handler itself never stops a parse.
         */
        public void error(SAXParseException ex) {
            message("Error (recoverable)", ex);
        }

        public void warning(SAXParseException ex) {
            message("Warning", ex);
        }

        public void fatalError(SAXParseException ex) {
            message("FATAL ERROR", ex);
        }

        /**
         * Each fragment becomes its own log entry, eight error entries per reported problem.
         */
        private void message(String label, SAXParseException ex) {
            CAT.error("** ");
            CAT.error(label);
            CAT.error("   URI = ");
            CAT.error(ex.getSystemId());
            CAT.error(" Line = ");
            CAT.error("" + ex.getLineNumber());
            CAT.error("   Message = ");
            CAT.error(ex.getMessage());
        }
    }

}
