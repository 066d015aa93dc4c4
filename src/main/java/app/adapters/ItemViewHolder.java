/*
 * Base set of row view references; WordSearchAdapter's own holder extends it with more fields.
 */
package app.adapters;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemViewHolder {
    TextView titleView;
    ImageView imageView;
    LinearLayout container;
    LinearLayout layout;
    ImageButton button;
}
