/*
 * Gives fresh StringResolver objects a JSON config and checks the lookup order. A non-empty server
 * text for the key wins. An empty server text, or no config at all, falls back to the app
 * resource. Formatting fills %1$s-style placeholders in server texts.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solletor.bsnl.selfcare.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Every text on screen: the server's (downloaded) text for a key first, else the app's resource.
@RunWith(RobolectricTestRunner.class)
public class StringResolverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StringResolver resolver = new StringResolver();

    @After
    public void reset() {
        // Clears the static instance after each test so a resolver created in one test is not seen
        // by the next.
        StringResolver.instance = null;
    }

    @Test
    public void serverTextWinsAndResourceFillsTheGaps() throws Exception {
        resolver.config = new JSONObject("{\"emni\":\"Numero invalide\",\"message\":\"\"}");
        assertEquals("Numero invalide", resolver.getString(context, "emni", R.string.emni));
        // The server's empty "message" counts as missing, so the resource text is used instead.
        assertEquals("Message", resolver.getString(context, "message", R.string.message));
        assertEquals("Enter a valid mobile number.", new StringResolver().getString(context, "emni", R.string.emni));
    }

    @Test
    public void serverTextsAreFilledWithTheValues() throws Exception {
        resolver.config = new JSONObject("{\"peaitmo\":\"Multiple of %1$s\",\"greetingmessage\":\"%1$s, %2$s!\"}");
        assertEquals("Multiple of 10", resolver.getFormattedString(context, "peaitmo", R.string.message, "10"));
        assertEquals("Hello, Asha!", resolver.getGreetingMessage(context, "Hello", "Asha"));
        // With no server template, the greeting is just the two values joined by a space.
        assertEquals("Hello Asha", new StringResolver().getGreetingMessage(context, "Hello", "Asha"));
    }
}
