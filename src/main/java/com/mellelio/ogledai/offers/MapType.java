package com.mellelio.ogledai.offers;

/**
 * The map's look, stored in the preferences by its value. The order of Normal to Terrain is the
 * order of R.array.layers_array.
 */
public enum MapType {
    None(0),
    Normal(1),
    Hybrid(2),
    Satellite(3),
    Terrain(4);

    private final int value;

    MapType(int value) {
        this.value = value;
    }

    /**
     * Unknown values give None.
     */
    public static MapType fromValue(int value) {
        for (MapType type : values()) {
            if (type.value == value) {
                return type;
            }
        }

        return None;
    }

    public int getValue() {
        return value;
    }
}
