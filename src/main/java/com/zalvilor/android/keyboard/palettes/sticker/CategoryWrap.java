package com.zalvilor.android.keyboard.palettes.sticker;

/**
 * One imoji category: the address of its preview thumbnail and its identifier, the search term of
 * its page. Kept as JSON in the "sticker_category_cache" preference.
 */
public class CategoryWrap {

    private String previewImojiUrl;

    private String tag;

    public String getPreviewImojiUrl() {
        return previewImojiUrl;
    }

    public void setPreviewImojiUrl(String previewImojiUrl) {
        this.previewImojiUrl = previewImojiUrl;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
