// Stand-in for the game-center SDK's purchase request record.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    public String cpOrderId, productCode, cpUserInfo;
    public int count;

    public void setCpOrderId(String id) { cpOrderId = id; }

    public void setProductCode(String code) { productCode = code; }

    public void setCount(int count) { this.count = count; }

    public void setCpUserInfo(String info) { cpUserInfo = info; }
}
