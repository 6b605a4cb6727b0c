package com.mellelio.ogledai.offers;

/**
 * A layer the user can show over the map, stored in the preferences by its value.
 */
public enum MapLayer {
    None(0),
    MyLocation(1),
    Traffic(2),
    Buildings(3),
    Indoor(4);

    private final int value;

    MapLayer(int value) {
        this.value = value;
    }

    /**
     * Unknown values give None.
     */
    public static MapLayer fromValue(int value) {
        for (MapLayer layer : values()) {
            if (layer.value == value) {
                return layer;
            }
        }

        return None;
    }

    public int getValue() {
        return value;
    }
}
