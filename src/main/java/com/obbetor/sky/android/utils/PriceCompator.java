package com.obbetor.sky.android.utils;

import com.obbetor.sky.android.bean.HotelItem;

import java.util.Comparator;

public class PriceCompator implements Comparator<HotelItem> {

    /**
     * Orders by descending price. A null, empty or "null" price puts that item ahead of the other,
     * and two such items are equal.
     */
    @Override
    public int compare(HotelItem lhs, HotelItem rhs) {
        int result = -1;
        
        double lprice = 0;
        double rprice = 0;
        
        if (lhs.wprice != null && lhs.wprice.length() > 0 && !lhs.wprice.equals("null")) {
            lprice = Double.parseDouble(lhs.wprice);
        } else {
            return StringUtils.isNull(rhs.wprice) ? 0 : result;
        }

        if (rhs.wprice != null && rhs.wprice.length() > 0 && !rhs.wprice.equals("null")) {
            rprice = Double.parseDouble(rhs.wprice);
        } else {
            return 1;
        }

        if (lprice > rprice) {
            result = -1;
        } else if (lprice == rprice) {
            result = 0;
        } else if (lprice < rprice) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }

}
