/*
 * An empty base class that gives every subclass the Serializable marker.
 */
package com.galvovex.ruzhou.core.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

}
