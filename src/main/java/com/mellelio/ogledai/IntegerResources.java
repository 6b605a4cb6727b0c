/*
 * Holds four named int constants with the consecutive values 2131427328 to 2131427331, so other
 * code can refer to them by name.
 */
package com.mellelio.ogledai;

public final class IntegerResources {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int abc_max_action_buttons = 2131427330;
    public static final int google_play_services_version = 2131427331;
}
