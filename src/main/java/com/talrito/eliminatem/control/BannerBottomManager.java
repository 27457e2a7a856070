package com.talrito.eliminatem.control;

/**
 * The same banner as BannerManager, with its own ad, for the game screen's bottom layout.
 */
public class BannerBottomManager extends BannerManager {
    private static BannerBottomManager bannerBottomManager;

    public static BannerBottomManager getInstance() {
        if (bannerBottomManager == null) {
            bannerBottomManager = new BannerBottomManager();
        }
        return bannerBottomManager;
    }
}
