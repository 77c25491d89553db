/*
 * Empty Serializable base, so City and District are serializable too.
 */
package com.evlalor.rpo.domain;

import java.io.Serializable;

public class BaseModel implements Serializable {

}
