package com.evlalor.rpo;

/**
 * Holds the app's custom permission name for receiving MiPush messages.
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.evlalor.rpo.permission.MIPUSH_RECEIVE";
  }
}
