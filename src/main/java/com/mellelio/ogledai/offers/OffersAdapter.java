/*
 * Binds Property offers to list rows in one of two layouts chosen by listingMode. The default mode
 * shows a large remote image, a favorite button, the cost text and the address. The other mode
 * shows a compact row with a thumbnail taken from a local file or a remote URI, and with local
 * files it also tints the row by submission status. The setters only store flags, keys, sizes and
 * listeners, and getView reads them on every bind, so changes show up on the next redraw. The
 * placeholder bitmap is built once and cached until clearPlaceholder drops it.
 */
package com.mellelio.ogledai.offers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelio.ogledai.R;
import com.mellelio.ogledai.images.ImageRequest;
import com.mellelio.ogledai.images.SmartImageView;
import com.mellelio.ogledai.model.Property;
import com.mellelio.ogledai.utils.AppConstants;
import com.mellelio.ogledai.utils.AppUtils;
import com.valrario.lightcast.helpers.BitmapUtils;
import com.valrario.lightcast.helpers.StringUtils;
import com.valrario.lightcast.ui.listview.EndlessAdapter;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The superclass and the items field hold the same list object, so superclass add() calls in
 * appendItems grow the list that getCount and getView read.
 */
public class OffersAdapter extends ArrayAdapter implements EndlessAdapter {

	private List<Property> items;

	/**
	 * Separate keys passed to ImageRequest keep large listing images apart from small thumbnails.
	 */
	private static final String LISTING_KEY = "offers_listing";
	private static final String SMALL_LISTING_KEY = "offers_small_listing";

	private Context context;
	private Integer layoutResId;
	private int listingMode;
	private int imageWidth;
	private int imageHeight;

	/**
	 * Built lazily at the imageWidth and imageHeight current on first use, then reused for every
	 * row.
	 */
	private Bitmap placeholderBitmap;

	private boolean formatAddresses;
	private boolean highlightEnabled = true;
	/**
	 * Compared with offer.ownerSid; highlightAltKey is compared with offer.agencySid, and a key of
	 * zero or less disables its check.
	 */
	private long highlightKey;
	private long highlightAltKey;
	private boolean useLocalImages;
	private boolean showDeleteButtons = false;
	private boolean showFavorites = false;

	OnClickDelListener delListener;
	OnClickEditListener editListener;
	OnClickFavoriteButtonListener favoriteListener;

	public interface OnClickDelListener {
		void onClickDel(Property innerObject, View button);
	}

	public interface OnClickEditListener {
		void onClickEdit(Property innerObject, View button);
	}

	public interface OnClickFavoriteButtonListener {
		void onClickMakeFavorite(Property offer, View button);
	}

	public OffersAdapter(Context context, List<Property> items, int layoutResId,
						 int listingMode, int imageWidth, int imageHeight,
						 boolean formatAddresses) {
		// The parameter is reassigned inside the super call so the superclass and this.items
		// receive the same non-null list.
		super(context, layoutResId, items = (items != null ? items : new ArrayList<Property>()));

		if (items == null) {
			items = new ArrayList<>();
		}

		this.items = items;
		this.context = context;
		this.layoutResId = layoutResId;
		this.listingMode = listingMode;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.formatAddresses = formatAddresses;
	}

	private Bitmap getPlaceholder() {
		Bitmap result;

		if (placeholderBitmap != null) {
			result = placeholderBitmap;
		} else {
			// Default mode uses the wide placeholder and every other mode uses the small one, both
			// scaled to the stored image size.
			int placeholderImageId = this.listingMode == AppConstants.LISTING_TYPE_DEFAULT ? R.drawable.noimage_1000x500
					: R.drawable.noimage_240x160;

			placeholderBitmap = BitmapUtils.loadScaledBitmap(getContext(), placeholderImageId,
					this.imageWidth, this.imageHeight);

			result = placeholderBitmap;
		}

		return result;
	}

	public Property getOffer(int position) {
		return items != null ? items.get(position) : null;
	}

	/**
	 * Call this after setImageSize or a size change so the next getPlaceholder rebuilds the bitmap
	 * at the new dimensions.
	 */
	public void clearPlaceholder() {
		placeholderBitmap = null;
	}

	public void setImageSize(int imageWidth, int imageHeight) {
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public void setOnClickDelListener(OnClickDelListener listener) {
		delListener = listener;
	}

	public void setOnClickEditListener(OnClickEditListener listener) {
		editListener = listener;
	}

	public void setOnClickFavoriteButtonListener(
			OnClickFavoriteButtonListener listener) {
		favoriteListener = listener;
	}

	@Override
	public void appendItems(List<?> newItems) {
		// Elements that are not Property are skipped without notice, and an empty list still
		// triggers notifyDataSetChanged.
		for (Object item : newItems) {
			if (item instanceof Property) {
				add((Property) item);
			}
		}

		notifyDataSetChanged();
	}

	public void setShowFavorites(boolean showFavorites) {
		this.showFavorites = showFavorites;
	}

	public void setHighlight(boolean enabled, long highlightKey,
			long highlightAltKey) {
		this.highlightEnabled = enabled;
		this.highlightKey = highlightKey;
		this.highlightAltKey = highlightAltKey;
	}

	public void setUseLocalImages(boolean useLocalImages) {
		this.useLocalImages = useLocalImages;
	}

	public void setShowDeleteButtons(boolean showDeleteButtons) {
		this.showDeleteButtons = showDeleteButtons;
	}

	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getOffer(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the offer's hashCode, so offers that hash equally get the same id.
		return this.items != null ? this.items.get(position).hashCode() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (items == null) {
			v = null;
		} else {
			v = convertView;
			// Recycled rows keep whatever state the previous binding left, which is why each
			// visibility below is set in both directions rather than only when shown.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(layoutResId, parent, false);
			}

			final Property offer = items.get(position);

			// Only the offer matching either highlight key (owner, agency) gets an edit button
			boolean isHighlighted = highlightEnabled
					&& ((highlightKey > 0 && offer.ownerSid == highlightKey) || (highlightAltKey > 0 && offer.agencySid == highlightAltKey));

			SmartImageView imageView0 = (SmartImageView) v
					.findViewById(R.id.imageView_item_offer);

			// Auto-scaling is switched on only for the large default-mode image.
			if (this.listingMode == AppConstants.LISTING_TYPE_DEFAULT) {
				imageView0.setAutoScales(true);
			}

			// VIP Text
			TextView vipText = (TextView) v.findViewById(R.id.vipOfferText);
			if (vipText != null) {
				vipText.setVisibility(offer.isVip ? View.VISIBLE : View.GONE);
			}

			// HD Text
			TextView hdText = (TextView) v.findViewById(R.id.hdOfferText);

			if (hdText != null) {
				hdText.setVisibility(offer.hasHdImages ? View.VISIBLE : View.GONE);
			}

			TextView title = (TextView) v.findViewById(R.id.textView_title);
			title.setText(offer.title);

			// handle the delete button
			ImageButton delButton = (ImageButton) v.findViewById(R.id.delButton);

			if (delButton != null) {
				delButton.setVisibility(showDeleteButtons ? View.VISIBLE : View.GONE);
			}
			
			// The click handler captures this row's offer, so it is replaced on each bind and
			// never points at a stale item.
			if (showDeleteButtons && delButton != null) {
				delButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View button) {
						if (delListener != null) {
							delListener.onClickDel(offer, button);
						}
					}
				});
			}

			ImageButton editButton = (ImageButton) v
					.findViewById(R.id.editButton);

			editButton.setVisibility(isHighlighted ? View.VISIBLE
					: View.GONE);
			// A fixed tag lets other code find the edit button in a row by tag.
			editButton.setTag("edit_button");

			if (isHighlighted) {
				editButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View button) {
						if (editListener != null) {
							editListener.onClickEdit(offer, button);
						}
					}
				});
			}

			if (this.listingMode == AppConstants.LISTING_TYPE_DEFAULT) {
				// favorite button
				ImageButton favButton = (ImageButton) v
						.findViewById(R.id.favButton);

				if (showFavorites) {
					favButton.setVisibility(View.VISIBLE);
				} else {
					favButton.setVisibility(View.GONE);
				}

				// The heart icon is reset on every bind because a recycled row may still show the
				// previous offer's state.
				if (showFavorites) {
					boolean isFav = offer.isFavorite;

					favButton.setImageResource(isFav ? R.drawable.heart_icon_on
							: R.drawable.heart_icon_off);

					if (favoriteListener != null) {
						// we have a favorites listener, add the on click method
						// handling

						favButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View button) {
								favoriteListener.onClickMakeFavorite(offer,
										button);
							}
						});
					}
				}

				RelativeLayout innerLayout = (RelativeLayout) v
						.findViewById(R.id.innerLayout);
				// Raises the text overlay above the image, which shares the row and would
				// otherwise be drawn over it.
				innerLayout.bringToFront();

				String address = offer.address;

				if (formatAddresses) {
					address = StringUtils.formatText(address, false);
				}

				TextView txtAddress = (TextView) v
						.findViewById(R.id.textView_address);
				txtAddress.setText(address);

				TextView price = (TextView) v
						.findViewById(R.id.textView_price);
				price.setText(offer.getCostText(getContext()));

				String fullImagePath = offer.getPrimaryImageUri();
				// The placeholder is set before the request starts, so a recycled row does not
				// keep showing the previous offer's image while the new one loads.
				imageView0.setImageBitmap(getPlaceholder());

				if (fullImagePath != null) {
					try {
						// The listener gets the adapter and the overlay layout so it can react
						// once the image view has been measured.
						imageView0
								.setOnMeasureListener(new ImageSizeListener(
										this, innerLayout));

						ImageRequest imageRequest = new ImageRequest(
								LISTING_KEY, fullImagePath,
								this.imageWidth, this.imageHeight);

						// Large images are requested at the adapter's stored size, unlike the
						// fixed 200 by 200 thumbnails in compact mode.
						imageView0
								.setImage(imageRequest, 0, 0, new OffersImageCallback(this));
					} catch (Exception ex) {
						ex.printStackTrace();

						// After the stack trace is printed, the failure is reported through
						// AppUtils.assertCondition with a false condition, and the row keeps its
						// placeholder.
						AppUtils.assertCondition(false);
					}
				}

			} else {

				LinearLayout outerLayout = (LinearLayout) v
						.findViewById(R.id.overallLayout);

				TextView price = (TextView) v
						.findViewById(R.id.textView_price);

				// The compact layout shows the raw costFormatted instead of the cost text.
				price.setText(offer.costFormatted);

				String address = offer.address;

				if (formatAddresses) {
					address = StringUtils.formatText(address, false);
				}

				TextView txtAddress = (TextView) v
						.findViewById(R.id.textView_address);
				txtAddress.setText(address);

				imageView0.setImageBitmap(getPlaceholder());

				// Submitted takes precedence over errored when both flags are set. The transparent branch clears a
				// color left on a recycled row.
				if (this.useLocalImages) {
					// Light green marks a submitted offer and light pink an errored one.
					if (offer.isSubmitted) {
						outerLayout.setBackgroundColor(Color.rgb(164, 243, 181));
					} else if (offer.isErrorous) {
						outerLayout.setBackgroundColor(Color
								.rgb(253, 215, 221));
					} else {
						outerLayout.setBackgroundColor(Color.TRANSPARENT);
					}

					String primaryThumbPath = offer.primaryThumb;

					if (primaryThumbPath != null) {
						try {
							// The thumbnail file is decoded synchronously while the row is bound,
							// and if decoding returns null the placeholder stays.
							FileInputStream is = new FileInputStream(
									primaryThumbPath);

							Bitmap thumb = BitmapFactory.decodeStream(is);

							if (thumb != null) {
								imageView0.setImageBitmap(thumb);
							}

							is.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					// Without local images, the thumbnail URI goes through the image loader under
					// the small listing key.
					String primaryThumbPath = offer.getPrimaryThumbUri();

					if (primaryThumbPath != null) {
						try {
							ImageRequest ir = new ImageRequest(
									SMALL_LISTING_KEY, primaryThumbPath,
									200, 200);

							imageView0.setImage(ir, 0, 0, new OffersThumbnailCallback(
									this));
						} catch (Exception ex) {
							ex.printStackTrace();

							AppUtils.assertCondition(false);
						}
					}
				}
			}
		}

		// Returns null only when items is null; otherwise it returns the inflated or recycled row.
		return v;
	}

}
