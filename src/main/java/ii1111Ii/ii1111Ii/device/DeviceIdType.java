/*
 * Enumerates the two device ID types, IMEI_MD5 and ANDROID_ID.
 */
package ii1111Ii.ii1111Ii.device;

/**
 * @description 设备ID类型
 */
public enum DeviceIdType {
    IMEI_MD5,
    ANDROID_ID;

    DeviceIdType() {

    }
}
