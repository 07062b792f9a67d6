/*
 * Public mutable fields with one Keys set per network, each non-null from construction;
 * UnionSdkUtils.init stores the instance and getConfig returns it.
 */
package com.mellador.unionsdk.model;

/**
 * The app's keys for each network. A network whose keys are empty stays off.
 */
public class UnionConfig {
    public Keys csj = new Keys();
    public Keys inMobi = new Keys();
    public Keys mtg = new Keys();

    public static class Keys {
        public String appId;
        public String appName;
        public String appKey;
    }
}
