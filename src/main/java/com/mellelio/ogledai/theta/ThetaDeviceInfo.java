/*
 * Fixed device info for ThetaTestCamera. The no-argument constructor passes null data to
 * DeviceInfo, and each override returns a constant, so the controller logs "TEST MODEL" and sends
 * "TESTSERIAL" to onDeviceReady.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.DeviceInfo;

public class ThetaDeviceInfo extends DeviceInfo {
    public ThetaDeviceInfo() {
        super(null);
    }

    /**
     * The bytes go to DeviceInfo, but the overrides below still return the same constants whatever
     * those bytes hold.
     */
    public ThetaDeviceInfo(byte[] data) {
        super(data);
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
    public String d() {
        return "TEST VENDOR EXT. DESC";
    }

    @Override
    public int e() {
        return 1;
    }

    @Override
    public int[] f() {
        return new int[]{1};
    }

    @Override
    public int[] g() {
        return new int[]{1};
    }

    @Override
    public int[] h() {
        return new int[]{1};
    }

    @Override
    public int[] i() {
        return new int[]{1};
    }

    @Override
    public int[] j() {
        return new int[]{1};
    }

    @Override
    public String k() {
        return "TEST MANUFACTURER";
    }

    @Override
    public String l() {
        return "TEST MODEL";
    }

    @Override
    public String m() {
        return "1.2.3.4";
    }

    @Override
    public String n() {
        return "TESTSERIAL";
    }
}
