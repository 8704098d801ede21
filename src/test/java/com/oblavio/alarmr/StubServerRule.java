/*
 * Runs the StubServer HTTP server on its default port around each test that declares this rule:
 * before starts it and keeps the handle, and after stops it.
 */
package com.oblavio.alarmr;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the replacement server (stubs/stubserver) on the port the app's URLs name, for the tests
 * of screens that call it, and stops it afterwards.
 */
public class StubServerRule extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start(StubServer.DEFAULT_PORT);
	}

	@Override
	protected void after() {
		stop();
	}

	/** Stops the server before the test ends, for a request that fails. */
	public void stop() {
		// A delay of zero closes the server at once, without waiting for exchanges still in
		// progress.
		server.stop(0);
	}
}
