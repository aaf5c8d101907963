/*
 * Builds catalog objects from node descriptions: createCatalogObj picks a concrete class from the
 * node type, then sets its full path, name, position, node info, optional raw data and CPU id.
 * createCatalogTree walks a NodeInfoTree depth first and mirrors it as a KCatBaseObjTree, passing
 * each node's full path down as the parent path of its children.
 */
package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.network.NodeInfoTree;

public class KCatalogFactory {
    /**
     * Name prefixes that give plain digital and analog nodes a subtype; they are compared with
     * startsWith, so "MI1" and "MINE" both match.
     */
    private static final String MO_NAME = "MO";
    private static final String MI_NAME = "MI";
    private static final String TO_NAME = "TO";
    private static final String TI_NAME = "TI";

    /**
     * Passes null data, so the created object gets no setRawData call.
     */
    public static KCatBaseObj createCatalogObj(int cpuId, NodeInfo info, String parentPath) {
        return createCatalogObj(cpuId, info, null, parentPath);
    }

    public static KCatBaseObj createCatalogObj(int cpuId, NodeInfo info, byte[] data, String parentPath) {
        KCatBaseObj obj = null;

        // Each listed node type maps to one class. Types without a case here, such as IO_HT or
        // IO_SENSOR, fall to the default branch.
        switch (info.getType()) {
            case KCatalogTypes.CAT_BOOL:
                obj = new KCatBoolObj();
                break;
            case KCatalogTypes.CAT_SIN32:
                obj = new KCatSInt32Obj();
                break;
            case KCatalogTypes.CAT_SINT64:
                obj = new KCatSInt64Obj();
                break;
            case KCatalogTypes.CAT_FLOAT:
                obj = new KCatFloatObj();
                break;
            case KCatalogTypes.CAT_String:
                obj = new KCatStringObj();
                break;
            case KCatalogTypes.IO_VELOCITY:
                obj = new KCatVelocityObj();
                break;
            case KCatalogTypes.IO_DIGITAL_IN:
                obj = new KCatDigData(2);


                // Digital inputs always get constructor argument 2, and setSubType is called only
                // when the node name starts with MI; other names get no setSubType call.
                if (info.getName().startsWith(MI_NAME)) {
                    obj.setSubType(49);
                }
                break;
            case KCatalogTypes.IO_DIGITAL_OUT:
                obj = new KCatDigData(3);

                if (info.getName().startsWith(MO_NAME)) {
                    obj.setSubType(50);
                }
                break;
            case KCatalogTypes.IO_ANALOG_IN:
                obj = new KCatAnalogData(0);

                // Analog nodes follow the same pattern: TI names on inputs and TO names on outputs
                // get their own subtype.
                if (info.getName().startsWith(TI_NAME)) {
                    obj.setSubType(10);
                }

                break;
            case KCatalogTypes.IO_ANALOG_OUT:
                obj = new KCatAnalogData(1);

                if (info.getName().startsWith(TO_NAME)) {
                    obj.setSubType(11);
                }
                break;
            case KCatalogTypes.IO_COMP:
                obj = new KCatCompDataObj();
                break;
            case KCatalogTypes.IO_SINT8_IN:
                obj = new KCatIntDataObj(30);

                break;
            case KCatalogTypes.IO_SINT16_IN:
                obj = new KCatIntDataObj(31);

                break;
            case KCatalogTypes.IO_SINT32_IN:
                obj = new KCatIntDataObj(32);

                break;
            case KCatalogTypes.IO_SINT64_IN:
                // The 64-bit integer types use KCatInt64DataObj, and all narrower widths use
                // KCatIntDataObj.
                obj = new KCatInt64DataObj(33);

                break;
            case KCatalogTypes.IO_UINT8_IN:
                obj = new KCatIntDataObj(34);

                break;
            case KCatalogTypes.IO_UINT16_IN:
                obj = new KCatIntDataObj(35);

                break;
            case KCatalogTypes.IO_UINT32_IN:
                obj = new KCatIntDataObj(36);

                break;
            case KCatalogTypes.IO_UINT64_IN:
                obj = new KCatInt64DataObj(37);

                break;
            case KCatalogTypes.IO_SINT8_OUT:
                obj = new KCatIntDataObj(38);

                break;
            case KCatalogTypes.IO_SINT16_OUT:
                obj = new KCatIntDataObj(39);

                break;
            case KCatalogTypes.IO_SINT32_OUT:
                obj = new KCatIntDataObj(40);

                break;
            case KCatalogTypes.IO_SINT64_OUT:
                obj = new KCatInt64DataObj(41);

                break;
            case KCatalogTypes.IO_UINT8_OUT:
                obj = new KCatIntDataObj(42);

                break;
            case KCatalogTypes.IO_UINT16_OUT:
                obj = new KCatIntDataObj(43);

                break;
            case KCatalogTypes.IO_UINT32_OUT:
                obj = new KCatIntDataObj(44);

                break;
            case KCatalogTypes.IO_UINT64_OUT:
                obj = new KCatInt64DataObj(45);

                break;
            case KCatalogTypes.IO_AXIS:
                obj = new KCatAxisObj();
                break;
            case KCatalogTypes.IO_PCI_BUS:
                obj = new KCatPciObj();

                break;
            case KCatalogTypes.IO_KNET_BUS:
                obj = new KCatKnetObj();

                break;
            case KCatalogTypes.IO_SIO:
                obj = new KCatSIOObject();

                break;
            case KCatalogTypes.IO_IP:
                obj = new KCatIpObj();

                break;
            case KCatalogTypes.IO_CAN_BUS:
                obj = new KCatCanBus();

                break;
            case KCatalogTypes.IO_Double_OUT:
                obj = new KCatDoubleDataObj(25);


                break;

            case KCatalogTypes.IO_ASI:
                obj = new KCatAsiDataObj();
                break;
            case KCatalogTypes.IO_PBDPM:
                obj = new KCatPbDpMDataObj();
                break;
            case KCatalogTypes.IO_BAO:
                obj = new KCatBAData(22);
                break;
            case KCatalogTypes.IO_SERCOS:
                obj = new KCatSercosDataObj();
                break;
            case KCatalogTypes.IO_PBDPS:
                obj = new KCatPbDpSData();
                break;
            case KCatalogTypes.IO_PWM:
                obj = new KCatPwmDataObj();
                break;
            case KCatalogTypes.IO_BAI:
                obj = new KCatBAData(21);
                break;
            case KCatalogTypes.IO_COUNTER:
                obj = new KCatCounterObj();
                break;
            case KCatalogTypes.IO_FLOAT_IN:
                obj = new KCatAnalogData(47);
                break;
            case KCatalogTypes.IO_FLOAT_OUT:
                obj = new KCatAnalogData(48);
                break;

            case KCatalogTypes.IO_Double_IN:
                obj = new KCatDoubleDataObj(24);
                break;

            case KCatalogTypes.IO_ETHERCAT:
                obj = new KCatEtherCatDataObj();
                break;
            case KCatalogTypes.IO_PLCDATA:
                obj = new KCatIoPLCdataObj();
                break;

            default:
                // Codes 300 to 999 inclusive become hardware objects. Anything else gets a generic
                // KCatBaseObj that keeps the node type, for example 106 (IO_HT), 30 or UNKNOWN.
                if ((info.getType() >= KCatalogTypes.IO_HARDWARE_S) && (info.getType() <= KCatalogTypes.IO_HARDWARE_E)) {
                    obj = new KCatHardwareObj();
                } else {
                    obj = new KCatBaseObj();
                    obj.type = info.getType();
                }

                break;
        }

        // A blank or "$" parent marks the root, so the full path is just the name. Otherwise the
        // name is joined with a dot, so parent "IO.Bus" and name "DI1" give "IO.Bus.DI1".
        // parentPath must not be null.
        if ((parentPath.trim().equals("")) || (parentPath.trim().equals("$")))
            obj.setFullPath(info.getName());
        else {
            obj.setFullPath(parentPath + "." + info.getName());
        }

        obj.setName(info.getName());
        obj.setNodePos(info.getTypePos());
        obj.setNodeInfo(info);

        // Raw data is applied only when given, and only after the identifying fields are set.
        if (data != null) {
            obj.setRawData(data);
        }
        obj.setCpuId(cpuId);

        return obj;
    }

    /**
     * Returns a tree whose root holds the object for infoTree's own node; cpuId is passed
     * unchanged to every node.
     */
    public static KCatBaseObjTree createCatalogTree(int cpuId, NodeInfoTree infoTree, String parentPath) {
        KCatBaseObjTree objTree = new KCatBaseObjTree();

        KCatBaseObj obj = createCatalogObj(cpuId, infoTree.getSimpleInfo(), parentPath);
        objTree.setData(obj);

        NodeInfoTree[] children = infoTree.getChildren();
        // A leaf returns with no children set at all, rather than an empty array.
        if (children == null) {
            return objTree;
        }

        KCatBaseObjTree[] cObjTrees = new KCatBaseObjTree[children.length];
        for (int i = 0; i < children.length; i++) {
            // The recursion uses this node's computed full path as the children's parent path, so
            // paths grow by one dot-separated segment per level.
            cObjTrees[i] = createCatalogTree(cpuId, children[i], objTree.getData().getFullPath());


            // The child subtree's root data is then replaced by a second object built from the
            // same info and parent path, without raw data.
            obj = createCatalogObj(cpuId, children[i].getSimpleInfo(), objTree.getData().getFullPath());

            cObjTrees[i].setData(obj);
        }

        // Child order follows the order of infoTree's children.
        objTree.setChildren(cObjTrees);

        return objTree;
    }
}
