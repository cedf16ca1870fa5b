// Stand-in for the share SDK's SnsPlatform (a share board entry); the app only receives it.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
