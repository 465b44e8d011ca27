/*
 * Produces a fresh random identifier by hashing a random UUID string with Md5Utils.md5.
 */
package app.util;

import java.util.UUID;

public final class IdGenerator {
    public static String randomId() {
        return Md5Utils.md5(UUID.randomUUID().toString());
    }
}
