/*
 * A Robolectric test of the reports and queries sent to the DC servers. With port 18443 stopped,
 * the home screen's access report must reach the spare server, and a direct auth report from
 * RequestDccoreManager follows it in servers.dcReports. QueryAuthInfoManager is given addresses on
 * ports 18081 and 18082. With 18081 down, it must deliver the decrypted prompt message from the
 * spare through its success callback on the main looper. Each stopped port is restarted in a
 * finally block.
 */
package com.solrivo.dccode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.fenrelia.marketframework.ui.MainActivity;
import com.solrivo.dccode.bean.DccoreAuthRequestBean;
import com.solrivo.dccode.bean.QueryAuthInfoBean;
import com.solrivo.dccode.bean.QueryAuthResultBean;
import com.solrivo.dccode.module.QueryAuthInfoManager;
import com.solrivo.dccode.module.RequestDccoreManager;
import com.solrivo.dccode.util.DcAddressManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class DcReportTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
    }

    @Test
    public void homeScreenReportsToTheSpareDcServerWhenTheFirstIsDown() throws Exception {
        // Stops the first DC server; it is restarted in finally whether or not the report arrives.
        servers.stop(18443);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits up to 10 seconds for exactly one report.
            Host.runUntil(10000, new Host.Done() {
                public boolean done() {
                    return servers.dcReports.size() == 1;
                }
            });
        } finally {
            servers.start(18443);
        }
        String report = servers.dcReports.get(0);
        assertTrue(report, report.startsWith("/api/dc/access {"));
        // The report must carry the serial number, the address 00:11:22:33:44:55 and the value
        // 100112.
        assertTrue(report, report.contains("HTVSN000123456") && report.contains("00:11:22:33:44:55") && report.contains("100112"));

        // A plain Activity serves as the context for the managers.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The address comes from DcAddressManager; this report is expected as the second entry in
        // dcReports.
        RequestDccoreManager.getInstance(activity).requestDccoreAuthReport(DcAddressManager.getDcAuthReportAddress(activity), true,
                new DccoreAuthRequestBean("HTVSN000123456", "TV Market", "31001", "com.fenrelia.marketframework", "1",
                        "100112", "HTV-BOX-S", "en", "licence needed", "auth", 3), null);
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                return servers.dcReports.size() == 2;
            }
        });
        assertTrue(servers.dcReports.get(1), servers.dcReports.get(1).startsWith("/api/dc/authReport {\"snValue\":\"HTVSN000123456\""));
    }

    @Test
    public void authPromptIsDecryptedOnTheMainThreadFromTheSpareAddress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element arrays let the callback hand its result and thread check back to the test.
        final QueryAuthResultBean[] result = new QueryAuthResultBean[1];
        final boolean[] onMain = new boolean[1];
        servers.stop(18081);
        try {
            // Both addresses go to getInstance, and the request names the stopped 18081, so the
            // answer must come from 18082.
            QueryAuthInfoManager.getInstance(activity, "127.0.0.1:18081", "127.0.0.1:18082").requestQueryAuth("127.0.0.1:18081",
                    new QueryAuthInfoBean("HTVSN000123456", "market", "en"), new QueryAuthInfoManager.ReqCallBack<QueryAuthResultBean>() {
                        public void onReqSuccess(QueryAuthResultBean bean) {
                            result[0] = bean;
                            // Records whether the callback ran on the main looper.
                            onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                        }

                        // A failure leaves result[0] null, so the wait runs its full ten seconds.
                        public void onReqFailed(String errorMsg) {
                        }
                    });
            Host.runUntil(10000, new Host.Done() {
                public boolean done() {
                    return result[0] != null;
                }
            });
        } finally {
            servers.start(18081);
        }
        assertEquals("Your subscription needs a licence from your provider.", result[0].getMessage());
        assertTrue(onMain[0]);
    }
}
