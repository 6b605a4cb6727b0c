package com.mellelio.ogledai.theta;

import com.d.a.b.b.s;

public class ThetaStorageIds extends s {
    public ThetaStorageIds() {
        super((byte[])null);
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
