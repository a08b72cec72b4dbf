/*
 * STAND-IN for the imoji SDK's category request options (see io.imoji.sdk.ImojiSDK).
 */
package io.imoji.sdk.objects;

public class CategoryFetchOptions {

    private final Category.Classification mClassification;

    public CategoryFetchOptions(Category.Classification classification) {
        mClassification = classification;
    }

    public Category.Classification getClassification() {
        return mClassification;
    }
}
