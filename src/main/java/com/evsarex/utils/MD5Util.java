package com.evsarex.utils;

/**
 * The app-side name of com.evsarex.lib.utils.MD5Util; both name the same digest.
 */
public class MD5Util extends com.evsarex.lib.utils.MD5Util {
}
