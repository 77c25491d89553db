package com.evlalor.rpo;

/**
 * Holds the app's custom permission names: for receiving MiPush messages, and for sending to the
 * receivers of the app's own broadcasts.
 */
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.evlalor.rpo.permission.MIPUSH_RECEIVE";
    public static final String BROADCAST = "com.evlalor.rpo.permission.BROADCAST";
  }
}
