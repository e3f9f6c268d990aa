package com.jalmetec.mioshow;

import java.io.IOException;
import java.net.BindException;

import com.jalmetec.mioshow.util.Setting;

import mioshow.server.MioshowServer;

/**
 * The stand-in server (stubs/server) for tests, started in-process once per test JVM at the loopback
 * address the system property mioshow.server names (the pom sets it, so util.Setting builds its URLs on
 * it whichever test loads it first), or on a free port when the property is not set; call start() then
 * before anything touches Setting. Robolectric
 * loads this class again in each sandbox, so the properties, not a field, say that it runs.
 */
public final class TestServer {

	/** The running server's stop, kept where every sandbox of this JVM finds it. */
	private static final String STOP = "mioshow.server.stop";

	private TestServer() {
	}

	/** The server's host:port, starting it first if this JVM has none. */
	public static synchronized String start() {
		String address = System.getProperty("mioshow.server");
		try {
			MioshowServer server = address == null ? MioshowServer.start("127.0.0.1", 0)
					: MioshowServer.start(address.split(":")[0], Integer.parseInt(address.split(":")[1]));
			address = server.getAddress();
			System.getProperties().put(STOP, (Runnable) server::stop);
		} catch (BindException e) {
			// already running: started by an earlier sandbox of this JVM
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("mioshow.server", address);
		System.setProperty("mioshow.geo", address);
		if (!address.equals(Setting.strIP)) {
			throw new IllegalStateException("util.Setting was loaded before TestServer.start(): " + Setting.strIP);
		}
		return address;
	}

	/** Stops the server, so that the app's requests fail as with no server, until start() again. */
	public static synchronized void stop() {
		Runnable stop = (Runnable) System.getProperties().remove(STOP);
		if (stop != null) {
			stop.run();
		}
	}
}
