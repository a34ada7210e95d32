package app.ads;

/**
 * The ad network keys and AdMob unit ids chosen at start-up
 */
public class AdincubeManager {
    private String appKey;
    private String admobId;
    private String bannerId;
    private String interstitialId;
    private String rewardedId;
    private boolean forceCt;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdmobId() {
        return admobId;
    }

    public void setAdmobId(String admobId) {
        this.admobId = admobId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public String getRewardedId() {
        return rewardedId;
    }

    public void setRewardedId(String rewardedId) {
        this.rewardedId = rewardedId;
    }

    public void setForceCt(boolean forceCt) {
        this.forceCt = forceCt;
    }

    /**
     * True once the AdinCube app key has been loaded from remote config
     */
    public boolean isLoaded() {
        return appKey != null;
    }
}
