// Stand-in for an internal class of the TalkingData SDK (not served by any registry): holds the
// application context that TCAgent.init was given.
package com.tendcloud.tenddata;

import android.content.Context;

public class ab {
    public static Context mContext;
}
