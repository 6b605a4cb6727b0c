/*
 * Lists the fields a search can sort by, with the integer codes SavedSearch stores in orderField.
 * fromCode maps 0 and any unknown code to Unknown.
 */
package com.mellelio.ogledai.model;

public enum SearchOrderField {
        Unknown(0),
        ActivatedOn(1),
        Cost(2),
        Area(3),
        Type(4);

    private final int code;

    private SearchOrderField(int code) {
            this.code = code;
        }

    public static SearchOrderField fromCode(int code) {

        return (code == 1) ? ActivatedOn :
                (code == 2) ? Cost :
                        (code == 3) ? Area :
                                (code == 4) ? Type :
                                        Unknown;
        }

    public int getCode() {
            return code;
        }
}
