package com.garravan.kemro.plc.catalog;

import com.garravan.kemro.plc.network.NodeInfo;
import com.garravan.kemro.plc.network.NodeInfoTree;

/**
 * Builds catalog objects and trees from node info. The class is chosen by the node type code, as
 * listed in KCatalogTypes.
 */
public class KCatalogFactory {
    private static final String MO_NAME = "MO";
    private static final String MI_NAME = "MI";
    private static final String TO_NAME = "TO";
    private static final String TI_NAME = "TI";

    /**
     * Same as the four-argument form, without raw data.
     */
    public static KCatBaseObj createCatalogObj(int cpuId, NodeInfo info, String parentPath) {
        return createCatalogObj(cpuId, info, null, parentPath);
    }

    /**
     * info and parentPath must not be null, since both are read before any check. Raw data, when
     * given, is applied after name, path and node info are set.
     */
    public static KCatBaseObj createCatalogObj(int cpuId, NodeInfo info, byte[] data, String parentPath) {
        KCatBaseObj obj = null;

        switch (info.getType()) {
            case 60:
                obj = new KCatBoolObj();
                break;
            case 61:
                obj = new KCatSInt32Obj();
                break;
            case 62:
                obj = new KCatSInt64Obj();
                break;
            case 63:
                obj = new KCatFloatObj();
                break;
            case 64:
                obj = new KCatStringObj();
                break;
            case 112:
                obj = new KCatVelocityObj();
                break;
            case 100:
                obj = new KCatDigData(2);


                // The subtype is set only when the node name starts with the matching prefix,
                // otherwise it is left untouched. The three I/O cases below follow the same
                // pattern.
                if (info.getName().startsWith("MI")) {
                    obj.setSubType(49);
                }
                break;
            case 101:
                obj = new KCatDigData(3);

                if (info.getName().startsWith("MO")) {
                    obj.setSubType(50);
                }
                break;
            case 102:
                obj = new KCatAnalogData(0);

                if (info.getName().startsWith("TI")) {
                    obj.setSubType(10);
                }

                break;
            case 103:
                obj = new KCatAnalogData(1);

                if (info.getName().startsWith("TO")) {
                    obj.setSubType(11);
                }
                break;
            case 104:
                obj = new KCatCompDataObj();
                break;
            case 115:
                obj = new KCatIntDataObj(30);

                break;
            case 116:
                obj = new KCatIntDataObj(31);

                break;
            case 117:
                obj = new KCatIntDataObj(32);

                break;
            case 118:
                obj = new KCatInt64DataObj(33);

                break;
            case 119:
                obj = new KCatIntDataObj(34);

                break;
            case 120:
                obj = new KCatIntDataObj(35);

                break;
            case 121:
                obj = new KCatIntDataObj(36);

                break;
            case 122:
                obj = new KCatInt64DataObj(37);

                break;
            case 130:
                obj = new KCatIntDataObj(38);

                break;
            case 131:
                obj = new KCatIntDataObj(39);

                break;
            case 132:
                obj = new KCatIntDataObj(40);

                break;
            case 133:
                obj = new KCatInt64DataObj(41);

                break;
            case 134:
                obj = new KCatIntDataObj(42);

                break;
            case 135:
                obj = new KCatIntDataObj(43);

                break;
            case 136:
                obj = new KCatIntDataObj(44);

                break;
            case 137:
                obj = new KCatInt64DataObj(45);

                break;
            case 110:
                obj = new KCatAxisObj();
                break;
            case 200:
                obj = new KCatPciObj();

                break;
            case 201:
                obj = new KCatKnetObj();

                break;
            case 202:
                obj = new KCatSIOObject();

                break;
            case 204:
                obj = new KCatIpObj();

                break;
            case 203:
                obj = new KCatCanBus();

                break;
            case 139:
                obj = new KCatDoubleDataObj(25);


                break;

            case 205:
                obj = new KCatAsiDataObj();
                break;
            case 206:
                obj = new KCatPbDpMDataObj();
                break;
            case 108:
                obj = new KCatBAData(22);
                break;
            case 208:
                obj = new KCatSercosDataObj();
                break;
            case 209:
                obj = new KCatPbDpSData();
                break;
            case 105:
                obj = new KCatPwmDataObj();
                break;
            case 107:
                obj = new KCatBAData(21);
                break;
            case 111:
                obj = new KCatCounterObj();
                break;
            case 123:
                obj = new KCatAnalogData(47);
                break;
            case 138:
                obj = new KCatAnalogData(48);
                break;

            case 124:
                obj = new KCatDoubleDataObj(24);
                break;

            case 215:
                obj = new KCatEtherCatDataObj();
                break;
            case 220:
                obj = new KCatIoPLCdataObj();
                break;

            default:
                // Codes 300 to 999 form the hardware range of KCatalogTypes. Any other unlisted
                // code gets a plain base object that keeps the node type as its own type.
                if ((info.getType() >= 300) && (info.getType() <= 999)) {
                    obj = new KCatHardwareObj();
                } else {
                    obj = new KCatBaseObj();
                    obj.type = info.getType();
                }

                break;
        }

        // An empty or "$" parent makes the path the bare name. Otherwise segments join with dots,
        // e.g. parent "IO" and name "DI1" give "IO.DI1".
        if ((parentPath.trim().equals("")) || (parentPath.trim().equals("$")))
            obj.setFullPath(info.getName());
        else {
            obj.setFullPath(parentPath + "." + info.getName());
        }

        obj.setName(info.getName());
        obj.setNodePos(info.getTypePos());
        obj.setNodeInfo(info);

        // Without data, the object keeps whatever its constructor set.
        if (data != null) {
            obj.setRawData(data);
        }
        obj.setCpuId(cpuId);

        return obj;
    }

    /**
     * Builds the object for this node, then recurses into the children, each child path starting
     * with this node's full path. A null child array yields a leaf, and an empty one yields an
     * empty child array.
     */
    public static KCatBaseObjTree createCatalogTree(int cpuId, NodeInfoTree infoTree, String parentPath) {
        KCatBaseObjTree objTree = new KCatBaseObjTree();

        KCatBaseObj obj = createCatalogObj(cpuId, infoTree.getSimpleInfo(), parentPath);
        objTree.setData(obj);

        NodeInfoTree[] children = infoTree.getChildren();
        if (children == null) {
            return objTree;
        }

        KCatBaseObjTree[] cObjTrees = new KCatBaseObjTree[children.length];
        for (int i = 0; i < children.length; i++) {
            cObjTrees[i] = createCatalogTree(cpuId, children[i], objTree.getData().getFullPath());


            // Replaces the root object of each child tree with one built from the same node info
            // and path.
            obj = createCatalogObj(cpuId, children[i].getSimpleInfo(), objTree.getData().getFullPath());

            cObjTrees[i].setData(obj);
        }

        objTree.setChildren(cObjTrees);

        return objTree;
    }
}
