/*
 * Marker interface: a Serializable type with no members of its own.
 */
package com.evlalor.rpo.utils;

import java.io.Serializable;

public interface IntentExtra extends Serializable {

}
