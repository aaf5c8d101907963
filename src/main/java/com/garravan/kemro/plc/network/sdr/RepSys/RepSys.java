package com.garravan.kemro.plc.network.sdr.RepSys;

import com.garravan.jsdr.sdr.SDRClient;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;

/**
 * Client of the report system (RepSys) of the controller: the message buffer (the messages that
 * are pending), the protocol (all messages raised) and the texts of the messages. Every method
 * hands in and out to call and returns the out object it was given, so a caller can reuse one
 * response instance across calls. The services are numbered 3400 to 3417.
 */
public class RepSys extends SDRClient {

    public RepSys(SdrConnection con) {
        super(con);
    }

    /** The ids of all message classes. */
    public TRepSysClassIdMultiResp GetAllClassIds(TRepSysClassIdMultiResp out)
            throws SDRException, java.io.IOException {
        call(3400, false, null, out);
        return out;
    }

    /** The name of the class given by its bit in the mask. */
    public TRepSysEntryTypeResp GetClassName(final TRepSysClassMaskRequ in, TRepSysEntryTypeResp out)
            throws SDRException, java.io.IOException {
        call(3401, false, in, out);
        return out;
    }

    /** Quits a message. */
    public TRepSysRespErr QuitMsg(final TRepSysMsgNrStructRequ in, TRepSysRespErr out)
            throws SDRException, java.io.IOException {
        call(3402, false, in, out);
        return out;
    }

    /** Resets a message. */
    public TRepSysRespErr ResetMsg(final TRepSysMsgNrStructRequ in, TRepSysRespErr out)
            throws SDRException, java.io.IOException {
        call(3403, false, in, out);
        return out;
    }

    /** The first message of a class in the message buffer. */
    public TRepSysMsgEntryResp GetFirstMsgOfBuf(final TRepSysClassIdAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3404, false, in, out);
        return out;
    }

    /** The last message of a class in the message buffer. */
    public TRepSysMsgEntryResp GetLastMsgOfBuf(final TRepSysClassIdAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3405, false, in, out);
        return out;
    }

    /** The message of a class in the buffer after the given index. */
    public TRepSysMsgEntryResp GetNextMsgOfBuf(final TRepSysClassIdAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3406, false, in, out);
        return out;
    }

    /** The message of a class in the buffer before the given index. */
    public TRepSysMsgEntryResp GetPrevMsgOfBuf(final TRepSysClassIdAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3407, false, in, out);
        return out;
    }

    /** The first message of the classes in the mask in the protocol. */
    public TRepSysMsgEntryResp GetFirstMsgOfProt(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3408, false, in, out);
        return out;
    }

    /** The last message of the classes in the mask in the protocol. */
    public TRepSysMsgEntryResp GetLastMsgOfProt(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3409, false, in, out);
        return out;
    }

    /** The message of the protocol after the given index. */
    public TRepSysMsgEntryResp GetNextMsgOfProt(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3410, false, in, out);
        return out;
    }

    /** The message of the protocol before the given index. */
    public TRepSysMsgEntryResp GetPrevMsgOfProt(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryResp out)
            throws SDRException, java.io.IOException {
        call(3411, false, in, out);
        return out;
    }

    /** Up to three messages of the buffer from the given index on. */
    public TRepSysMsgEntryMultiResp GetAllMsgOfBufStartWithN(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryMultiResp out)
            throws SDRException, java.io.IOException {
        call(3412, false, in, out);
        return out;
    }

    /** Up to three messages of the protocol from the given index on. */
    public TRepSysMsgEntryMultiResp GetAllMsgOfProtStartWithN(final TRepSysClassMaskAndIdxRequ in, TRepSysMsgEntryMultiResp out)
            throws SDRException, java.io.IOException {
        call(3413, false, in, out);
        return out;
    }

    /** The text template of a message, with its placeholders. */
    public TRepSysMsgTextResp GetMsgTextTempl(final TRepSysMsgTextTemplRequ in, TRepSysMsgTextResp out)
            throws SDRException, java.io.IOException {
        call(3414, false, in, out);
        return out;
    }

    /** The text of a message filled with its parameters. */
    public TRepSysMsgTextResp GetMsgTextPlain(final TRepSysMsgTextRequ in, TRepSysMsgTextResp out)
            throws SDRException, java.io.IOException {
        call(3415, false, in, out);
        return out;
    }

    /** The language the texts come in. */
    public TRepSysLanguageResp GetLanguage(TRepSysLanguageResp out)
            throws SDRException, java.io.IOException {
        call(3416, false, null, out);
        return out;
    }

    /** How many buffer entries are newer than the given index. */
    public UINT32 GetNrOfNewBufEntries(final UINT32 in, UINT32 out)
            throws SDRException, java.io.IOException {
        call(3417, false, in, out);
        return out;
    }
}
