/*
 * Plain holder for one session's identifiers, tokens and timestamp; toString prints only the id,
 * username and timestamp, leaving out both tokens and displayName.
 */
package com.mellelio.ogledai.session;

public class UserData {
    public long sessionId;
    public String accessToken;
    public String refreshToken;
    public String username;
    public String displayName;
    public long clientDatabaseTimestamp;

    @Override
    public String toString() {
        return "sId: " + this.sessionId + ", Username: "
                + this.username + ", CDT: " + this.clientDatabaseTimestamp;
    }
}
