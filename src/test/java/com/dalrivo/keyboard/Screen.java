/*
 * Flattens a view tree into the texts of its visible TextViews, one per line, parent before
 * children and children in index order. show also prints them under a title.
 */
package com.dalrivo.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test helper: the texts a person sees in a view tree, in order, printed as the start command's output. */
public final class Screen {
    private Screen() {
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String show(String title, View view) {
        String texts = texts(view);
        System.out.println("== " + title + "\n" + texts);
        return texts;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view prunes its whole subtree, so texts inside an invisible parent are
        // skipped even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
