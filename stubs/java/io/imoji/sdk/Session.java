/*
 * STAND-IN for the imoji SDK's session (see ImojiSDK): each call is one GET to the imoji API whose
 * JSON reply is turned into the SDK's response objects.
 */
package io.imoji.sdk;

import android.net.Uri;

import io.imoji.sdk.objects.Category;
import io.imoji.sdk.objects.CategoryFetchOptions;
import io.imoji.sdk.objects.Imoji;
import io.imoji.sdk.response.CategoriesResponse;
import io.imoji.sdk.response.ImojisResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Session {

    private static final String API = "http://api.imoji.io/v2/";

    public ApiTask<CategoriesResponse> getImojiCategories(final CategoryFetchOptions options) {
        return new ApiTask<>(new Callable<CategoriesResponse>() {
            @Override
            public CategoriesResponse call() throws Exception {
                JSONArray array = get("imoji/categories/fetch?classification="
                        + options.getClassification().name().toLowerCase()).getJSONArray("categories");
                List<Category> categories = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject category = array.getJSONObject(i);
                    categories.add(new Category(category.getString("identifier"),
                            imoji(category.getJSONObject("previewImoji"))));
                }
                return new CategoriesResponse(categories);
            }
        });
    }

    public ApiTask<ImojisResponse> searchImojis(final String term) {
        return new ApiTask<>(new Callable<ImojisResponse>() {
            @Override
            public ImojisResponse call() throws Exception {
                JSONArray array = get("imoji/search?query=" + Uri.encode(term)).getJSONArray("results");
                List<Imoji> imojis = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    imojis.add(imoji(array.getJSONObject(i)));
                }
                return new ImojisResponse(imojis);
            }
        });
    }

    private static Imoji imoji(JSONObject json) throws Exception {
        return new Imoji(Uri.parse(json.getString("thumbnailUri")));
    }

    private static JSONObject get(String path) throws Exception {
        InputStream in = new URL(API + path).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
