/*
 * Orders country-code entries by their sort letters, with "@" placed before every other letter and
 * "#" after it; any other pair of letters is compared as plain strings.
 */
package com.galvovex.ruzhou.common.sort;

import com.galvovex.ruzhou.memberCenter.beans.CountryCodeMobel;

import java.util.Comparator;

/**
 * 国码比较器
 */
public class CountryCodeComparator implements Comparator<CountryCodeMobel> {

    @Override
    public int compare(CountryCodeMobel o1, CountryCodeMobel o2) {
        // Equal letters return 0 first, so "@" against "@" is not sorted before itself.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        }
        if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            // For example, "B" against "D" gives a negative value, so "B" comes first.
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
