// Stand-in for the WeChat SDK (com.tencent.mm.sdk.platformtools.MMApplicationContext): holds the
// application context that the application sets.
package com.tencent.mm.sdk.platformtools;

import android.content.Context;

public class MMApplicationContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static String getPackageName() {
        return context.getPackageName();
    }
}
