/*
 * Inflates a tips layout once and places it over another view inside a parent ViewGroup. The
 * holder tags the inflated root with itself and keeps frame layout params for it. attachTo either
 * raises a view already in the parent under the given id, or adds the hidden original view
 * followed by the tips root.
 */
package app.tips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


public class TipsHolder {

    public final boolean hideOriginal;
    public final View root;
    public final FrameLayout.LayoutParams rootParams;
    public View placeholder;

    public TipsHolder(Context context, int layoutId) {
        // Inflating against a throwaway FrameLayout without attaching to it lets the layout's root
        // attributes become FrameLayout params.
        View inflated = LayoutInflater.from(context)
                .inflate(layoutId, new FrameLayout(context), false);
        this.hideOriginal = true;
        this.root = inflated;
        this.root.setTag(this);
        // (try to) respect explicitly set layout params
        ViewGroup.LayoutParams lp = this.root.getLayoutParams();
        this.rootParams = (lp instanceof FrameLayout.LayoutParams) ?
                (FrameLayout.LayoutParams) lp :
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Obtains and places tips view
     *
     * @param original original view placeholder is attached to
     * @param parent   parent view to add tips to
     * @param id       view id
     * @return tips view
     */
    public final View attachTo(final View original, final ViewGroup parent, int id) {
        // A repeated call with the same id finds the earlier view and only brings it to the front,
        // so the root is never added twice.
        View existing = parent.findViewById(id);
        if (existing != null) {
            existing.bringToFront();
            return existing;
        }
        root.setId(id);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (hideOriginal) {
            original.setVisibility(View.INVISIBLE);
        }
        // The original is added only when the parent lacks it; either way it ends up with
        // match-parent params.
        if (parent.indexOfChild(original) == -1) {
            parent.addView(original, lp);
        } else {
            original.setLayoutParams(lp);
        }
        // Added after the original, so the tips root is drawn above it.
        parent.addView(root, rootParams);
        return root;
    }
}
