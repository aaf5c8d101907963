/*
 * Holds one tagged variant: an RPCSvItemType tag followed by the payload of the single member
 * object that the tag selects. write emits the tag and then the selected member, and read decodes
 * the tag and then fills the matching member, so both sides depend on the tag numbering in
 * RPCSvItemType. Members not selected by the current tag are neither written nor cleared on read
 * and keep whatever they held before.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvItemObj_1 implements XDR
{
    /**
     * Discriminator whose value chooses which one of the member fields below is encoded.
     */
    public RPCSvItemType type;
    public RPCSvFu_1 fuObj;
    public RPCSvStruct_1 structObj;
    public RPCSvArray_1 arrayObj;
    public RPCSvOpenArray_1 openArrayObj;
    public RPCSvRefTo_1 refToObj;
    public RPCSvEvent_1 eventObj;
    public RPCSvRenamed_1 renamedObj;
    public RPCSvBasic_1 basicObj;
    public RPCSvBasicEnum_1 basicEnumObj;
    public RPCSvBasicRenamed_1 basicRenamedObj;
    public RPCSvBasicSubRange_1 basicSubRangeObj;
    public RPCSvAlarm_1 alarmObj;
    
    /**
     * Creates only the tag holder; every member object starts null, and read allocates them as
     * their tags arrive.
     */
    public RPCSvItemObj_1() {
        this.type = new RPCSvItemType();
    }
    
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        this.type.write(outstream);
        // Tags map as in RPCSvItemType, from 1 FU to fuObj through 12 ALARM to alarmObj, with 11
        // going to openArrayObj. The selected member must be non-null before write, and a tag
        // outside 1 to 12 matches no case, so only the tag is written.
        switch (this.type.value) {
            case 1: {
                this.fuObj.write(outstream);
                break;
            }
            case 2: {
                this.structObj.write(outstream);
                break;
            }
            case 3: {
                this.arrayObj.write(outstream);
                break;
            }
            case 4: {
                this.refToObj.write(outstream);
                break;
            }
            case 5: {
                this.eventObj.write(outstream);
                break;
            }
            case 6: {
                this.renamedObj.write(outstream);
                break;
            }
            case 7: {
                this.basicObj.write(outstream);
                break;
            }
            case 8: {
                this.basicEnumObj.write(outstream);
                break;
            }
            case 9: {
                this.basicRenamedObj.write(outstream);
                break;
            }
            case 10: {
                this.basicSubRangeObj.write(outstream);
                break;
            }
            case 11: {
                this.openArrayObj.write(outstream);
                break;
            }
            case 12: {
                this.alarmObj.write(outstream);
                break;
            }
        }
    }
    
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        // The tag has to be read first because it decides which payload follows in the stream.
        this.type.read(instream);
        // Most branches create their member only when it is null and otherwise decode into the
        // existing object, so a reused instance keeps its member objects across reads; e.g. two
        // reads with tag 7 fill the same basicObj.
        switch (this.type.value) {
            case 1: {
                if (this.fuObj == null) {
                    this.fuObj = new RPCSvFu_1();
                }
                this.fuObj.read(instream);
                break;
            }
            case 2: {
                if (this.structObj == null) {
                    this.structObj = new RPCSvStruct_1();
                }
                this.structObj.read(instream);
                break;
            }
            case 3: {
                // Unlike the other branches, the array member is replaced with a new object on
                // every read of tag 3.
                this.arrayObj = new RPCSvArray_1();
                this.arrayObj.read(instream);
                break;
            }
            case 4: {
                if (this.refToObj == null) {
                    this.refToObj = new RPCSvRefTo_1();
                }
                this.refToObj.read(instream);
                break;
            }
            case 5: {
                if (this.eventObj == null) {
                    this.eventObj = new RPCSvEvent_1();
                }
                this.eventObj.read(instream);
                break;
            }
            case 6: {
                if (this.renamedObj == null) {
                    this.renamedObj = new RPCSvRenamed_1();
                }
                this.renamedObj.read(instream);
                break;
            }
            case 7: {
                if (this.basicObj == null) {
                    this.basicObj = new RPCSvBasic_1();
                }
                this.basicObj.read(instream);
                break;
            }
            case 8: {
                if (this.basicEnumObj == null) {
                    this.basicEnumObj = new RPCSvBasicEnum_1();
                }
                this.basicEnumObj.read(instream);
                break;
            }
            case 9: {
                if (this.basicRenamedObj == null) {
                    this.basicRenamedObj = new RPCSvBasicRenamed_1();
                }
                this.basicRenamedObj.read(instream);
                break;
            }
            case 10: {
                if (this.basicSubRangeObj == null) {
                    this.basicSubRangeObj = new RPCSvBasicSubRange_1();
                }
                this.basicSubRangeObj.read(instream);
                break;
            }
            case 11: {
                if (this.openArrayObj == null) {
                    this.openArrayObj = new RPCSvOpenArray_1();
                }
                this.openArrayObj.read(instream);
                break;
            }
            case 12: {
                if (this.alarmObj == null) {
                    this.alarmObj = new RPCSvAlarm_1();
                }
                this.alarmObj.read(instream);
                break;
            }
        }
    }
}
