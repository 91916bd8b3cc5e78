// Stand-in for the Facebook SDK's share dialog (not the real SDK): starts the stand-in share
// screen (FacebookActivity) for request code 64207 and turns its result into callback calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final int SHARE_REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * A manager that is not a CallbackManagerImpl fails with ClassCastException, unlike the SDK,
     * which throws FacebookException.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(SHARE_REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
                String postId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_POST_ID);
                if (error == null && resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (error == null && resultCode == Activity.RESULT_OK && postId != null) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else {
                    callback.onError(new FacebookException(error != null ? error : "bad share result " + resultCode));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putExtra(FacebookActivity.EXTRA_ACTION, FacebookActivity.ACTION_SHARE);
        if (content.getContentUrl() != null) {
            intent.putExtra(FacebookActivity.EXTRA_LINK, content.getContentUrl().toString());
        }
        intent.putExtra(FacebookActivity.EXTRA_QUOTE, content.getQuote());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
