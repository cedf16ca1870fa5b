// Stand-in for the share SDK's global Config (com.umeng.socialize): only the DEBUG switch the app sets.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG;
}
