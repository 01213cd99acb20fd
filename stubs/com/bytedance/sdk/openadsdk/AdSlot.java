// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): one ad request.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    final String codeId;
    final float expressWidth;
    final float expressHeight;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        expressWidth = b.expressWidth;
        expressHeight = b.expressHeight;
        rewardName = b.rewardName;
        rewardAmount = b.rewardAmount;
    }

    public static final class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This setter, like setImageAcceptedSize, setUserID, setOrientation and setMediaExtra,
         * drops its value here, while Pangle's AdSlot keeps each one for the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        /** The stand-in answers every load with one ad. */
        public Builder setAdCount(int count) {
            return this;
        }

        /** In dp; 0 lets the ad take its own size. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setRewardName(String name) {
            rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            rewardAmount = amount;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
