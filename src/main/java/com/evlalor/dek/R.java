package com.evlalor.dek;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;

        /** Application theme.
         */
        public static final int AppTheme=0x7f080001;
    }
    public static final class string {
        public static final int app_name=0x7f060096;
        public static final int time=0x7f0600fd;
    }
    public static final class layout {
        public static final int activity_main=0x7f03000e;
    }
    public static final class id {
        public static final int btn1=0x7f0c00aa;
        public static final int btn2=0x7f0c00ab;
        public static final int btn3=0x7f0c00ac;
        public static final int btn4=0x7f0c00ad;
        public static final int btn5=0x7f0c00ae;
        public static final int btn6=0x7f0c00af;
        public static final int btn7=0x7f0c00b0;
        public static final int btn8=0x7f0c00b1;
        public static final int decryptfilepath=0x7f0c009f;
        public static final int encryptfilepath=0x7f0c009e;
        public static final int encrypttitle=0x7f0c00a1;
        public static final int inputencrypt=0x7f0c00a2;
        public static final int inputkey=0x7f0c00a4;
        public static final int keyfilepath=0x7f0c00a0;
        public static final int keytitle=0x7f0c00a3;
        public static final int layout1=0x7f0c00a6;
        public static final int layout2=0x7f0c009d;
        public static final int nickchen=0x7f0c00a5;
        public static final int select1=0x7f0c00a7;
        public static final int select2=0x7f0c00a8;
        public static final int select3=0x7f0c00a9;
    }
    public static final class drawable {
        public static final int ab=0x7f020000;
        public static final int ic_launcher=0x7f02005d;
    }
    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines.
         */
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
}
