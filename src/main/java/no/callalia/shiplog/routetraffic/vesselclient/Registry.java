/*
 * Each lookup opens this package's user preferences node afresh. A setting that is missing and one
 * stored as "" read the same, so callers cannot tell them apart.
 */
package no.callalia.shiplog.routetraffic.vesselclient;

import java.util.prefs.Preferences;

/**
 * The client's settings, from the Java Preferences user node of this package, which Windows keeps
 * in its registry.
 */
public class Registry {

    /**
     * Get a setting
     * @param name the name of the setting
     * @return its value, or "" when it is not set
     */
    public static String getValueFromRegistry(String name) {
        return Preferences.userNodeForPackage(Registry.class).get(name, "");
    }
}
