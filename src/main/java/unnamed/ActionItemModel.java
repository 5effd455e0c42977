/*
 * Holds the label, icon and color of one action item; each value can come either from a stored
 * literal or from a resource id that is resolved against a Context when read, and a zero id means
 * the stored value is used instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

public final class ActionItemModel {

    private String text = "";

    private Drawable drawable;

    private int color = Color.GRAY;

    private int textResId = 0;

    private int iconResId = 0;

    private int colorResId = 0;

    public ActionItemModel(String text, int iconResId) {
        this.text = text;
        this.iconResId = iconResId;
    }

    public final String getText(Context context) {
        return textResId != 0 ? context.getString(textResId) : text;
    }

    /**
     * A nonzero colorResId is looked up through ContextCompat on every call; with a zero id the
     * stored color is returned, which is gray unless it has been changed.
     */
    public final int getColor(Context context) {
        return colorResId != 0 ? ContextCompat.getColor(context, colorResId) : color;
    }

    public final Drawable getIcon(Context context) {
        // When the resource lookup throws NotFoundException, the same id is retried through
        // ContextCompat. Without an id the drawable field is returned, which may be null.
        if (iconResId != 0) {
            try {
                return AppCompatResources.getDrawable(context, iconResId);
            } catch (Resources.NotFoundException ex) {
                return ContextCompat.getDrawable(context, iconResId);
            }
        }
        return drawable;
    }

}
