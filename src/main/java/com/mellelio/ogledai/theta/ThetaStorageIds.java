/*
 * Test storage id list: a() is 1, which passes the controller's storage check, and a(0) gives
 * storage id 1.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.StatusResponse;

public class ThetaStorageIds extends StatusResponse {
    public ThetaStorageIds() {
        super(null);
    }

    @Override
    public int a() {
        return 1;
    }

    @Override
    public int a(int index) {
        return 1;
    }
}
