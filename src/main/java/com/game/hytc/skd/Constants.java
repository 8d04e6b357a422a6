/*
 * Returns fixed app values: the package name as a literal, a player text looked up by resource
 * name through LanguageUtil, and the Vungle app and level placement ids, which each call wraps in
 * a new VungleInfo whose fields cannot change.
 */
package com.game.hytc.skd;

/**
 * App-wide settings. Every Play product id starts with the package name.
 */
public class Constants {

    public static String getPackageName() {
        return "com.game.hytc.skd";
    }

    public static String getGooglePayString(String name) {
        return LanguageUtil.getString(name);
    }

    public static VungleInfo getVungleInfo() {
        return new VungleInfo("YOUR_VUNGLE_APP_ID", "YOUR_VUNGLE_PLACEMENT_ID");
    }

    public static class VungleInfo {
        private final String app_id;
        private final String placementIdForLevel;

        VungleInfo(String app_id, String placementIdForLevel) {
            this.app_id = app_id;
            this.placementIdForLevel = placementIdForLevel;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getPlacementIdForLevel() {
            return placementIdForLevel;
        }
    }
}
