/*
 * Holds the display and limit settings of one process variable, identified by an SvId, and moves
 * them to and from an XML "Sv" element. Name and IEC type lookups go through HmiVariableService:
 * the host-specific service when a target host was given at construction, the default service
 * otherwise. setData fills the fields from an element node. getXML and toString write the same
 * tags back, except that getXML and toString also emit an IECType that setData ignores and
 * re-derives. Limits, warnings, tolerances and the set mean are untyped Objects, rendered through
 * their string form.
 */
package com.garravan.kemro.plc.network;

import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import org.w3c.dom.Node;

public class PdSvData {

    /**
     * Set either directly by setSvId or by name resolution in setData; the XML writers turn it
     * back into a name through the variable service.
     */
    private SvId svId;
    /**
     * Neither this count nor m_sampleCnt is read by setData or written by getXML or toString; both
     * change only through their setters.
     */
    private int flMeanValCount = 50;
    private int m_sampleCnt = 50;
    /**
     * The constructor and setData store Floats here (setData stores a Double for setMean), but the
     * setters accept any object. The writers concatenate the value, so a null prints as "null".
     */
    private Object lowerTol;
    private Object upperTol;
    private Object lowerWarn;
    private Object upperWarn;
    private Object lowerLimit;
    private Object upperLimit;
    /**
     * setData falls back to 0, not to this default, when the Color element is missing or
     * unparsable.
     */
    private int color = 16777215;
    private boolean dispScale = false;
    /**
     * Starts at 9 from the constructor and is replaced by a service lookup in setSvId and setData,
     * becoming 0 when that lookup fails.
     */
    private int iecType;
    private Object setMean;
    private boolean m_visible = true;

    /**
     * A null host selects the default HmiVariableService; see isTargetSet.
     */
    private String m_targetHost;


    public PdSvData(){
        this(null);
    }

    /**
     * Seeds every lower bound and the set mean with Float 0, and every upper bound with Float
     * 99999.
     */
    public PdSvData(final String target) {
        super();
        m_targetHost = target;
        iecType = 9;
        lowerLimit = new Float(0);
        upperLimit = new Float(99999);
        lowerTol = new Float(0);
        upperTol = new Float(99999);
        upperWarn = new Float(99999);
        lowerWarn = new Float(0);
        setMean=new Float(0);
    }

    /**
     * The id is stored before the lookup, so it stays set even when the lookup throws; any such
     * exception only resets iecType to 0 and is not propagated.
     */
    public void setSvId(SvId svId) {
        this.svId = svId;

        try {
            if(isTargetSet()){
                iecType = HmiVariableService.getService(m_targetHost).get(this.svId).getIecType();
            }else {
                iecType = HmiVariableService.getService().get(this.svId).getIecType();
            }
        }
        catch(Exception ex){
            iecType=0;
        }
    }

    public void setFlMeanValCount(int flMeanValCount) {
        this.flMeanValCount = flMeanValCount;
    }

    public void setLowerTol(Object lowerTol) {
        this.lowerTol = lowerTol;
    }

    public void setUpperTol(Object upperTol) {
        this.upperTol = upperTol;
    }

    public void setLowerWarn(Object lowerWarn) {
        this.lowerWarn = lowerWarn;
    }

    public void setLowerLimit(Object lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setUpperLimit(Object upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setUpperWarn(Object upperWarn) {
        this.upperWarn = upperWarn;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDispScale(boolean dispScale) {
        this.dispScale = dispScale;
    }

    public void setIecType(int iecType) {
        this.iecType = iecType;
    }

    /**
     * SvName is resolved first, and a failure there throws before any field changes. A later IEC
     * type failure throws after color, dispScale and m_visible were already updated, leaving the
     * limits and set mean at their old values.
     */
    public void setData(ElementNode node)throws VarNotExistException {
        String varName=null;
        try {
            // A missing SvName element or text node raises inside this chain while varName is
            // still null, so the exception without a name is thrown.
            varName=node.getElementsByTagName("SvName").item(0).getFirstChild().getNodeValue();
            if(isTargetSet()){
                svId = HmiVariableService.getService(m_targetHost).getVarId(varName);
            }else {
                svId = HmiVariableService.getService().getVarId(varName);
            }
        }
        catch (Exception e){
            if(varName==null){
                throw new VarNotExistException();
            }
            else {
                throw new VarNotExistException(varName);
            }
        }

        try {
            //get color
            color=(Integer.valueOf(node.getElementsByTagName("Color").item(0).getFirstChild().getNodeValue())).intValue();
        }
        catch (Exception e) {
            color=0;
        }

        try {
            // Boolean.valueOf gives true only for "true" in any case, so text like "yes" quietly
            // becomes false; only a missing element or text reaches the catch.
            dispScale=(Boolean.valueOf(node.getElementsByTagName("DispScale").item(0).getFirstChild().getNodeValue())).booleanValue();
        }
        catch (Exception e) {
            dispScale=false;
        }

        try {
            // Unlike dispScale, a missing Visible element leaves the variable visible, while
            // present text other than "true" hides it.
            m_visible=(Boolean.valueOf(node.getElementsByTagName("Visible").item(0).getFirstChild().getNodeValue())).booleanValue();
        }
        catch (Exception e) {

            m_visible= true;
        }

        try{
            if(isTargetSet()){
                // Looks the type up by the name read from SvName rather than by the resolved svId.
                iecType=HmiVariableService.getService(m_targetHost).getVariable(varName).getIecType();
            }else {
                iecType=HmiVariableService.getService().getVariable(varName).getIecType();
            }
        }
        catch(Exception ex) {
            iecType=0;
            throw new VarNotExistException("IecType not valid for Variable "+varName);
        }

        try {
            // Each bound is parsed as a Float and falls back to 0.0 when missing, so an absent
            // UpperLimit becomes 0.0 rather than the constructor's 99999.
            lowerLimit=Float.valueOf(node.getElementsByTagName("LowerLimit").item(0).getFirstChild().getNodeValue());
        }
        catch (Exception e) {
            lowerLimit=new Float(0.0);
        }
        try {
            upperLimit=Float.valueOf(node.getElementsByTagName("UpperLimit").item(0).getFirstChild().getNodeValue());
        }
        catch (Exception e) {
            upperLimit=new Float(0.0);
        }
        try {
            lowerWarn=Float.valueOf(node.getElementsByTagName("LowerWarn").item(0).getFirstChild().getNodeValue());
        }
        catch (Exception e) {
            lowerWarn=new Float(0.0);
        }
        try {
            upperWarn=Float.valueOf(node.getElementsByTagName("UpperWarn").item(0).getFirstChild().getNodeValue());
        }
        catch(Exception e) {
            upperWarn=new Float(0.0);
        }
        try {
            lowerTol=Float.valueOf(node.getElementsByTagName("LowerTol").item(0).getFirstChild().getNodeValue());
        }
        catch(Exception e) {
            lowerTol=new Float(0.0);
        }
        try {
            upperTol=Float.valueOf(node.getElementsByTagName("UpperTol").item(0).getFirstChild().getNodeValue());
        }
        catch(Exception e) {
            upperTol=new Float(0.0);
        }
        try {
            // Parsed as a Double, unlike the other bounds, so "1.5" stores Double 1.5; the
            // fallback is still a Float 0.0.
            setMean=Double.valueOf(node.getElementsByTagName("SetMean").item(0).getFirstChild().getNodeValue());
        }
        catch (Exception e) {
            setMean=new Float(0.0);
        }
    }

    public SvId getSvId() {
        return svId;
    }

    public int getFlMeanValCount() {
        return flMeanValCount;
    }

    public Object getLowerTol() {
        return lowerTol;
    }

    public Object getUpperTol() {
        return upperTol;
    }

    public Object getLowerWarn() {
        return lowerWarn;
    }

    public Object getLowerLimit() {
        return lowerLimit;
    }

    public Object getUpperLimit() {
        return upperLimit;
    }

    public Object getUpperWarn() {
        return upperWarn;
    }

    public int getColor() {
        return color;
    }

    public boolean isDispScale() {
        return dispScale;
    }

    public int getIecType() {
        return iecType;
    }

    public void setSetMean(Object setMean) {
        this.setMean = setMean;
    }

    public Object getSetMean(){
        return setMean;
    }

    /**
     * The root "Sv" and an empty SvName element are attached before the name lookup. If that
     * lookup throws, the returned document holds only those two elements; otherwise every tag is
     * filled in the order setData can read back.
     */
    public XmlDocument getXML(){
        XmlDocument doc=null;
        doc=new XmlDocument();
        Node varNode=null;
        Node varText=null;
        ElementNode qNode= (ElementNode) doc.createElement("Sv");
        doc.appendChild(qNode);

        varNode=doc.createElement("SvName");
        qNode.appendChild(varNode);
        try{
            if(isTargetSet()){
                varText=doc.createTextNode(HmiVariableService.getService(m_targetHost).getVarName(svId));
                varNode.appendChild(varText);
            }else {
                varText=doc.createTextNode(HmiVariableService.getService().getVarName(svId));
                varNode.appendChild(varText);
            }

            varNode=doc.createElement("Color");
            // Concatenation writes the decimal form, for example 255 as "255", which
            // Integer.valueOf in setData parses again.
            varText=doc.createTextNode(color+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("DispScale");
            varText=doc.createTextNode(dispScale+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("Visible");
            varText=doc.createTextNode(m_visible+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            // Written for readers of the XML only; setData ignores this tag and re-derives the
            // type from the variable service.
            varNode=doc.createElement("IECType");
            varText=doc.createTextNode(iecType+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("LowerLimit");
            // Float 0 renders as "0.0", which Float.valueOf in setData reads back as the same
            // value.
            varText=doc.createTextNode(lowerLimit+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("UpperLimit");
            varText=doc.createTextNode(upperLimit+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("LowerWarn");
            varText=doc.createTextNode(lowerWarn+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("UpperWarn");
            varText=doc.createTextNode(upperWarn+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("LowerTol");
            varText=doc.createTextNode(lowerTol+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("UpperTol");
            varText=doc.createTextNode(upperTol+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);

            varNode=doc.createElement("SetMean");
            varText=doc.createTextNode(setMean+"");
            varNode.appendChild(varText);
            qNode.appendChild(varNode);
        }
        catch(Exception e) {
            // keep the partially built document
        }
        return doc;
    }

    /**
     * Builds the same tags as getXML as plain text, each on a new line. On any exception, such as
     * a failing name lookup, the whole result is replaced by "error" rather than kept partial.
     */
    public String toString() {
        StringBuffer sBuff=null;
        //Start Sv
        try{
            sBuff=new StringBuffer("\n<Sv>");
            if(isTargetSet()){
                sBuff.append("\n<SvName>"+HmiVariableService.getService(m_targetHost).getVarName(svId)+"</SvName>");
            }else{
                sBuff.append("\n<SvName>"+HmiVariableService.getService().getVarName(svId)+"</SvName>");
            }
            sBuff.append("\n<Color>"+color+"</Color>");
            sBuff.append("\n<DispScale>"+dispScale+"</DispScale>");
            sBuff.append("\n<Visible>"+m_visible+"</Visible>");
            sBuff.append("\n<IECType>"+iecType+"</IECType>");
            sBuff.append("\n<LowerLimit>"+lowerLimit+"</LowerLimit>");
            sBuff.append("\n<UpperLimit>"+upperLimit+"</UpperLimit>");
            sBuff.append("\n<LowerWarn>"+lowerWarn+"</LowerWarn>");
            sBuff.append("\n<UpperWarn>"+upperWarn+"</UpperWarn>");
            sBuff.append("\n<LowerTol>"+lowerTol+"</LowerTol>");
            sBuff.append("\n<UpperTol>"+upperTol+"</UpperTol>");
            sBuff.append("\n<SetMean>"+setMean+"</SetMean>");
            //End Sv
            sBuff.append("\n</Sv>");
        }
        catch(Exception e) {
            sBuff=new StringBuffer("error");
        }
        return sBuff.toString();
    }

    public boolean isVisible() {
        return m_visible;
    }

    public void setVisible(boolean visible) {
        m_visible = visible;
    }

    public int getSampleCnt() {
        return m_sampleCnt;
    }

    public void setSampleCnt(int aMeanCnt) {
        m_sampleCnt = aMeanCnt;
    }

    /**
     * Decides which HmiVariableService instance every lookup in this class uses.
     */
    private boolean isTargetSet(){
        return m_targetHost!=null;
    }
}
