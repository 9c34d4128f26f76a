package com.galmetra.android.defaults.shp.util;

import com.galmetra.android.defaults.shp.model.domain.ShpUser;

import java.util.Comparator;

public class ShpAllContactPinyinComparator implements Comparator<ShpUser> {
    @Override
    public int compare(ShpUser o1, ShpUser o2) {
        // "@" sorts before every other letter and "#" after every other; two entries with the
        // same letter or marker are equal.
        if (ShpUtil.getFirstLetter(o1).equals(ShpUtil.getFirstLetter(o2))) {
            return 0;
        } else if (ShpUtil.getFirstLetter(o1).equals("@")
                || ShpUtil.getFirstLetter(o2).equals("#")) {
            return -1;
        } else if (ShpUtil.getFirstLetter(o1).equals("#")
                || ShpUtil.getFirstLetter(o2).equals("@")) {
            return 1;
        } else {
            // Letters other than the markers compare as plain strings.
            return ShpUtil.getFirstLetter(o1).compareTo(ShpUtil.getFirstLetter(o2));
        }
    }
}
