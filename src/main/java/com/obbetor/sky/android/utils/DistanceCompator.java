/*
 * Orders hotel items by descending distance, so the larger distance sorts first; equal distances
 * compare as 0.
 */
package com.obbetor.sky.android.utils;

import com.obbetor.sky.android.bean.HotelItem;

import java.util.Comparator;

public class DistanceCompator implements Comparator<HotelItem> {

    @Override
    public int compare(HotelItem lhs, HotelItem rhs) {
        int ldistance = lhs.distance;
        int rdistance = rhs.distance;
        
        if (ldistance < rdistance) {
            return 1;
        } else if(ldistance > rdistance){
            return -1;
        }
        return 0;
    }

}
