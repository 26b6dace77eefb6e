// Stand-in for Google+ PlusShare: builds a plain ACTION_SEND Intent; the content url is appended to the text.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class PlusShare {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private CharSequence text = "";
        private Uri url;

        /**
         * The activity is not used.
         */
        public Builder(Activity activity) {
        }

        public Builder setType(String mimeType) {
            intent.setType(mimeType);
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Intent getIntent() {
            CharSequence all = url == null ? text : TextUtils.concat(text, "\n", url.toString());
            return new Intent(intent).putExtra(Intent.EXTRA_TEXT, all);
        }
    }
}
