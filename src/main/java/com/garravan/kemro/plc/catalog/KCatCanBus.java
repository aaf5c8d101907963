package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.CatalogBaseObj;
import com.garravan.kemro.plc.network.CatalogCanDataExt;

/**
 * Die klasse repraesentiert ein CAN Bus Objekt.
 *  
 */
public class KCatCanBus extends KCatBusObj {

    /**
     * The bad counters, baud rate and filtered count come from raw data or catalog data. The
     * extended status fields below are filled only by setCatalogData.
     */
    private int m_badSendCnt;
    private int m_badReceiveCnt;

    private int m_baudrate;
    private int m_filteredMessages;

    /**
     * Erweiterte Statusdaten des CAN-Busses
     */
    private int m_busState;
    private int m_msgSendCnt;
    private int m_msgRecvCnt;
    private int m_msgFilterCnt;
    private int m_txErrorLevel;
    private int m_rxErrorLevel;
    private int m_sendDataByteCnt;
    private int m_busRecvDataByteCnt;
    private int m_errorFrameCnt;
    private int m_errorWarningCnt;
    private int m_errorPassiveCnt;
    private int m_busOffCnt;
    private int m_dataOverrunCnt;    
    
    /**
     * Constructor
     */
    public KCatCanBus() {
        this.type = 4;
    }

    /**
     * Setzen der Baudrate.
     * @param baudrate
     */
    public void setBaudrate(int baudrate){
        this.m_baudrate = baudrate;
    }
    
    /**
     * Zurueckgeben der Baudrate.
     * @return baudrate
     */
    public int getBaudrate(){
        return m_baudrate;
    }
    
    /**
     * Setzen der Anzahl der gefilterten Nachrichten
     * @param msgCnt
     */
    public void setFilteredMessages(int msgCnt){
        this.m_filteredMessages = msgCnt;
    }
    
    /** 
     * Zurueckgeben der Anzahl der gefilterten Nachrichten.
     * @return msgCnt
     */
    public int getFilteredMessages(){
        return m_filteredMessages;
    }

    /**
     * Vergleicht ein CanBus Objekt mit diesem.
     * @param baseObj KCatCanBus Object.
     */
    public boolean compareTo(KCatBaseObj baseObj) {
        // Only baud rate and filtered count are compared here. The bad counters and the extended
        // status do not affect equality.
        if (baseObj instanceof KCatCanBus) {
            KCatCanBus canObj = (KCatCanBus) baseObj;
            return super.compareTo(baseObj)
            && (this.m_baudrate == canObj.m_baudrate)
            && (this.m_filteredMessages == canObj.m_filteredMessages);
        }
        return super.compareTo(baseObj);
    }

    /**
     * "unpacket" das RawData byte Array und setzt die entspp. Member.
     * 
     * Aufbau des byte Arrays: <br>
     * Byte_0,Byte_1,Byte_2,Byte_3: CE CountSent.<br>
     * Byte_4,Byte_5,Byte_6,Byte_7: CE CountReceive.<br>
     * Byte_8,Byte_9,Byte_10,Byte_11: bad SendCnt.<br>
     * Byte_12,Byte_13,Byte_14,Byte_15: bad ReceiveCnt.<br>
     * Byte_16,Byte_17,Byte_18,Byte_19: baudrate.<br>
     * Byte_20,Byte_21,Byte_22,Byte_23: filteredMessages.<br>
     */
    public void setRawData(byte[] rawData){
        if (rawData== null){
            return;
        }
        
        if (rawData== null){
            return;
        }
        
        // The base class reads the sent and received counters from bytes 0 to 7. This method
        // therefore starts at offset 8 and needs at least 24 bytes.
        super.setRawData(rawData);
    
        // Each field is reset before its bytes are ORed in, since old bits would otherwise remain.
        this.m_badSendCnt=0;
        for(int i = 0 ; i < 4;i++){
            m_badSendCnt |= ((rawData[8 + i] & 0xff) << (i*8));
        }
        
        this.m_badReceiveCnt=0;
        for(int i = 0 ; i < 4;i++){
            m_badReceiveCnt |= ((rawData[12 + i] & 0xff) << (i*8));
        }   
        
        this.m_baudrate=0;
        for(int i = 0 ; i < 4;i++){
            // Bytes are read low byte first. For example, 0x20, 0xA1, 0x07, 0x00 give 0x0007A120 =
            // 500000.
            m_baudrate |= ((rawData[16 + i] & 0xff) << (i*8));
        }   
        
        this.m_filteredMessages=0;
        for(int i = 0 ; i < 4;i++){
            m_filteredMessages |= ((rawData[20 + i] & 0xff) << (i*8));
        }   
    }

    /**
     * Liefert die Anzahl der fehlerhaften Sendeversuche
     * @return Anzahl der Sendefehler
     */
    public int getBadSendCnt() 
    {
        return m_badSendCnt;
    }

    /**
     * Setzt die Anzahl der fehlerhaften Sendeversuche
     * @param cnt Anzahl
     */
    public void setBadSendCnt(int cnt) {
        m_badSendCnt = cnt;
    }

    /**
     * Setzt die Anzahl der fehlerhaften Empfangsversuche
     * @param cnt Anzahl
     */
    public void setBadReceiveCnt(int cnt)
    {
        m_badReceiveCnt = cnt;
    }

    /**
     * Liefert die Anzahl der fehlerhaften Empfangsversuche
     * @return Anzahl der Emfangsfehler
     */
    public int getBadReceiveCnt()
    {
        return m_badReceiveCnt;
    }
    
    /**
     * @return String mit den Daten des Objektes.
     */
    public String print() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(super.print()).append("\n")
            .append("filteredMessages ").append(this.m_filteredMessages).append("\n")
            .append("baudrate ").append(this.m_baudrate).append("\n")
            .append("badSendCnt ").append(this.m_badSendCnt).append("\n")
            .append("badReceiveCnt ").append(this.m_badReceiveCnt).append("\n");
        return buffer.toString();
    }
    
    /**
     * Liefert ein Objekt das fuer eine Uebertragung ueber das Visualisierungsnetzwerk
     * verwendet wird.
     * @return Objekt
     */
    public CatalogBaseObj getCatalogData()
    {
        // The base class may return null, and a fresh object is then filled.
        CatalogCanDataExt cie = (CatalogCanDataExt)super.getCatalogData();
        if (cie == null)
        {
            cie = new CatalogCanDataExt();
        }
        
        cie.setBadRecvCnt(getBadReceiveCnt());
        cie.setBadSendCnt(getBadSendCnt());
        cie.setBaudRate(getBaudrate());
        cie.setMsgFilterCnt(getFilteredMessages());
        // The message counters sent here are the base-class counters, which both raw data and
        // setCatalogData update.
        cie.setMsgSendCnt(this.counterSent);
        cie.setMsgRecvCnt(this.counterReceived);
        
        return cie;
    }

    /**
     * Wert aus einem Catalogobjekt setzen.
     * Wird nach Update aufgerufen.
     * @param obj Catalogobjekt aus Netwerk
     * @return true (Objekt wurde akzeptiert), false (Objekt existiert nicht mehr).
     */
    public boolean setCatalogData(CatalogBaseObj obj)
    {
        // The argument must be a CatalogCanDataExt.
        CatalogCanDataExt cie = (CatalogCanDataExt)obj;
    
        setBadReceiveCnt(cie.getBadRecvCnt());
        setBadSendCnt(cie.getBadSendCnt());
        setBaudrate(cie.getBaudRate());
        // The send, receive and filter counts are stored twice, in the base counters and in the
        // extended fields. getCounterSent and getMsgSendCnt therefore agree right after this call,
        // but setRawData updates only the former.
        setCounterReceived(cie.getMsgRecvCnt());
        setCounterSent(cie.getMsgSendCnt());
        setFilteredMessages(cie.getMsgFilterCnt());
        // Bus state and the error and byte counters are set only here. Apart from setBusState,
        // nothing else changes them.
        m_busState = cie.getBusStatus();
        m_msgSendCnt = cie.getMsgSendCnt();
        m_msgRecvCnt = cie.getMsgRecvCnt();
        m_msgFilterCnt = cie.getMsgFilterCnt();
        m_txErrorLevel = cie.getTxErrorLevel();
        m_rxErrorLevel = cie.getRxErrorLevel();
        m_sendDataByteCnt = cie.getSendDataByteCnt();
        m_busRecvDataByteCnt = cie.getBusRecvDataByteCnt();
        m_errorFrameCnt = cie.getErrorFrameCnt();
        m_errorWarningCnt = cie.getErrorWarningCnt();
        m_errorPassiveCnt = cie.getErrorPassiveCnt();
        m_busOffCnt = cie.getBusOffCnt();
        m_dataOverrunCnt = cie.getDataOverrunCnt();
        
        // Own fields are set first. The base class then handles the object and decides the return
        // value.
        return super.setCatalogData(obj);
    }
    
    /**
     * Liefert den Status des CAN-Busses
     * @return Busstatus
     */
    public int getBusState() {
        return m_busState;
    }

    /**
     * Setzt den Status des CAN-Busses
     * @param state CAN Busstatus
     */
    public void setBusState(int state) {
        m_busState = state;
    }

    /**
     * Liefert die Anzahl der Bus-Off-Zustaende
     * @return Anzahl der Bus-Off-Zustaende
     */
    public int getBusOffCnt() {
        return m_busOffCnt;
    }

    /**
     * Liefert die Anzahl der empfangenen Daten-Byte's
     * @return Anzahl der empfangenen Byte's
     */
    public int getBusRecvDataByteCnt() {
        return m_busRecvDataByteCnt;
    }

    /**
     * Liefert die Anzahl der Datenüberläufe 
     * @return Anzahl der überschriebenen Daten
     */
    public int getDataOverrunCnt() {
        return m_dataOverrunCnt;
    }

    /**
     * Liefert die Anzahl der Data Frames die fehlerhaft empfangen 
     * wurden oder sendeversuche die fehlerhaft waren.
     * @return Anzahl der Fehlerhaften Frames
     */
    public int getErrorFrameCnt() {
        return m_errorFrameCnt;
    }

    /**
     * Liefert die Anzahl der Daten frames die im Fehlerpassive mode
     * gesendet oder ähnlich gesendet wurden
     */
    public int getErrorPassiveCnt() {
        return m_errorPassiveCnt;
    }

    /**
     * Liefert die Anzahl der Daten frames die im Error warning mode
     * gesendet oder ähnlich gesendet wurden
     */
    public int getErrorWarningCnt() {
        return m_errorWarningCnt;
    }

    /**
     * Liefert die Anzahl der gefilterten Frames
     */
    public int getMsgFilterCnt() {
        return m_msgFilterCnt;
    }

    /**
     * Liefert die Anzahl der empfangenen Frames
     */
    public int getMsgRecvCnt() {
        return m_msgRecvCnt;
    }

    /**
     * Liefert die Anzahl der gesendeten Frames
     */
    public int getMsgSendCnt() {
        return m_msgSendCnt;
    }

    /**
     * Liefert die Zahl des aktuellen Empfangsfehlerlevels
     */
    public int getRxErrorLevel() {
        return m_rxErrorLevel;
    }

    /**
     *  Liefert die Anzahl der übertragenen Daten 
     */
    public int getSendDataByteCnt() {
        return m_sendDataByteCnt;
    }

    /**
     * Liefert die Zahl des aktuellen Sendefehlerlevels
     */
    public int getTxErrorLevel() {
        return m_txErrorLevel;
    }
}
