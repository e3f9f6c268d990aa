package com.jalmetec.mioshow;

import java.io.IOException;
import java.net.BindException;

import com.jalmetec.mioshow.util.Setting;

import mioshow.server.MioshowServer;

/**
 * The stand-in server (stubs/server) for tests, started in-process once per test JVM on a free
 * loopback port. The system properties mioshow.server and mioshow.geo then name it, so util.Setting
 * and the geocoder build their URLs on it; call start() before anything touches Setting. Robolectric
 * loads this class again in each sandbox, so the properties, not a field, say that it runs.
 */
public final class TestServer {

	private TestServer() {
	}

	/** The server's host:port, starting it first if this JVM has none. */
	public static synchronized String start() {
		String address = System.getProperty("mioshow.server");
		try {
			if (address == null) {
				address = MioshowServer.start("127.0.0.1", 0).getAddress();
			} else {
				MioshowServer.start(address.split(":")[0], Integer.parseInt(address.split(":")[1]));
			}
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
}
