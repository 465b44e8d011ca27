/*
 * Produces a random identifier by hashing a fresh random UUID string with Md5Utils.
 */
package app.ad.util;

import java.util.UUID;

/*
* 唯一标识id生成器
*/
public final class IdGenerator {

    /**
     * 基于随机UUID生成id
     */
    public static String generateId() {
        return app.util.Md5Utils.md5(UUID.randomUUID().toString());
    }
}
