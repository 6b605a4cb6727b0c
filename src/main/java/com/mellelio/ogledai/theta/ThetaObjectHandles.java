/*
 * Test handle list: a() is 1 and a(index) is 1 for any index. The controller's last-index lookup
 * therefore reads index 0 and gets handle 1.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.BlockResponse;

public class ThetaObjectHandles extends BlockResponse {
    public ThetaObjectHandles() {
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
