/*
 * Starts the OneSignal push SDK once, when this application object is created.
 */
package com.weldavio.bfali.hopital.Helper;

import android.app.Application;

import com.onesignal.OneSignal;

public class CustumApplication extends Application {

        @Override
        public void onCreate() {
            super.onCreate();

            OneSignal.startInit(this).init();
        }

}
