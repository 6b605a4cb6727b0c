package com.mellelio.ogledai.my_offers;

import com.mellelio.ogledai.model.ManagedGalleryItem;

/**
 * Callback when a picture is added to the listing
 */
interface PictureAddedListener {
    /**
     * Receives the newly added gallery item. Both implementers here open its preview.
     */
    void onPictureAdded(ManagedGalleryItem item);
}
