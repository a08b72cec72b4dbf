/*
 * STAND-IN for the imoji SDK's category reply (see io.imoji.sdk.ImojiSDK).
 */
package io.imoji.sdk.response;

import io.imoji.sdk.objects.Category;

import java.util.List;

public class CategoriesResponse {

    private final List<Category> mCategories;

    public CategoriesResponse(List<Category> categories) {
        mCategories = categories;
    }

    public List<Category> getCategories() {
        return mCategories;
    }
}
