// Stand-in for the HTTP client's multipart body under the name the code calls it: commons-httpclient 3.1's MultipartRequestEntity.
package org.A.A.A.B.A;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class D extends MultipartRequestEntity {

	public D(A[] parts, HttpMethodParams params) {
		super(toParts(parts), params);
	}

	private static Part[] toParts(A[] parts) {
		Part[] result = new Part[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = (Part) parts[i];
		}
		return result;
	}
}
