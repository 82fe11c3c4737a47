// Stand-in for the Facebook SDK's ShareDialog (Facebook is not reached here). The share screen is
// started for result with the action "com.facebook.SHARE" and the extras "title", "description",
// "link" and "image". Its answer, through CallbackManager: RESULT_OK gives the extra "post_id" to
// onSuccess; RESULT_CANCELED cancels; anything else is an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int SHARE_REQUEST_CODE = 64207;

    private final Activity _activity;

    public ShareDialog(Activity activity) {
        _activity = activity;
    }

    // Link content can always be shown.
    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data != null ? data.getStringExtra("post_id") : null));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Share failed"));
                }
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("title", content.getContentTitle());
        intent.putExtra("description", content.getContentDescription());
        intent.putExtra("link", String.valueOf(content.getContentUrl()));
        intent.putExtra("image", String.valueOf(content.getImageUrl()));
        _activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
