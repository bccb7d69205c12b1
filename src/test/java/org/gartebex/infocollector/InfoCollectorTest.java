/*
 * Checks how InfoCollector batches usage records through the shared preferences file
 * info_collector. A launch record sets off an upload to MarketServers, after which identity and
 * last_send_time are stored and running_records is gone. A record added soon after is kept in
 * running_records rather than sent. The second test adds three records at once and checks that
 * each ends up either in the single upload or among those kept.
 */
package org.gartebex.infocollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class InfoCollectorTest {

    @Test
    public void launchRecordsAreUploadedTheIdKeptAndTheNextWithin30sWaits() throws Exception {
        final MarketServers servers = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // Read directly to see what the collector persisted.
        final SharedPreferences prefs = app.getSharedPreferences("info_collector", Context.MODE_PRIVATE);
        InfoCollector collector = new InfoCollector(app);
        collector.addLaunchRecord();
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                // The identity key is what the wait uses to tell that the send has finished.
                return prefs.contains("identity");
            }
        });
        assertEquals(1, servers.uploads.size());
        assertTrue(servers.uploads.get(0), servers.uploads.get(0).contains("\"type\":\"launch\""));
        assertTrue(prefs.getString("identity", "0").startsWith("dev-"));
        // After a send, the pending set is removed, not left empty.
        assertTrue(prefs.contains("last_send_time") && !prefs.contains("running_records"));

        collector.addRecord("play");
        // One more second is still inside the 30 s since last_send_time, so no second upload
        // happens.
        Host.runUntil(1000, null);
        assertEquals(1, servers.uploads.size());
        assertEquals(1, prefs.getStringSet("running_records", null).size());
    }

    @Test
    public void recordsAddedWhileASendRunsAreSentOnceAndTheLaterOnesKept() throws Exception {
        final MarketServers servers = Host.start();
        final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("info_collector", Context.MODE_PRIVATE);
        InfoCollector collector = new InfoCollector(RuntimeEnvironment.getApplication());
        collector.addLaunchRecord();
        collector.addRecord("play");
        collector.addRecord("stop");
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return prefs.contains("identity");
            }
        });
        Host.runUntil(500, null);
        assertEquals(1, servers.uploads.size());
        // Counts the records in the upload by their type keys. n occurrences split the text into
        // n+1 pieces, so "a\"type\":x\"type\":y" gives 3 pieces and 2 records.
        int sent = servers.uploads.get(0).split("\"type\":").length - 1;
        int kept = prefs.getStringSet("running_records", new HashSet<String>()).size();
        // Sent plus kept must make 3: no record lost and none counted twice.
        assertEquals(3, sent + kept);
    }
}
