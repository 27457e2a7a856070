package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the ad service's request (see TTAdSdk). It keeps what the stand-in's ads
 * use; the other settings are taken and left.
 */
public class AdSlot {
    String codeId;
    int adCount;
    float expressWidth;
    float expressHeight;

    public static class Builder {
        private final AdSlot adSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            adSlot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            adSlot.adCount = adCount;
            return this;
        }

        /** In dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            adSlot.expressWidth = width;
            adSlot.expressHeight = height;
            return this;
        }

        /**
         * The real SDK's builder keeps deep-link, image size, orientation, reward and user
         * settings for the request; this stub ignores each argument.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public AdSlot build() {
            return adSlot;
        }
    }
}
