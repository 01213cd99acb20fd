/*
 * A JUnit class rule that starts a StubServer before the class and stops it after, publishing its
 * base URL in the mida.server system property only while the server runs.
 */
package com.quaratro.fitnesstimer;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * The stand-in server for a test class ({@code @ClassRule}), with the setting that points the
 * app's base URLs at it while the class runs.
 */
public final class StandInServer extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0);
        System.setProperty("mida.server", server.base());
    }

    @Override
    protected void after() {
        // The property is removed before the server stops, so it never names a stopped server.
        System.clearProperty("mida.server");
        server.stop();
    }

    public StubServer get() {
        return server;
    }

    public String base() {
        return server.base();
    }
}
