/*
 * Drives MainActivity under Robolectric against a local HTTP server and checks three things: what
 * the text view shows, what DatabaseHelper stored, and which intents the buttons started. The
 * handler reads the page field on each request, so a test can swap the page before launching. A
 * fetch counter tells whether the activity used the network or its store. To keep the download
 * from finishing, or make it fail, a test replaces the AsyncTask executor or stops the server
 * before setup.
 */
package com.syrelor.knowproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Each test serves the stand-in page of stubs/ on 127.0.0.1 and points the app at it.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * This is the first fact on the served page, checked both on screen and as the first stored
     * row.
     */
    private static final String FIRST = "Honey never spoils when it is kept sealed.";
    /**
     * The handler increments this on every request, so a count of zero proves nothing was fetched.
     */
    private final AtomicInteger fetches = new AtomicInteger();
    private HttpServer server;
    /**
     * Because it is read at request time, a test may replace it after servePage and before
     * starting the activity.
     */
    private byte[] page;

    @Before
    public void servePage() throws IOException
    {
        page = Files.readAllBytes(Paths.get("stubs/index.html"));
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            fetches.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        // It is set before any test builds the activity, so the download started during setup
        // targets this server.
        System.setProperty("knowproject.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServing()
    {
        server.stop(0);
    }

    private List<String> stored()
    {
        List<String> texts = new ArrayList<String>();
        // A new helper reads the same application database the activity wrote to, and the texts
        // come back in row order.
        for (Information information : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllInformations())
        {
            texts.add(information.getInformation());
        }
        return texts;
    }

    @Test
    public void firstStartStoresThePageAndShowsItsFirstFact()
    {
        MainActivity activity = Launch.start();
        assertEquals(FIRST, Launch.shown(activity));
        List<String> stored = stored();
        // The served page yields six stored rows here, and the fact on screen is the first of
        // them.
        assertEquals(6, stored.size());
        assertEquals(FIRST, stored.get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPageOfFewerThanSixFactsIsStored()
    {
        // With only two list items inside the gkComponentWrap div, both are stored and the first
        // is shown.
        page = "<div id=\"gkComponentWrap\"><li>one</li><li>two</li></div>".getBytes();
        assertEquals("one", Launch.shown(Launch.start()));
        assertEquals(2, stored().size());
    }

    @Test
    public void laterStartShowsTheStoreWithoutFetching()
    {
        Information information = new Information();
        information.setInformation("stored");
        // A row stored before launch means the activity shows it and skips the server.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addInformation(information);
        assertEquals("stored", Launch.shown(Launch.start()));
        assertEquals(0, fetches.get());
    }

    @Test
    public void replaceShowsStoredFactsAtRandom()
    {
        MainActivity activity = Launch.start();
        Set<String> shown = new HashSet<String>();
        // If 30 random picks from six facts all came out the same, that would be a near-impossible
        // chance, so seeing more than one text shows the picks vary, and containsAll shows each
        // came from the store.
        for (int i = 0; i < 30; i++)
        {
            activity.findViewById(R.id.replace).performClick();
            shown.add(Launch.shown(activity));
        }
        assertTrue(stored().containsAll(shown));
        assertTrue(shown.size() > 1);
    }

    @Test
    public void replaceAndShareDoNothingBeforeTheDownloadEnds()
    {
        ActivityController<MainActivity> controller = Launch.build();
        // This is set after build, so the executor drops the download task and the activity has no
        // facts when the buttons are clicked.
        ShadowPausedAsyncTask.overrideExecutor(task -> {});
        MainActivity activity = controller.setup().get();
        activity.findViewById(R.id.replace).performClick();
        activity.findViewById(R.id.share).performClick();
        assertEquals("", Launch.shown(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheFactOnScreen()
    {
        MainActivity activity = Launch.start();
        // Pressing replace until the text differs from FIRST checks that share sends the current
        // text rather than a fixed one.
        while (Launch.shown(activity).equals(FIRST))
        {
            activity.findViewById(R.id.replace).performClick();
        }
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(Launch.shown(activity), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void scoreOpensTheStorePage()
    {
        MainActivity activity = Launch.start();
        activity.findViewById(R.id.score).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the id query parameter is checked, and it must equal the app's package name.
        assertEquals(activity.getPackageName(), view.getData().getQueryParameter("id"));
    }

    @Test
    public void unreachablePageStoresNothingAndExits()
    {
        server.stop(0);
        // The manager turns System.exit into a SecurityException that setup passes on, and the
        // empty permission checks let everything else run.
        System.setSecurityManager(new SecurityManager()
        {
            @Override
            public void checkExit(int status)
            {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission)
            {
            }

            @Override
            public void checkPermission(Permission permission, Object context)
            {
            }
        });
        ActivityController<MainActivity> controller = Launch.build();
        try
        {
            assertThrows(SecurityException.class, controller::setup);
        }
        finally
        {
            // It is cleared in finally so later tests run without it even if the assertion fails.
            System.setSecurityManager(null);
        }
        // Even though setup threw, the activity was still asked to finish, and it stored no rows.
        assertTrue(controller.get().isFinishing());
        assertEquals(0, stored().size());
    }
}
