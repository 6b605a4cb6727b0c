/*
 * Ascending and descending order use codes 1 and 2, as stored in the orderType column; fromCode
 * reads any other code as Unknown.
 */
package com.mellelio.ogledai.model;

public enum SortOrder {
        Unknown(0),
        Ascending(1),
        Descending(2);

    private final int code;

    private SortOrder(int code) {
            this.code = code;
        }

    public static SortOrder fromCode(int code) {

        return (code == 1) ? Ascending :
                (code == 2) ? Descending :
                        Unknown;
        }

    public int getCode() {
            return code;
        }
}
