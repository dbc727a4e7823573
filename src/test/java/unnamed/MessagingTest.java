/*
 * Robolectric tests for messaging tokens, wakeful intents, the back-key fallback, and assorted
 * future and listener adapters. Results are captured with Reply, a MethodResult double that
 * records whichever answer arrives.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Surface;

import com.anedya.anedbook_mobile.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    @Test
    public void tokenIsAnsweredForThePersistedInstallationAndRenewedWhenItsIdIsUsed() throws Exception {
        // The token must start with the installation id stored in installation.json followed by a
        // colon, and a second fetch must return the same token.
        TokenFetcher fetcher = new TokenFetcher(RuntimeEnvironment.getApplication());
        Reply token = new Reply();
        new TaskDispatcher(5, token).onComplete(fetcher.fetchToken());
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "installation.json");
        String id = new JSONObject(Files.readString(data.toPath())).getString("fid");
        assertTrue(((String) token.value).startsWith(id + ":"));
        assertEquals(token.value, fetcher.fetchToken().getResult());

        // A failed task is reported as a firebase_messaging error with the exception text as
        // message and code unknown in the details; a task with no exception gets a generic message
        // instead.
        TaskImpl failed = new TaskImpl();
        failed.setException(new IOException("boom"));
        Reply error = new Reply();
        new TaskDispatcher(5, error).onComplete(failed);
        assertEquals(Arrays.asList("firebase_messaging", "boom", Map.of("code", "unknown", "message", "boom")), Arrays.asList(error.code, error.value, error.details));
        new TaskDispatcher(5, error).onComplete(new TaskImpl());
        assertEquals(Map.of("code", "unknown", "message", "An unknown error has occurred."), error.details);

        // The continuation returns a failed task unchanged unless its failure is FID_ALREADY_USED,
        // and in that case it fetches a new token that differs from the first one.
        assertSame(failed, new TaskDispatcher(0, fetcher).then(failed));
        TaskImpl used = new TaskImpl();
        used.setException(new IOException("FID_ALREADY_USED: taken"));
        Object renewed = ((PendingTask) new TaskDispatcher(0, fetcher).then(used)).getResult();
        assertNotEquals(token.value, renewed);
    }

    @Test
    public void completingAWakefulIntentReleasesItsWakeLock() {
        Intent intent = new Intent().setClassName("unnamed", "unnamed.Work");
        // start must hold a wake lock until the kind 24 dispatcher completes the same intent.
        WakefulIntents.start(RuntimeEnvironment.getApplication(), intent);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        new TaskDispatcher(24, intent).onComplete(null);
        assertFalse(lock.isHeld());
    }

    /**
     * Sends a back key down and then up through the responder with the given reply, and reports
     * whether the activity started finishing.
     */
    private static boolean backFinishes(Object reply) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEventResponder responder = new KeyEventResponder(activity, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            new TaskDispatcher(0, new TaskDispatcher(0, responder)).handleKeyReply(reply);
        }
        return activity.isFinishing();
    }

    @Test
    public void unhandledKeysGoBackToTheActivity() throws Exception {
        // Only an explicit handled:true keeps the activity open; false, a null reply or a missing
        // field all fall back to the activity's back handling.
        assertTrue(backFinishes(new JSONObject("{\"handled\": false}")));
        assertTrue(backFinishes(null));
        assertTrue(backFinishes(new JSONObject("{}")));
        assertFalse(backFinishes(new JSONObject("{\"handled\": true}")));
    }

    @Test
    public void adaptersCompleteTheirFutures() throws Exception {
        WorkScope scope = new WorkScope();
        // The adapted future stays pending until kind 25 completes the scope.
        FutureCompleter job = FutureAdapter.create(new TaskDispatcher(0, scope));
        assertFalse(job.isReady());
        new TaskDispatcher(25, scope).onComplete(null);
        assertTrue(job.isReady());

        TaskImpl task = new TaskImpl();
        FutureCompleter result = new FutureCompleter();
        // DirectExecutor runs the success listener inline, so the value is present right after
        // set.
        task.addSuccessListener(DirectExecutor.get(), new TaskDispatcher(0, result));
        task.set("value");
        assertEquals("value", result.getValue());

        Reply reply = new Reply();
        new TaskDispatcher(14, new PendingReply(reply)).onSuccess("heard");
        assertEquals("heard", reply.value);

        // The hour-long delay keeps the future from running before the dispatcher cancels it.
        ScheduledFuture<?> pending = Executors.newSingleThreadScheduledExecutor().schedule(new FutureCompleter()::getValue, 1, TimeUnit.HOURS);
        new TaskDispatcher(0, pending).onComplete(null);
        assertTrue(pending.isCancelled());

        FutureCompleter mapped = new FutureCompleter();
        // Applying the mapping dispatcher returns the same future it holds and completes it.
        assertSame(mapped, new TaskDispatcher(0, new FunctionDispatcher(1, mapped)).apply("input"));
        assertTrue(mapped.isReady());

        // Running the consumer dispatcher releases the surface it holds.
        Surface surface = new Surface(new SurfaceTexture(0));
        new TaskDispatcher(0, new ConsumerDispatcher(1, surface)).applyVoid(null);
        assertFalse(surface.isValid());
    }
}
