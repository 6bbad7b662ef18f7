/*
 * A BaseBean with one sort letter, the value the tests order country-code entries by.
 */
package com.galvovex.ruzhou.memberCenter.beans;

import com.galvovex.ruzhou.core.bean.BaseBean;

public class CountryCodeMobel extends BaseBean {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
