/*
 * Talks to a remote server over HTTP POST for email sending, version checks, update downloads,
 * registration and document fetches, each with 30-second connect and read timeouts. Replies are
 * checked by upper-casing them and testing for the okResult marker. Some calls return or throw
 * directly, while sendErrorEmail and fetchDocument wrap their work in a BackgroundTask and report
 * failures through it. downloadUpdate reads a marker, a size header and then raw bytes from one
 * stream through readString, readSize and copyStream, in that order.
 */
package com.ralrorio.aerolister.core;

import com.ralrorio.aerolister.constants.Messages;
import com.ralrorio.aerolister.listing.EbayService;
import com.ralrorio.aerolister.auth.UserDAO;
import com.ralrorio.aerolister.license.LicenseStatus;
import com.ralrorio.aerolister.model.AeroDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

public abstract class ServerApi {

  /**
   * Request URLs are built by appending actionParam=action directly to this decoded base.
   */
  public static final String serverUrl = LicenseStatus
      .decode("isuot90.bdsnmhtsfq/bpl0rfqwkfst.isuovomnbc0tqkp`e>"); //$NON-NLS-1$
  
  public static final String usernameParam = Messages
      .getString("CommServlet.UserNameParamInRequest"); //$NON-NLS-1$

  public static final String actionParam = Messages
      .getString("CommServlet.ActionParamInRequest"); //$NON-NLS-1$

  public static final String actionLogUpload = Messages
      .getString("CommServlet.ActionTypeLogUpload"); //$NON-NLS-1$

  public static final String actionEmailSend = Messages
      .getString("CommServlet.ActionTypeEmailSend"); //$NON-NLS-1$
  
  public static final String emailParam = Messages
      .getString("CommServlet.EmailParamInRequest"); //$NON-NLS-1$

  public static final String bodyEmailParam = Messages
      .getString("CommServlet.BodyEmailParamInRequest");

  public static final String subjectEmailParam = Messages
      .getString("CommServlet.SubjectEmailParamInRequest"); //$NON-NLS-1$

  public static final String aliasEmailParam = Messages
      .getString("CommServlet.AliasEmailParamInRequest"); //$NON-NLS-1$

  public static final String senderParam = Messages
      .getString("CommServlet.SenderParamInRequest");

  public static final String okResult = Messages
      .getString("CommServlet.OKResult"); //$NON-NLS-1$

  public static final String newVersionPrefix = Messages
      .getString("CommServlet.NewVersize"); //$NON-NLS-1$
  
  public static final String actionAskVersion = Messages
      .getString("CommServlet.ActionTypeAskVersion"); //$NON-NLS-1$
  
  public static final String actionGetVersion = Messages
      .getString("CommServlet.ActionTypeGetVersion"); //$NON-NLS-1$
  
  public static final String actVerParam = Messages
      .getString("CommServlet.ActVerParamInRequest"); //$NON-NLS-1$

  public static final String actionRegister = Messages
      .getString("CommServlet.ActionTypeRegister"); //$NON-NLS-1$

  public static final String resultParamInReg = Messages
      .getString("CommServlet.ResultParamInRegRequest"); //$NON-NLS-1$
  
  public static final String resultStatusInReg = Messages
      .getString("CommServlet.ResultStatusInReg"); //$NON-NLS-1$

  public static final String resultRequestInReg = Messages
      .getString("CommServlet.ResultRequestInReg"); //$NON-NLS-1$

  public static final String resultSuccessInReg = Messages
      .getString("CommServlet.ResultSuccessInReg"); //$NON-NLS-1$

  public static final String resultFailedInReg = Messages
      .getString("CommServlet.ResultFailedInReg"); //$NON-NLS-1$
  
  /**
   * Terminates the decimal byte count that precedes downloaded update data.
   */
  public static final String sizeMarker = Messages
      .getString("CommServlet.SizeString");
  
  public static Calendar getCalendar() throws Exception {
    return EbayService.getInstance().getEbayOfficialTime();
  }

  
  /**
   * Copies each non-null getter value onto the matching setter, found by exact parameter type. For
   * example, getName returning String calls setName(String). Excluded names are given without the
   * get prefix, so "Name" skips that pair. Each failing pair, such as getClass with no setClass,
   * is printed and skipped, and the loop continues.
   */
  public static void copyProperties(Object from, Object to,
      Set<String> excludedProperties) {

    Method[] methods = from.getClass().getMethods();
    Class toType = to.getClass();
    String methodName;
    String preFix;
    String property;

    for (Method m : methods) {
      methodName = m.getName();
      // Assumes every public method name has at least three characters; a shorter one would make
      // substring throw outside the catch blocks.
      preFix = methodName.substring(0, 3);
      property = methodName.substring(3);
      if (preFix.startsWith("get") && !excludedProperties.contains(property)) {
        Object obj;
        try {
          obj = m.invoke(from);
          // Null values are skipped, so they never overwrite a value already on the target.
          if (obj != null) {
            Method setter = toType.getMethod("set" + property,
                m.getReturnType());
            setter.invoke(to, obj);
          }
        } catch (SecurityException e) {
          e.printStackTrace();
        } catch (NoSuchMethodException e) {
          e.printStackTrace();
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        } catch (InvocationTargetException e) {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Returns whatever start() yields as the task result; only onError sets one, to the failure.
   */
  public static Throwable sendErrorEmail(final String email, final String subject, final String body,
      final String alias, final String context, final String sender) {
    return (Throwable) new BackgroundTask() {

      @Override
      protected void onError(Throwable e) {
        setResult(e);
        BackgroundTask.reportError(e, context, "");
      }

      @Override
      protected void execute() throws Throwable {
        String url = serverUrl + actionParam + "=" + actionEmailSend;
        PostMethod r = new PostMethod(url);
        r.addParameter(emailParam, email);
        r.addParameter(bodyEmailParam, body);
        r.addParameter(subjectEmailParam, subject);
        r.addParameter(aliasEmailParam, alias);
        r.addParameter(senderParam, sender);
        
        HttpClient fc = new HttpClient();
        fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
        fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
        fc.executeMethod(r);
        
        String result = r.getResponseBodyAsString();
        // The upper-cased reply must equal okResult exactly. A different reply is routed through
        // onError with its text, so it is reported like a transport failure.
        if (!result.toUpperCase().equals(okResult)) {
          onError(new Exception(result));
        }
      }
    }.start();
  }

  /**
   * Posts the activation key and the current version. It returns the reply with the okResult
   * prefix removed, keeping its original case: for a marker M, the reply M1.2 yields 1.2.
   */
  public static String askVersion(String activationKey, String curVer)
      throws Throwable {
    String url = serverUrl + actionParam + "=" + actionAskVersion;
    PostMethod r = new PostMethod(url);
    r.addParameter(usernameParam, activationKey);
    // versionKeyName is declared later in the class but is initialised at class load, before any
    // call can reach this line.
    r.addParameter(versionKeyName, curVer);
    
    HttpClient fc = new HttpClient();
    fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
    fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
    fc.executeMethod(r);
    
    String result = r.getResponseBodyAsString();
    if (!result.toUpperCase().startsWith(okResult)) {
      throw new Exception(result);
    }
    return result.substring(okResult.length());
  }

  /**
   * Uploads the local version file as a multipart part, with the current username URL-encoded in
   * ISO-8859-1. A reply that passes the marker check is saved to newver.zip. The download.ok
   * marker is created only after copyStream succeeds, so its presence signals a complete file. It
   * returns null on success and throws on any failure.
   */
  public static Throwable downloadUpdate(String file) throws Throwable {
    String url = serverUrl + actionParam + "=" + actionGetVersion + "&" + usernameParam
      + "=" + URLEncoder.encode(UserDAO.getCurrentUser().getUsername(), "ISO-8859-1");
    PostMethod r = new PostMethod(url);
    Part fileP = new FilePart(versionFileName, new File(versionFileName));
    Part[] parts = { fileP };
    r.setRequestEntity(new MultipartRequestEntity(parts, r.getParams()));

    HttpClient fc = new HttpClient();
    fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
    fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
    fc.executeMethod(r);

    InputStream is = r.getResponseBodyAsStream();
    // Reads exactly as many characters as okResult has, leaving the stream positioned at the size
    // header.
    String autoResponse = readString(is, okResult.length());
    if (!autoResponse.toUpperCase().startsWith(okResult)) {
      throw new Exception(autoResponse);
    } else {
      File destination = new File("newver.zip");
      File destOK = new File("download.ok");
      // Old files are removed first, so a marker from an earlier download cannot survive a failed
      // one.
      deleteFile(destination);
      deleteFile(destOK);
      ServerApi.copyStream(is, new FileOutputStream(destination));
      boolean created = destOK.createNewFile();
      BackgroundTask.logInfo("Creating " + destOK.getName());
      if (!created) {
        throw new Exception("Cannot create " + destOK.getName());
      }
    }
    return null;
  }

  private static void deleteFile(File destination) throws Exception {
    if (destination.exists()) {
      boolean deleted = destination.delete();
      BackgroundTask.logInfo("Deleting " + destination.getName());
      if (!deleted) {
        throw new Exception("Cannot delete " + destination.getName());
      }
    }
  }

  private static String readString(InputStream is, int len)
      throws Throwable {
    String str = "";
    for (int i = 0; i < len; i++) {
      // A -1 from read() becomes char 65535, which is how end of stream is detected; each other
      // byte maps to one char.
      char c = (char) is.read();
      // end of stream
      if (c == 65535) {
        break;
      }
      str += c;
    }
    return str;
  }

  /**
   * Closes both streams in every case, so callers hand ownership of both to this method. A header
   * of 1024 followed by only 1000 bytes, or any header of 0, throws.
   */
  private static void copyStream(InputStream is, OutputStream os)
      throws Throwable {
    try {
      long receivedSize = 0;
      long expectedSize = readSize(is);
      byte[] buf = new byte[1024];

      int len;
      while ((len = is.read(buf)) != -1) {
        receivedSize += len;
        os.write(buf, 0, len);
      }
      if (expectedSize != receivedSize || expectedSize == 0) {
        throw new Exception("Connection closed");
      }
    } finally {
      is.close();
      os.close();
    }
  }


  // Reads the size header that precedes the data, terminated by the size marker.
  private static long readSize(InputStream is) throws Exception {
    String sizeStr = "";
    int data;
    // Reads one byte at a time until the text ends with the marker or the stream ends.
    while (!sizeStr.endsWith(sizeMarker) && (data = is.read()) != -1) {
      sizeStr += (char) data;
    }
    // If the stream ends before the marker, indexOf returns -1 and substring throws; digits that
    // do not parse throw NumberFormatException.
    long size = Long.parseLong(sizeStr.substring(0, sizeStr.indexOf(sizeMarker)));
    BackgroundTask.logInfo("Data size:" + size);
    return size;
  }

  // Shifts even-indexed characters up by one and odd-indexed ones down by one.
  public static String shiftChars(String text) {
    String s = "";
    for (int i = 0; i < text.length(); i++) {
      // For example, "ab" becomes "ba": 'a' plus 1 gives 'b', and 'b' minus 1 gives 'a'.
      s += (char) (text.charAt(i) + (i % 2 == 0 ? 1 : -1));
    }
    return s;
  }

  public static void register(String username) throws Throwable {
    String url = serverUrl + actionParam + "=" + actionRegister;
    PostMethod r = new PostMethod(url);
    r.addParameter(usernameParam, username);
    // The same endpoint serves registration and status queries; this marker selects a registration
    // request, and getRegistrationStatus sends the status marker instead.
    r.addParameter(resultParamInReg, resultRequestInReg);
    
    HttpClient fc = new HttpClient();
    fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
    fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
    fc.executeMethod(r);
    
    String result = r.getResponseBodyAsString();
    if (!result.toUpperCase().startsWith(okResult)) {
      throw new Exception(result);
    }
  }

  public static String getRegistrationStatus(String username) throws Throwable {
    String url = serverUrl + actionParam + "=" + actionRegister;
    PostMethod r = new PostMethod(url);
    r.addParameter(usernameParam, username);
    r.addParameter(resultParamInReg, resultStatusInReg);
    
    HttpClient fc = new HttpClient();
    fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
    fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
    fc.executeMethod(r);
    
    String result = r.getResponseBodyAsString();
    if (!result.toUpperCase().startsWith(okResult)) {
      throw new Exception(result);
    }
    // The status is returned as the reply text after the okResult prefix.
    return result.substring(okResult.length());
  }

  /**
   * Serves both as the multipart part name and as the local path read by getVersion.
   */
  private static final String versionFileName = Messages
  .getString("Util.VersionFileName");

  private static final String versionKeyName = Messages.getString("Util.VerNumKeyInVersion");
  
  
  /**
   * Posts every map entry to a decoded URL and unmarshals the XML reply into an AeroDocument with
   * Castor. Any failure yields an AeroDocument carrying the error message instead of a thrown
   * exception.
   */
  public static AeroDocument fetchDocument(final Map<String, String> params) {
    return (AeroDocument) new BackgroundTask() {
      @Override
      protected void onError(Throwable e) {
        BackgroundTask.reportError(e, "", "");
        AeroDocument d = new AeroDocument();
        d.setError(e.getMessage());
        setResult(d);
      }

      @Override
      protected void execute() throws Throwable {
        String url = LicenseStatus.decode("isuo;.0vxv/`fqpkjruds-dnn.bdsntdsufq0`fqprfqwds-qgq");
        PostMethod r = new PostMethod(url);
        for (String key : params.keySet()) {
          r.addParameter(key, params.get(key));
        }

        HttpClient fc = new HttpClient();
        fc.getHttpConnectionManager().getParams().setConnectionTimeout(30 * 1000);
        fc.getHttpConnectionManager().getParams().setSoTimeout(30 * 1000);
        fc.executeMethod(r);

        InputStream is = r.getResponseBodyAsStream();
        setResult(((AeroDocument)Unmarshaller.unmarshal(AeroDocument.class, new InputSource(is))));
      }
    }.start();
  }
  
  
  
  public static void main(String[] args) {
  }
  
  
  private static Properties loadProperties(File propFile) throws IOException {
    BackgroundTask.logInfo("Reading property file:"
        + propFile.getName());
    Properties props = new Properties();
    InputStreamReader pR = null;
    try {
      // Decodes the file as ISO-8859-2 through a Reader, rather than the ISO-8859-1 that
      // Properties.load applies to a raw stream.
      pR = new InputStreamReader(new FileInputStream(propFile), "ISO-8859-2");
      props.load(pR);
    } finally {
      if (pR != null) {
        pR.close();
      }
    }
    BackgroundTask.logInfo("Property file read ended sucessfully.");
    return props;
  }
  
  public static String getVersion() {
    // Stays "unknown" if the file cannot be read; if the file lacks the key, getProperty returns
    // null.
    String ver = "unknown";
    try {
      ver = loadProperties(new File(versionFileName)).getProperty(
          versionKeyName);
    } catch (Exception e) {
      BackgroundTask.reportError(e, "Cannot get version file", "");
    }
    return ver;
  }
}
