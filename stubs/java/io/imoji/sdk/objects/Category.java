/*
 * STAND-IN for the imoji SDK's category (see io.imoji.sdk.ImojiSDK): its identifier and preview.
 */
package io.imoji.sdk.objects;

public class Category {

    public enum Classification {
        None
    }

    private final String mIdentifier;
    private final Imoji mPreviewImoji;

    public Category(String identifier, Imoji previewImoji) {
        mIdentifier = identifier;
        mPreviewImoji = previewImoji;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public Imoji getPreviewImoji() {
        return mPreviewImoji;
    }
}
