/*
 * Supplies a trust manager factory service whose every initialization and trust manager request is
 * forwarded to a standard PKIX TrustManagerFactory created when the instance is built. The nested
 * trust manager wraps the first X509TrustManager from a PKIX factory initialized with the default
 * keystore and passes each certificate check and issuer query to it. Main registers this class as
 * the IniX509 algorithm and makes that algorithm the default for trust manager factories.
 */
package com.ralrorio.aerolister.main;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;
import javax.net.ssl.X509TrustManager;

public final class DummyFactory extends TrustManagerFactorySpi {

	private final TrustManagerFactory factory;

	public DummyFactory() {
		// A PKIX factory is fetched once per instance; if the platform lacks PKIX, pkixFactory
		// throws an unchecked IllegalStateException, so construction fails at this point.
		factory = pkixFactory();
	}

	@Override
	protected void engineInit(KeyStore keystore) throws KeyStoreException {
		// One of the two engineInit methods must run before engineGetTrustManagers, because a
		// TrustManagerFactory that was never initialized throws IllegalStateException from
		// getTrustManagers.
		factory.init(keystore);
	}

	@Override
	protected void engineInit(ManagerFactoryParameters parameters) throws InvalidAlgorithmParameterException {
		factory.init(parameters);
	}

	@Override
	protected TrustManager[] engineGetTrustManagers() {
		return factory.getTrustManagers();
	}

	private static TrustManagerFactory pkixFactory() {
		try {
			return TrustManagerFactory.getInstance("PKIX");
		} catch (GeneralSecurityException e) {
			// The checked lookup failure is wrapped, so constructors and static helpers need not
			// declare GeneralSecurityException.
			throw new IllegalStateException(e);
		}
	}

	public static final class DummyX509TrustManager implements X509TrustManager {

		private final X509TrustManager delegate;

		public DummyX509TrustManager() {
			delegate = defaultTrustManager();
		}

		private static X509TrustManager defaultTrustManager() {
			try {
				TrustManagerFactory f = pkixFactory();
				// A null keystore makes the PKIX factory use the platform's default trust store.
				f.init((KeyStore) null);
				// The first X509TrustManager in the returned array is used; if there is none, the
				// loop ends and the exception below is thrown.
				for (TrustManager tm : f.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("No X509TrustManager available");
		}

		public void checkClientTrusted(X509Certificate certificates[], String authType)
				throws CertificateException {
			// No check is added here, so a CertificateException from the delegate reaches the
			// caller unchanged.
			delegate.checkClientTrusted(certificates, authType);
		}

		public void checkServerTrusted(X509Certificate certificates[], String authType)
				throws CertificateException {
			delegate.checkServerTrusted(certificates, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}
	}
}
