/*
 * Stores itself in a static field when the process creates it, so getInstance returns null only
 * before onCreate has run.
 */
package com.mivorio.dev623845.app700479;

import android.app.Application;

/**
 * The application. getInstance() gives the running instance to code that has no Context of its own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
