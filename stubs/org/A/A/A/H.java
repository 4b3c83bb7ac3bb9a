// Stand-in for the HTTP client under the name the code calls it: commons-httpclient 3.1's HttpClient.
package org.A.A.A;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class H extends HttpClient {

	/** Runs the request; its answer is then read from the request. */
	public int A(HttpMethod method) throws IOException {
		return executeMethod(method);
	}

	/** The connection manager. */
	public Manager G() {
		return new Manager(getHttpConnectionManager().getParams());
	}

	public static class Manager {
		private final Params params;

		Manager(HttpConnectionManagerParams params) {
			this.params = new Params(params);
		}

		/** Its connection settings. */
		public Params A() {
			return params;
		}
	}

	public static class Params {
		private final HttpConnectionManagerParams params;

		Params(HttpConnectionManagerParams params) {
			this.params = params;
		}

		/** Time-out in milliseconds for opening a connection. */
		public void D(int millis) {
			params.setConnectionTimeout(millis);
		}

		/** Time-out in milliseconds for waiting on data. */
		public void B(int millis) {
			params.setSoTimeout(millis);
		}
	}
}
