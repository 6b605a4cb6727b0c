/*
 * Canned ValueResponse that ThetaTestCamera.getDevicePropDesc returns. It is built from null data,
 * and each override returns a constant.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.ValueResponse;

import java.util.ArrayList;

public class ThetaDevicePropDesc extends ValueResponse {

    public ThetaDevicePropDesc() {
        super(null);
    }

    /**
     * Returns 0 whatever index is passed.
     */
    @Override
    public long a(int index) {
        return 0L;
    }

    @Override
    public short a() {
        return 1;
    }

    @Override
    public short b() {
        return 1;
    }

    @Override
    public byte c() {
        return 1;
    }

    @Override
    public long d() {
        return 1L;
    }

    @Override
    public String e() {
        return "DEFAULT_STRING";
    }

    @Override
    public long f() {
        return 1L;
    }

    @Override
    public String g() {
        return "CURRENT_STRING";
    }

    @Override
    public byte h() {
        return 1;
    }

    @Override
    public long i() {
        return 0L;
    }

    @Override
    public long j() {
        return 0L;
    }

    @Override
    public long k() {
        return 0;
    }

    @Override
    public short l() {
        return 1;
    }

    /**
     * Builds a new empty list on every call, so a caller that adds to it does not affect the list
     * from any other call.
     */
    @Override
    public ArrayList<Long> m() {
        return new ArrayList<Long>();
    }
}
