// Stand-in for the HTTP client's multipart part type under the name the code calls it; each one is a commons-httpclient 3.1 Part.
package org.A.A.A.B.A;

public interface A {
}
