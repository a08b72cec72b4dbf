/*
 * STAND-IN for the imoji SDK's search reply (see io.imoji.sdk.ImojiSDK).
 */
package io.imoji.sdk.response;

import io.imoji.sdk.objects.Imoji;

import java.util.List;

public class ImojisResponse {

    private final List<Imoji> mImojis;

    public ImojisResponse(List<Imoji> imojis) {
        mImojis = imojis;
    }

    public List<Imoji> getImojis() {
        return mImojis;
    }
}
