/*
 * Formats meter distances as text and computes the great-circle distance in meters between two
 * points given in degrees.
 */
package com.obbetor.sky.android.utils;

public class DistanceUtils {
    
    public static final String M = " 米";
    public static final String KM = " 公里";
    
    private static final double EARTH_RADIUS = 6378137.0;
    private static final double RAD = Math.PI / 180;

    /**
     * Above 1000 the value becomes kilometers rounded to two decimals: 12345 gives 12.345, then
     * 1234.5, rounded 1235, then "12.35 公里"; 1000 and below stay in meters.
     */
    public static String getDistance(int distance) {
        if (distance > 1000) {
            double dd = distance;
            dd /= 1000;
            dd *= 100;
            dd = Math.round(dd);
            dd /= 100;
            return  String.valueOf(dd) + KM;
        } else {
            return  String.valueOf(distance) + M;
        }
    }
    

    public static double getDistance(double lng1, double lat1, double lng2,
            double lat2) {
        double radLat1 = lat1 * RAD;
        double radLat2 = lat2 * RAD;
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * RAD;
        // Haversine formula on radians; s is the central angle, scaled to meters by EARTH_RADIUS
        // and then rounded to four decimals.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    /**
     * Prints the distance between two fixed sample points.
     */
    public static void main(String args[]) {
        // 北京
        double lng1 = 116.458311;
        double lat1 = 39.916042;
        // 青岛
        double lng2 = 120.100976;
        double lat2 = 36.073911;
        double distance = getDistance(lng1, lat1, lng2, lat2);
        
        System.out.println("北京--青岛：" + distance);
    }
}
