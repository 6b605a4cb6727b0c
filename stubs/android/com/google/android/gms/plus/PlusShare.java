/*
 * Stand-in for Google+ sharing of Google Play Services (com.google.android.gms.plus.PlusShare):
 * the Builder makes a plain ACTION_SEND intent with the text (and the link after it), the type and
 * the attached picture; no Google+ app is needed.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    private PlusShare() {
    }

    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            this.contentUrl = uri;
            return this;
        }

        public Builder setStream(Uri uri) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return this;
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Intent getIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null) {
                body.append(body.length() > 0 ? " " : "").append(contentUrl);
            }
            Intent result = new Intent(intent);
            result.putExtra(Intent.EXTRA_TEXT, body.toString());
            return result;
        }
    }
}
