/*
 * Tests that ColorTheme reads the space bar's language text and shadow colours from a theme's
 * Resources, and that SizeTheme gives a space-bar icon width ratio of exactly 1.0 at xxhdpi when
 * the theme defines no ratio.
 */
package com.zalvilor.android.keyboard.theme;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Color;

import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class SpaceBarThemeTest {

    @Test
    public void spaceBarTakesTheThemesShadowColourAndItsIconRatioRaw() {
        ImeApplication app = ImeApplication.getInstance();
        Resources res = app.getResources();
        // A theme package that defines the space bar's language text colour and its shadow colour.
        Resources theme = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                // Any non-zero id works for the two colour names; 0 is what getIdentifier returns
                // for a missing resource, so any other name looked up this way reads as undefined.
                return name.equals("language_on_spacebar_text_color") ? 1
                        : name.equals("language_on_spacebar_text_shadow_color") ? 2 : 0;
            }

            @Override
            public int getColor(int id) {
                // Id 1 gives white and every other id, 2 included, gives dark grey, so the text
                // and shadow assertions can tell the two colours apart.
                return id == 1 ? Color.WHITE : Color.DKGRAY;
            }
        };
        ColorTheme colors = new ColorTheme(theme, "com.dalrivo.keyboard.theme.test");
        assertEquals(Color.WHITE, colors.getLanguageOnSpaceBarTextColor());
        assertEquals(Color.DKGRAY, colors.getLanguageOnSpaceBarTextShadowColor());
        assertEquals(1.0f, new SizeTheme(app, theme, "com.dalrivo.keyboard.theme.test").getSpaceBarIconWidthRatio(), 0f);
    }
}
