/*
 * Checks that CountryCodeComparator orders beans by sort letter and that an ACacheList keeps its
 * list through Java serialization; Example reuses the static builders.
 */
package com.galvovex.ruzhou;

import com.galvovex.ruzhou.common.sort.CountryCodeComparator;
import com.galvovex.ruzhou.core.cache.ACacheList;
import com.galvovex.ruzhou.memberCenter.beans.CountryCodeMobel;

import org.junit.Test;

import java.io.*;
import java.util.*;

import static org.junit.Assert.assertEquals;

public class CountryCodeListTest {

    /**
     * Builds one bean per given letter, in argument order.
     */
    public static List<CountryCodeMobel> countryCodes(String... letters) {
        List<CountryCodeMobel> list = new ArrayList<>();
        for (String letter : letters) {
            CountryCodeMobel mobel = new CountryCodeMobel();
            mobel.setSortLetters(letter);
            list.add(mobel);
        }
        return list;
    }

    /**
     * Joins the sort letters into one string so a whole order can be compared in one assert.
     */
    public static String letters(List<CountryCodeMobel> list) {
        String letters = "";
        for (CountryCodeMobel mobel : list) {
            letters += mobel.getSortLetters();
        }
        return letters;
    }

    public static <T> ACacheList<T> writeAndRead(ACacheList<T> cache) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Serializing needs the cache, its list and every bean to be Serializable, else
        // writeObject throws.
        new ObjectOutputStream(bytes).writeObject(cache);
        return (ACacheList<T>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void sortsAtFirstAndHashLast() {
        List<CountryCodeMobel> list = countryCodes("B", "#", "@", "A");
        list.sort(new CountryCodeComparator());
        // From B # @ A the comparator puts @ first, letters alphabetically, and # last.
        assertEquals("@AB#", letters(list));
        assertEquals(0, new CountryCodeComparator().compare(list.get(0), countryCodes("@").get(0)));
    }

    @Test
    public void cacheKeepsTheListInOrder() throws Exception {
        ACacheList<CountryCodeMobel> cache = new ACacheList<>();
        cache.list = countryCodes("C", "A", "B");
        assertEquals("CAB", letters(writeAndRead(cache).list));
    }
}
