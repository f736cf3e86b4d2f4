/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): the share board's entry for a platform.
 */
package com.umeng.socialize.shareboard;

/**
 * Empty, while Umeng's SnsPlatform carries the entry's keyword, label and icon.
 */
public class SnsPlatform {
}
