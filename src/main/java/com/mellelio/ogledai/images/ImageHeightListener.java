package com.mellelio.ogledai.images;

/**
 * Told the size a SmartImageView measured for its image. The listeners of the screens each take
 * it under one of three names, so each has an empty default and the view calls all three with
 * (width, height).
 */
public interface ImageHeightListener {
    default void onImageHeightChanged(int width, int height) {
    }

    default void setSize(int width, int height) {
    }

    default void onMeasured(int width, int height) {
    }
}
