/*
 * Robolectric smoke test: it launches MainActivity and checks that both the "speech" and "service"
 * channels answer at once. It covers a blank speak, an unknown method name, and a "start" call
 * sent with null arguments.
 */
package unnamed;

import static org.junit.Assert.*;

import com.anedya.anedbook_mobile.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchesAndAnswersTheDartSideOnBothChannels() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Reply blank = new Reply();
        // Whitespace-only text answers false straight away, with no TextToSpeech callback needed.
        activity.channels.get("speech").handleMethodCall(new MethodInvocation("speak", Map.of("text", "   ")), blank);
        assertEquals(Boolean.FALSE, blank.value);
        Reply unknown = new Reply();
        activity.channels.get("speech").handleMethodCall(new MethodInvocation("sing", Map.of()), unknown);
        assertTrue(unknown.notImplemented);
        Reply start = new Reply();
        activity.channels.get("service").handleMethodCall(new MethodInvocation("start", null), start);
        assertEquals(Boolean.TRUE, start.value);
    }
}
