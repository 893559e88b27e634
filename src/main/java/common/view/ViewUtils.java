/*
 * Lays tip views, such as loading or failure notices, over a target view and removes them again.
 * showTips wraps the target in a TipsContainer on first use. hideTips finds tips in that container
 * by layout id. Both therefore rely on each tips view's id equalling its state's layoutId.
 */
package common.view;

import android.view.View;
import android.view.ViewGroup;

import app.tips.TipsContainer;
import app.tips.TipsHolder;
import app.tips.TipsState;

public class ViewUtils {
    /**
     * Places the state's tips view over the target and returns it. The target is wrapped once in a
     * TipsContainer, which takes its place in its parent; each tips view carries its layout id as
     * view id, so a shown state is reused.
     */
    public static View showTips(View target, TipsState state) {
        ViewGroup container;
        // Already wrapped, so the existing container is reused instead of nesting a second one.
        if (target.getParent() instanceof TipsContainer) {
            container = (ViewGroup) target.getParent();
        } else {
            // The container takes the target's index and layout params, so the parent lays it out
            // exactly where the target was. The removed target is then handed to attachTo along
            // with the container.
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            container = new TipsContainer(target.getContext());
            parent.addView(container, index, params);
        }
        return new TipsHolder(target.getContext(), state.layoutId).attachTo(target, container, state.layoutId);
    }

    /**
     * Removes the tips of the given states; the target shows again when no tips are left over it.
     */
    public static void hideTips(View target, TipsState[] states) {
        // An unwrapped target has no tips to remove, so nothing changes.
        if (!(target.getParent() instanceof TipsContainer)) {
            return;
        }
        ViewGroup container = (ViewGroup) target.getParent();
        for (TipsState state : states) {
            View tips = container.findViewById(state.layoutId);
            // Skips the target itself in case it carries one of the layout ids.
            if (tips != null && tips != target) {
                container.removeView(tips);
            }
        }
        // The target is one of the container's children, so a count of 1 means no tips are left.
        if (container.getChildCount() == 1) {
            target.setVisibility(View.VISIBLE);
        }
    }
}
