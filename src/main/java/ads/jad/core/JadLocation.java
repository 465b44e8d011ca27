/*
 * Holds a mutable latitude and longitude pair, with setters, an array form and a readable string.
 */
package ads.jad.core;

/**
 * 经纬度信息
 */
public class JadLocation {
    /**
     * 纬度
     */
    public double latitude = 0;
    /**
     * 经度
     */
    public double longitude = 0;

    /**
     * 初始化经纬度
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public JadLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 设置经度
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 构造经纬度数组{lat, lon}
     *
     * @return 经纬度数组
     */
    public double[] toArray() {
        // The order is fixed, with latitude at index 0 and longitude at index 1; for example
        // (39.9, 116.4) gives {39.9, 116.4}. A new array is built on each call.
        double[] arr = new double[2];
        arr[0] = latitude;
        arr[1] = longitude;
        return arr;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public String toString() {
        // Produces JadLocation{lat=..., lon=...} using Java's default double formatting.
        return "JadLocation{" +
                "lat=" + latitude +
                ", lon=" + longitude +
                '}';
    }
}
