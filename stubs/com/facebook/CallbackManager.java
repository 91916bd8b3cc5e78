// Stand-in for the Facebook SDK's CallbackManager (not the real SDK): routes an activity result
// to the handler registered for its request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
