// Stand-in for ONE store billing's result codes (not the real SDK); toString is "NAME: description".
package com.onestore.iap.api;

public enum IapResult {
    RESULT_OK("success"),
    RESULT_USER_CANCELED("the user canceled"),
    RESULT_NEED_LOGIN("the user must sign in to ONE store"),
    RESULT_ITEM_UNAVAILABLE("the item is not available"),
    RESULT_ITEM_ALREADY_OWNED("the item is already owned"),
    RESULT_ITEM_NOT_OWNED("the item is not owned"),
    RESULT_ERROR("error");

    private final String description;

    IapResult(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return name() + ": " + description;
    }
}
