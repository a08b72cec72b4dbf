/*
 * STAND-IN for the imoji SDK's sticker (see io.imoji.sdk.ImojiSDK): the address of its thumbnail.
 */
package io.imoji.sdk.objects;

import android.net.Uri;

public class Imoji {

    private final Uri mStandardThumbnailUri;

    public Imoji(Uri standardThumbnailUri) {
        mStandardThumbnailUri = standardThumbnailUri;
    }

    public Uri getStandardThumbnailUri() {
        return mStandardThumbnailUri;
    }
}
