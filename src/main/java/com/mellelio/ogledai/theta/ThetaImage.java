package com.mellelio.ogledai.theta;

/**
 * The bytes go to the base constructor. The test camera passes null.
 */
public class ThetaImage extends com.d.a.b.b.o {
    private byte[] imageData;

    public ThetaImage(byte[] data) {
        super(data);
    }
}
