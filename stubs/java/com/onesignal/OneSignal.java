package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push service (its 3.x build needs Firebase and Play services that are
 * not served here): starting it does nothing.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
