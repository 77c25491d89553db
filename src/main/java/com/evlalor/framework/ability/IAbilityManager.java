/*
 * Contract for exposing an AbilityManager, with or without a selecting string.
 */
package com.evlalor.framework.ability;

public interface IAbilityManager {

    public AbilityManager getAbilityManager(String manager);
    public AbilityManager getAbilityManager();

}
