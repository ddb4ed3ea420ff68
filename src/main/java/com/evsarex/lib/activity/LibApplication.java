package com.evsarex.lib.activity;

import android.app.Application;

/**
 * Application base of the library layer; BaseApplication builds on it.
 */
public class LibApplication extends Application {
}
