/*
 * Sets up native call routing when the activity is created. It builds a SQLite-backed event store,
 * then an upload backend with a 40000 read timeout and a kind 0 JSON encoder, then an uploader
 * configured from the launching intent. Finally it registers two TaskDispatcher handlers under the
 * channel names "speech" and "service".
 */
package com.anedya.anedbook_mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.time.Clock;
import java.util.HashMap;
import java.util.Map;

import unnamed.CallHandler;
import unnamed.CallbackDispatcher;
import unnamed.CctBackend;
import unnamed.EventStore;
import unnamed.JsonEncoderConfig;
import unnamed.ServiceBridge;
import unnamed.SpeechPlugin;
import unnamed.TaskDispatcher;
import unnamed.TransportUnit;

public class MainActivity extends Activity {
    /**
     * Keyed by channel name and filled only in onCreate, so it stays empty until the activity has
     * been created.
     */
    public final Map<String, CallHandler> channels = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        EventStore store = new EventStore(this, Clock.systemUTC());
        CctBackend backend = new CctBackend(40000, new CallbackDispatcher(0, new JsonEncoderConfig(false)));
        // getStringExtra returns null when the intent lacks an extra, and that null is passed on
        // as is.
        TransportUnit uploader = new TransportUnit(store, intent.getStringExtra("endpoint"), intent.getStringExtra("apiKey"), backend);
        channels.put("speech", new TaskDispatcher(12, new SpeechPlugin(this)));
        // The store is shared by the uploader and the service bridge, so both work on the same
        // events.db.
        channels.put("service", new TaskDispatcher(13, new ServiceBridge(store, uploader)));
    }
}
