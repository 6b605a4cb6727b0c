/*
 * Wraps raw bytes as a FileResponse: the controller's test placeholder image, or null data from
 * ThetaTestCamera.
 */
package com.mellelio.ogledai.theta;

import com.fennera.control.ptp.packet.FileResponse;

public class ThetaImage extends FileResponse {
    private byte[] imageData;

    public ThetaImage(byte[] data) {
        super(data);
    }
}
