// Stand-in for the game-center SDK's order-delivery report record.
package com.xiaomi.gamecenter.sdk.entry;

public class MiReportOrder {
    public String cpOrderId, errMsg;
    public boolean delivery;

    public void setCpOrderId(String id) { cpOrderId = id; }

    public void setDelivery(boolean delivered) { delivery = delivered; }

    public void setErrMsg(String msg) { errMsg = msg; }
}
