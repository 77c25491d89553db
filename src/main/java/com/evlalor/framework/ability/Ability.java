/*
 * Empty marker type shared by every page ability that AbilityManager stores.
 */
package com.evlalor.framework.ability;

public interface Ability {


}
