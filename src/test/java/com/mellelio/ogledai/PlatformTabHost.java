package com.mellelio.ogledai;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Android's own TabHost in every test (robolectric.properties): it selects the first tab as it is
 * added and tells the OnTabChangeListener, as a device does; Robolectric's shadow does neither.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    /** Android's own TabSpec, which that TabHost takes. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
