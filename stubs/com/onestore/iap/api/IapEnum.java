// Stand-in for ONE store billing's enums (not the real SDK).
package com.onestore.iap.api;

public class IapEnum {

    public enum ProductType {
        IN_APP("inapp"), AUTO("auto");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
