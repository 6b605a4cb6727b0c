/*
 * Fixed storage info for ThetaTestCamera, built from null data; each override returns a constant.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.InfoResponse;

public class ThetaStorageInfo extends InfoResponse {
    public ThetaStorageInfo() {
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
    public long d() {
        return 1L;
    }

    @Override
    public long e() {
        return 1L;
    }

    /**
     * The controller reads only f(), so a test run reports 1 as the free space to onDeviceReady.
     */
    @Override
    public int f() {
        return 1;
    }

    @Override
    public String g() {
        return "STORAGE_DESCRIPTION";
    }

    @Override
    public String h() {
        return "VOLUME_LABEL";
    }
}
