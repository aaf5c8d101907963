package com.garravan.kemro.plc.network;

/**
 * A variable of a list group, with its place (order and column) in the list.
 */
public class SvListGroupItem {
    private SvBasic m_svBasic;
    private int m_order;
    private int m_column;

    public SvBasic getSvBasic() {
        return m_svBasic;
    }

    public void setSvBasic(SvBasic svBasic) {
        m_svBasic = svBasic;
    }

    public int getOrder() {
        return m_order;
    }

    public void setOrder(int order) {
        m_order = order;
    }

    public int getColumn() {
        return m_column;
    }

    public void setColumn(int column) {
        m_column = column;
    }
}
