/*
 * Placeholder ListResponse that ThetaTestCamera.getObjectInfo returns. It is built from null data,
 * every int override returns 1, and the string overrides return fixed labels.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.ListResponse;

public class ThetaObjectInfo extends ListResponse {
    public ThetaObjectInfo() {
        super(null);
    }

    @Override
    public int a() {
        return 1;
    }

    @Override
    public int b() {
        return 1;
    }

    @Override
    public int c() {
        return 1;
    }

    @Override
    public int d() {
        return 1;
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    public int f() {
        return 1;
    }

    @Override
    public int g() {
        return 1;
    }

    @Override
    public int h() {
        return 1;
    }

    @Override
    public int i() {
        return 1;
    }

    @Override
    public int j() {
        return 1;
    }

    @Override
    public int k() {
        return 1;
    }

    @Override
    public int l() {
        return 1;
    }

    @Override
    public int m() {
        return 1;
    }

    @Override
    public int n() {
        return 1;
    }

    @Override
    public int o() {
        return 1;
    }

    /**
     * These four string methods return constant label text rather than parsed data, so every call
     * gives the same string.
     */
    @Override
    public String p() {
        return "FILENAME";
    }

    @Override
    public String q() {
        return "CAPTURE_DATE";
    }

    @Override
    public String r() {
        return "MODIFICATION_DATE";
    }

    @Override
    public String s() {
        return "KEYWORDS";
    }
}
