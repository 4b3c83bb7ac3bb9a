// Stand-in for the HTTP client's POST request under the name the code calls it: commons-httpclient 3.1's PostMethod.
package org.A.A.A.B;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class D extends PostMethod {

	public D(String url) {
		super(url);
	}

	/** Adds a form parameter. */
	public void E(String name, String value) {
		addParameter(name, value);
	}

	/** Sends this body in place of the form parameters. */
	public void A(RequestEntity entity) {
		setRequestEntity(entity);
	}

	/** The request's settings. */
	public HttpMethodParams Y() {
		return getParams();
	}

	/** The answer as text. */
	public String A() throws IOException {
		return getResponseBodyAsString();
	}

	/** The answer as a stream. */
	public InputStream Q() throws IOException {
		return getResponseBodyAsStream();
	}
}
