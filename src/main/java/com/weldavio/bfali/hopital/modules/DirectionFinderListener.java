/*
 * Receives a start notice, then the resulting list of Route objects.
 */
package com.weldavio.bfali.hopital.modules;

import java.util.List;

public interface DirectionFinderListener {
    void onDirectionFinderStart();
    void onDirectionFinderSuccess(List<Route> route);
}
