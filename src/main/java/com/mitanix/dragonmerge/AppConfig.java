package com.mitanix.dragonmerge;

/**
 * Static configuration. The isInit flags are set by the ad managers once their SDK is initialised.
 * The ad ids and keys are placeholders for the app's own.
 */
public class AppConfig {
    public static boolean isTestMode = false;

    public static boolean isInitAdmob = false;
    public static boolean isInitFb = false;
    public static boolean isInitIs = false;
    public static boolean isInitApplovin = false;
    public static boolean isInitMints = false;
    public static boolean isInitUnityAds = false;
    public static boolean isInitUpads = false;

    public static final String AD_ADMOB_APPID = "admob-app-id";
    public static final String AD_ADMOB_UNIT_ID = "admob-rewarded-unit-id";
    public static final String AD_FB_PLACEMENT_ID = "fb-placement-id";
    public static final String AD_IS_APPKEY = "ironsource-app-key";
    public static final String AD_IS_VIDEO_UNIT_ID = "ironsource-placement";
    public static final String AD_MINTS_APPID = "mintegral-app-id";
    public static final String AD_MINTS_APPKEY = "mintegral-app-key";
    public static final String AD_MINTS_VIDEO_UNIT_ID = "mintegral-unit-id";
    public static final String AD_UNITYADS_GAMEID = "unity-game-id";
    public static final String AD_UNITYADS_VIDEO_UNIT_ID = "rewardedVideo";
    public static final String AD_UPADS_APPKEY = "upads-app-key";

    public static final String UMENG_KEY = "umeng-app-key";
    public static final String UMENG_CHANNEL = "googleplay";

    public static final String GAME_URL = "file:///android_asset/index.html";
    /**
     * The game's update server. A run on this machine points it at the stand-in's address.
     */
    public static String UPDATE_URL = "https://api.game-studio.example/ads/dragonmerge/version";
}
