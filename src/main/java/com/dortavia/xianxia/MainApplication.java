package com.dortavia.xianxia;

import garmevik.jedigames.platform.GarmeVikApplication;

public class MainApplication extends GarmeVikApplication {

    @Override
    public void onCreate() {
        // Keeps the GarmeVikApplication base startup; do not remove this call.
        super.onCreate();
    }
}
