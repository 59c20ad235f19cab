// Stand-in for the ad SDK (no ad service here): an ad request's settings; only the code id is used.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    String codeId;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * The size is dropped here; the SDK keeps it in the slot.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
