/*
 * Mutable record of a download entry's enabled flag, priority and weight, stored per package in
 * DownloadManager2.items; toString prints the weight, the enabled flag and the priority, in that
 * order.
 */
package app.download;

import app.crypto.strings.StringDecryptor;
import app.crypto.strings.XorCipher;

public class PriorityItem {
    public boolean enabled = true; // 是否可用
    public int priority; //优先级
    public int weight; //权重

    public PriorityItem(int priority, int weight) {
        this.priority = priority;
        this.weight = weight;
    }

    @Override
    public String toString() {
        return XorCipher.xorDecode(new byte[]{}, 195) + weight + StringDecryptor.decrypt2(new byte[]{}, 219) + enabled + XorCipher.xorDecode(new byte[]{}, 174) + priority + '}';
    }
}
