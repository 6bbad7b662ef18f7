/*
 * A serializable holder for a list, so the whole list can be stored and read back as one object.
 */
package com.galvovex.ruzhou.core.cache;

import java.io.Serializable;
import java.util.List;

public class ACacheList<T> implements Serializable {

    public List<T> list;
}
