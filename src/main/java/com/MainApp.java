/*
 * Application subclass that keeps itself in a static field, holds one navigator reference that
 * each setNavigator call replaces, and builds the explicit intent for the DownloadManager service.
 */
package com;

import android.app.Application;
import android.content.Intent;

import com.download_feature.DownloadManager;

public class MainApp extends Application {
    private static MainApp instance;
    private MainActivity.Navigator navigator;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs.
        instance = this;
    }

    public static MainApp getInstance() {
        return instance;
    }

    /**
     * The shown browser window registers itself here, so Back reaches it
     */
    public void setNavigator(MainActivity.Navigator navigator) {
        this.navigator = navigator;
    }

    public MainActivity.Navigator getNavigator() {
        return navigator;
    }

    public Intent getDownloadService() {
        return new Intent(this, DownloadManager.class);
    }
}
