/*
 * Pairs account roles with their server codes 4 to 10; code 0 is Unknown. fromCode returns Unknown
 * for any code outside 4 to 10, so fromJson and query keep an unrecognised role instead of
 * rejecting it.
 */
package com.mellelio.ogledai.model;

public enum UserRole {
        Unknown(0),
        Admin(4),
        Member(5),
        PrivateOwner(6),
        Agent(7),
        Moderator(8),
        AgentModerator(9),
        Photograper(10);

    private final int code;

    private UserRole(int code) {
            this.code = code;
        }

    /**
     * Checks the codes in turn; for example, 7 gives Agent and 3 gives Unknown.
     */
    public static UserRole fromCode(int code) {

        return
                (code == 4) ? Admin :
                        (code == 5) ? Member :
                                (code == 6) ? PrivateOwner :
                                        (code == 7) ? Agent :
                                                (code == 8) ? Moderator :
                                                        (code == 9) ? AgentModerator :
                                                                (code == 10) ? Photograper :
                                                                        Unknown;
    }

    public int getCode() {
            return code;
        }
}
