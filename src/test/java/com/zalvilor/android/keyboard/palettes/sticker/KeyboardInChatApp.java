/*
 * Base class for the sticker and GIF palette tests. Before each test it starts StandIn and creates
 * a LatinIME bound to an EditText whose EditorInfo names the CHAT package. It then attaches the
 * input view to an activity. Subclasses open a palette with openTab and may register a share
 * target with chatAppTakesImages. They read the outcome with nextSent for started activities or
 * with recentUrl for the stored recents.
 */
package com.zalvilor.android.keyboard.palettes.sticker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.zalvilor.android.keyboard.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.StandIn;

/** The keyboard on an editor of a chat app, its input view on screen, the stand-in server running. */
public abstract class KeyboardInChatApp {
    /**
     * The package the editor claims to belong to. chatAppTakesImages registers its share target
     * under the same package.
     */
    protected static final String CHAT = "com.example.chat";
    protected LatinIME mIme;
    protected EditText mEditor;
    private View mInputView;

    @Before
    public void startKeyboardInTheChatApp() throws Exception {
        StandIn.start();
        // FileProvider keeps the roots it found first, in the data folder of an earlier test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        mEditor = new EditText(mIme);
        EditorInfo editorInfo = new EditorInfo();
        // The package is set before either connection is made, so startInput gives the service the
        // chat app's package.
        editorInfo.packageName = CHAT;
        InputMethodService.InputMethodImpl ime = (InputMethodService.InputMethodImpl) mIme.onCreateInputMethodInterface();
        ime.bindInput(new InputBinding(mEditor.onCreateInputConnection(editorInfo), null, 0, 0));
        ime.startInput(mEditor.onCreateInputConnection(editorInfo), editorInfo);
        // Here the input view is created after input has started.
        mInputView = mIme.onCreateInputView();
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mInputView);
    }

    /** Taps the emoji key, then the given tab of the palettes' bar; returns the palette shown. */
    protected View openTab(int tab) {
        // A tab is always tapped. An index outside the bar makes getChildAt return null, and the
        // click then fails.
        mInputView.findViewById(R.id.strip_emoji_key).performClick();
        ((ViewGroup) mInputView.findViewById(R.id.palettes_action_bar)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) mInputView.findViewById(R.id.palettes_content_frame)).getChildAt(0);
    }

    /** A share target in the chat app: its activity taking sent images. */
    protected void chatAppTakesImages() throws Exception {
        ComponentName share = new ComponentName(CHAT, CHAT + ".Share");
        shadowOf(mIme.getPackageManager()).addActivityIfNotPresent(share);
        // Only filters that declare CATEGORY_DEFAULT match implicit activity intents, so the
        // category is needed for sends to resolve to this target.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(mIme.getPackageManager()).addIntentFilterForActivity(share, filter);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call gives the next activity
     * started. The one-element array carries the intent out of the lambda.
     */
    protected static Intent nextSent() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] sent = new Intent[1];
        StandIn.idleUntil(() -> (sent[0] = app.getNextStartedActivity()) != null);
        return sent[0];
    }

    /**
     * Reads the first recent sticker through a new StickerFactory. It is called only after
     * something was sent, when the list is expected to hold an entry.
     */
    protected static String recentUrl() {
        return new StickerFactory(RuntimeEnvironment.getApplication()).getRecentStickers().get(0).getUrl();
    }
}
