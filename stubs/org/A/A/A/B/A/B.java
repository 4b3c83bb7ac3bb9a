// Stand-in for the HTTP client's file part under the name the code calls it: commons-httpclient 3.1's FilePart.
package org.A.A.A.B.A;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.httpclient.methods.multipart.FilePart;

public class B extends FilePart implements A {

	public B(String name, File file) throws FileNotFoundException {
		super(name, file);
	}
}
