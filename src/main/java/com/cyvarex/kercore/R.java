package com.cyvarex.kercore;

public final class R {
    public static final class string {
        public static final int ker__authority=0x7f0600ca;
    }
}
