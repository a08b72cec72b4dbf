/*
 * Holds one sticker pack's name, tab icon address and stickers. The setters store values as given,
 * and getBodyUrls returns the stored list itself.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import java.util.List;

/**
 * One downloaded sticker pack: its name, its tab icon (head.png) and its stickers.
 */
public class StickerCategoryInfo {

    private String name;

    private String headUrl;

    /**
     * Holds StickerInfo objects, one per sticker, not address strings.
     */
    private List<StickerInfo> bodyUrls;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public List<StickerInfo> getBodyUrls() {
        return bodyUrls;
    }

    public void setBodyUrls(List<StickerInfo> bodyUrls) {
        this.bodyUrls = bodyUrls;
    }
}
