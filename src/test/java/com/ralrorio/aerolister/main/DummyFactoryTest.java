/*
 * Checks that, once Main.getDisplay() has run, the default trust manager algorithm is IniX509 and
 * that its first trust manager, set up from a null key store, accepts at least one issuer.
 */
package com.ralrorio.aerolister.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

public class DummyFactoryTest {

	@Test
	public void defaultTrustGoesThroughTheIniX509Factory() throws Exception {
		// Called first because the assertions expect the default algorithm to be IniX509 by this
		// point.
		Main.getDisplay();
		assertEquals("IniX509", TrustManagerFactory.getDefaultAlgorithm());
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		X509TrustManager manager = (X509TrustManager) factory.getTrustManagers()[0];
		assertTrue(manager.getAcceptedIssuers().length > 0);
	}
}
