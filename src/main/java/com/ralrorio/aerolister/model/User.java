/*
 * JPA entity for a user account, holding credentials, a licence window and quantity, sync
 * timestamps, failure counters, client version strings, preference flags and an auth token. Its
 * mapping annotations sit on the getters, so persistence goes through these accessor pairs. A
 * stored password is either a short value kept as it is or the "salt:hash" string built by
 * hashPassword. passwordMatches reads that stored form to decide how to check typed input, so
 * callers must pass hashPassword output to setPassword for the hashed path to apply.
 */
package com.ralrorio.aerolister.model;

import com.ralrorio.aerolister.constants.AeroConstants;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.persistence.Column;
import javax.persistence.Entity;

import org.hibernate.annotations.Type;

/**
 * Extends RecordInfo, so inherited mapped state comes from there; a new persisted property here
 * needs a getter carrying the mapping annotation and a matching setter.
 */
@Entity
public class User extends RecordInfo {    
    private String username;
    /**
     * Holds either a plain value no longer than AeroConstants.PASSWORD_TEXT_LIMIT or a "salt:hash"
     * string; passwordMatches uses the length to tell the two apart.
     */
    private String password;
    
    private Date licenseFrom;
    private Date licenseExpire;
    /**
     * Primitive int and boolean properties start at 0 or false on a new instance and cannot hold
     * null, unlike the Date and String properties.
     */
    private int licenseQuantity;
    private int communicationFailed;
    private int getTimeFailed;
    
    private Date lastItemModTime;
    private Date lastTrModTime;
    
    private String versionNumber;
    private String lastVersionNumber;
            
    private boolean askTray;
    private Date lastActTime;
    private boolean firstCommunication;
    private boolean wasFeedBackSynchronized;
    private boolean checkPassword;
    
    private boolean instantHelp;
    private boolean notifiedLicence;
    
    private String authToken;
    private Date expDate;
    
    private boolean automaticalSendInvoiceAndThxMail;
    
    private boolean useProxy;
    
    private String email;
    private Date actTime;

    @Column
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * What is stored for a password: a random salt and the salted PBKDF2 hash of the password, so
     * that the password itself can't be read back.
     */
    public static String hashPassword(String password) {
        // Sixteen random bytes Base64-encode to 24 characters, and Base64 has no colon, so the
        // first ':' in a stored value always ends the salt.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, Base64.getEncoder().encodeToString(salt));
    }

    private static String hashPassword(String password, String salt) {
        try {
            // The PBKDF2 salt is the UTF-8 bytes of the Base64 salt text, not the raw random
            // bytes, so verification must pass the same text. A 256-bit key is 32 bytes, or 44
            // Base64 characters, so the stored value is 24 + 1 + 44 = 69 characters.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 10000, 256);
            return salt + ":" + Base64.getEncoder().encodeToString(
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded());
        } catch (Exception e) {
            // Failures such as an unavailable algorithm are rethrown unchecked, so callers declare
            // no checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when typed is the stored password. A password stored before passwords were hashed is no
     * longer than the password fields allow, and is compared as it stands.
     */
    public boolean passwordMatches(String typed) {
        // A null typed value is never equal and returns false. The stored password must be
        // non-null here because its length is read. Values at or below the limit are compared as
        // plain text.
        if (typed == null || password.length() <= AeroConstants.PASSWORD_TEXT_LIMIT) {
            return password.equals(typed);
        }
        // Takes the stored salt text before the first ':' and hashes typed with it. For stored
        // "S:H" the result is "S:H2", and it equals the whole stored string only when H2 equals H.
        return password.equals(hashPassword(typed, password.substring(0, password.indexOf(':'))));
    }

    /**
     * The database enforces one row per username through this unique constraint.
     */
    @Column(unique=true) 
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    
    @Column
    public Date getLicenseExpire() {
        return licenseExpire;
    }

    public void setLicenseExpire(Date licenseExpire) {
        this.licenseExpire = licenseExpire;
    }
    
    @Column
    public Date getLicenseFrom() {
        return licenseFrom;
    }

    public void setLicenseFrom(Date licenseFrom) {
        this.licenseFrom = licenseFrom;
    }

    @Column
    public int getLicenseQuantity() {
        return licenseQuantity;
    }

    public void setLicenseQuantity(int licenseQuantity) {
        this.licenseQuantity = licenseQuantity;
    }
    @Column
    public Date getLastItemModTime() {
        return lastItemModTime;
    }

    public void setLastItemModTime(Date lastItemModTime) {
        this.lastItemModTime = lastItemModTime;
    }
    
    @Column
    public int getCommunicationFailed() {
        return communicationFailed;
    }

    public void setCommunicationFailed(int communicationFailed) {
        this.communicationFailed = communicationFailed;
    }

    @Column
    public int getGetTimeFailed() {
        return getTimeFailed;
    }

    public void setGetTimeFailed(int getTimeFailed) {
        this.getTimeFailed = getTimeFailed;
    }
    
    @Column
    public boolean isFirstCommunication() {
        return firstCommunication;
    }

    public void setFirstCommunication(boolean firstCommunication) {
        this.firstCommunication = firstCommunication;
    }

    /**
     * Hibernate's text type maps the token to a long-text column rather than a length-bounded
     * string column.
     */
    @Type(type = "text") 
    @Column
    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
    
    @Column
    public Date getExpDate() {
        return expDate;
    }

    public void setExpDate(Date expDate) {
        this.expDate = expDate;
    }

    @Column
    public boolean isCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(boolean checkPassword) {
        this.checkPassword = checkPassword;
    }

    @Column
    public Date getLastActTime() {
        return lastActTime;
    }

    public void setLastActTime(Date lastActTime) {
        this.lastActTime = lastActTime;
    }

    @Column
    public boolean isWasFeedBackSynchronized() {
        return wasFeedBackSynchronized;
    }

    public void setWasFeedBackSynchronized(boolean wasFeedBackSynchronized) {
        this.wasFeedBackSynchronized = wasFeedBackSynchronized;
    }

    @Column
    public boolean isAskTray() {
        return askTray;
    }

    public void setAskTray(boolean askTray) {
        this.askTray = askTray;
    }

    @Column
    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Column
    public String getLastVersionNumber() {
        return lastVersionNumber;
    }

    public void setLastVersionNumber(String lastVersionNumber) {
        this.lastVersionNumber = lastVersionNumber;
    }
    
    @Column
    public boolean isAutomaticalSendInvoiceAndThxMail() {
        return automaticalSendInvoiceAndThxMail;
    }

    public void setAutomaticalSendInvoiceAndThxMail(boolean automaticalSendInvoiceAndThxMail) {
        this.automaticalSendInvoiceAndThxMail = automaticalSendInvoiceAndThxMail;
    }
    
    @Column
    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    @Column
    public Date getLastTrModTime() {
        return lastTrModTime;
    }

    public void setLastTrModTime(Date lastTrModTime) {
        this.lastTrModTime = lastTrModTime;
    }
    
    @Column
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column
    public Date getActTime() {
        return actTime;
    }

    public void setActTime(Date actTime) {
        this.actTime = actTime;
    }
    
    @Column
    public boolean isInstantHelp() {
        return instantHelp;
    }

    public void setInstantHelp(boolean instantHelp) {
        this.instantHelp = instantHelp;
    }
    
    /**
     * The "is" prefix is the JavaBeans form for boolean getters, which property access recognises,
     * like the other boolean properties here.
     */
    @Column
    public boolean isNotifiedLicence()
    {
        return notifiedLicence;
    }

    public void setNotifiedLicence(boolean notifiedLicence)
    {
        this.notifiedLicence = notifiedLicence;
    }
}
