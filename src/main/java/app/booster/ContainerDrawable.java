/*
 * selectDrawable and setConstantState pick the shown child from a ContainerState, and
 * prepareCurrent copies this drawable's alpha, filter, dither, visibility, state, level, bounds
 * and layout direction onto it, so a newly shown child matches its container. Only the shown child
 * may invalidate or schedule through this drawable. ContainerState keeps the child array and
 * count, the padding and size rules and the fade durations, and its copy constructor recreates
 * children for a new owner. containerState must be set through setConstantState before the
 * padding, size, theme or configuration methods run, because they read it without a null check.
 */
package app.booster;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable that holds several child drawables and shows one of them, chosen by index. Bounds,
 * state, level, alpha, color filter and visibility are passed on to the shown child.
 */
class ContainerDrawable extends Drawable implements Drawable.Callback {

    private ContainerState containerState;
    private Drawable current;
    /**
     * -1 means no child is shown, and it goes together with current being null.
     */
    private int currentIndex = -1;
    /**
     * Alpha and the color filter are kept here so that a child shown later gets them in
     * prepareCurrent.
     */
    private int alpha = 0xFF;
    private ColorFilter colorFilter;
    /**
     * Once true, each child shown afterwards is mutated too.
     */
    private boolean mutated;

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public int getChangingConfigurations() {
        // Adds the configuration bits of the state and of its children to the base ones.
        return super.getChangingConfigurations() | containerState.getChangingConfigurations();
    }

    /**
     * Without variable padding every child gets the largest padding of all children, so the
     * content does not move when the shown child changes.
     */
    @Override
    public boolean getPadding(Rect padding) {
        if (containerState.variablePadding) {
            return current != null ? current.getPadding(padding) : super.getPadding(padding);
        }
        // Each side takes the largest value over the children that report padding; for example,
        // (4,0,4,0) and (2,6,2,6) give (4,6,4,6).
        padding.set(0, 0, 0, 0);
        Rect childPadding = new Rect();
        for (int i = 0; i < containerState.childCount; i++) {
            if (containerState.children[i].getPadding(childPadding)) {
                padding.left = Math.max(padding.left, childPadding.left);
                padding.top = Math.max(padding.top, childPadding.top);
                padding.right = Math.max(padding.right, childPadding.right);
                padding.bottom = Math.max(padding.bottom, childPadding.bottom);
            }
        }
        // True when any side is nonzero; all zeros returns false even if a child returned true
        // with zero padding.
        return (padding.left | padding.top | padding.right | padding.bottom) != 0;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) {
            current.setAlpha(alpha);
        }
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // A missing or hidden child counts as fully transparent.
        return current == null || !current.isVisible() ? PixelFormat.TRANSPARENT : current.getOpacity();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returns whether the shown child changed its appearance, and false when there is no
        // child.
        return current != null && current.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return current != null && current.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The return value is this drawable's own visibility change, not the child's.
        boolean changed = super.setVisible(visible, restart);
        if (current != null) {
            current.setVisible(visible, restart);
        }
        return changed;
    }

    /**
     * With constant size the largest child decides, otherwise the shown child.
     */
    @Override
    public int getIntrinsicWidth() {
        if (containerState.constantSize) {
            // Starts at -1, so with no children, or only children without an intrinsic size, the
            // result is -1; widths 24 and 48 give 48.
            int width = -1;
            for (int i = 0; i < containerState.childCount; i++) {
                width = Math.max(width, containerState.children[i].getIntrinsicWidth());
            }
            return width;
        }
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        if (containerState.constantSize) {
            int height = -1;
            for (int i = 0; i < containerState.childCount; i++) {
                height = Math.max(height, containerState.children[i].getIntrinsicHeight());
            }
            return height;
        }
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Requests from hidden children are ignored, so they cannot redraw or schedule through
        // this drawable.
        if (who == current) {
            invalidateSelf();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who == current) {
            scheduleSelf(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who == current) {
            unscheduleSelf(what);
        }
    }

    @Override
    public Drawable getCurrent() {
        return current;
    }

    /**
     * Shows the child at index; an index outside the children shows nothing. Returns whether the
     * shown child changed.
     */
    boolean selectDrawable(int index) {
        // Reselecting the shown index does nothing, returns false and does not prepare the child
        // again.
        if (index == currentIndex) {
            return false;
        }
        if (current != null) {
            // The old child is hidden before the switch.
            current.setVisible(false, false);
        }
        // An out-of-range index, such as -1 or childCount, clears the selection rather than
        // failing.
        if (index >= 0 && index < containerState.childCount) {
            current = containerState.children[index];
            currentIndex = index;
            prepareCurrent();
        } else {
            current = null;
            currentIndex = -1;
        }
        // Redraws in both cases, since the container's picture changed.
        invalidateSelf();
        return true;
    }

    private void prepareCurrent() {
        // Keeps mutation consistent: after mutate, a newly shown child gets its own state too.
        if (mutated) {
            current.mutate();
        }
        current.setCallback(this);
        current.setAlpha(alpha);
        current.setColorFilter(colorFilter);
        current.setDither(containerState.dither);
        // restart is true, so the newly shown child is told to restart any animation.
        current.setVisible(isVisible(), true);
        current.setState(getState());
        current.setLevel(getLevel());
        current.setBounds(getBounds());
        current.setLayoutDirection(getLayoutDirection());
    }

    @Override
    public boolean canApplyTheme() {
        return containerState.canApplyTheme();
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);
        // super.applyTheme runs first, and then only the children that can take a theme receive
        // it.
        containerState.applyTheme(theme);
    }

    /**
     * Children copied from this state from now on are created for these resources.
     */
    void applyResources(Resources res) {
        // A null argument leaves the current resources in place.
        if (res != null) {
            containerState.resources = res;
        }
    }

    @Override
    public ConstantState getConstantState() {
        return containerState;
    }

    /**
     * The state is copied before it is mutated, so other drawables made from the same constant
     * state keep theirs.
     */
    @Override
    public Drawable mutate() {
        // The mutated flag and the check that super.mutate returned this keep repeated calls from
        // doing the work again.
        if (!mutated && super.mutate() == this) {
            ContainerState clone = cloneConstantState();
            clone.mutate();
            setConstantState(clone);
            mutated = true;
        }
        return this;
    }

    ContainerState cloneConstantState() {
        return containerState;
    }

    /**
     * The child at the current index is taken from the new state and shown.
     */
    void setConstantState(ContainerState state) {
        containerState = state;
        // The index is kept across a state change when the new state has that many children;
        // otherwise the selection is cleared to -1.
        if (currentIndex >= 0 && currentIndex < state.childCount) {
            current = state.children[currentIndex];
            prepareCurrent();
        } else {
            current = null;
            currentIndex = -1;
        }
    }

    /**
     * The children and the settings shared by every drawable made from this state.
     */
    abstract static class ContainerState extends ConstantState {
        final ContainerDrawable owner;
        Resources resources;
        int changingConfigurations;
        int childrenChangingConfigurations;
        Drawable[] children;
        int childCount;
        boolean variablePadding;
        boolean constantSize;
        boolean dither = true;
        int enterFadeDuration;
        int exitFadeDuration;

        /**
         * A copy gets its own child drawables, made from the children's constant states.
         */
        ContainerState(ContainerState orig, ContainerDrawable owner, Resources res) {
            this.owner = owner;
            // An explicit res wins over the original's resources, and both may be null.
            resources = res != null ? res : orig != null ? orig.resources : null;
            if (orig == null) {
                // A fresh state starts with room for 10 children and with defaults: dither on, no
                // padding or size rules, and zero fade durations.
                children = new Drawable[10];
                return;
            }
            changingConfigurations = orig.changingConfigurations;
            childrenChangingConfigurations = orig.childrenChangingConfigurations;
            variablePadding = orig.variablePadding;
            constantSize = orig.constantSize;
            dither = orig.dither;
            enterFadeDuration = orig.enterFadeDuration;
            exitFadeDuration = orig.exitFadeDuration;
            // The array keeps the original's capacity, not just its count.
            children = new Drawable[orig.children.length];
            childCount = orig.childCount;
            for (int i = 0; i < childCount; i++) {
                Drawable child = orig.children[i];
                ConstantState childState = child.getConstantState();
                if (childState != null) {
                    // A child with a constant state gets a new drawable, built for the resources
                    // when they are known; a child without one stays the same object in both
                    // states.
                    child = resources != null ? childState.newDrawable(resources) : childState.newDrawable();
                }
                // The callback points at the new owner, so only that owner gets the child's
                // invalidation requests.
                child.setCallback(owner);
                children[i] = child;
            }
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations | childrenChangingConfigurations;
        }

        final int getCapacity() {
            return children.length;
        }

        final int getChildCount() {
            return childCount;
        }

        /**
         * Adds a hidden child and returns its index.
         */
        final int addChild(Drawable drawable) {
            final int pos = childCount;
            // Grows by 10 when full; for example, adding the 11th child to a 10-slot array makes
            // it 20 slots.
            if (pos >= children.length) {
                growArray(pos, pos + 10);
            }
            // The child is mutated so that changes made through the container do not reach other
            // drawables sharing its original state, and it stays hidden until selected.
            drawable.mutate();
            drawable.setVisible(false, true);
            drawable.setCallback(owner);
            children[pos] = drawable;
            childCount++;
            // Bits only accumulate and are never removed, since children are only ever added.
            childrenChangingConfigurations |= drawable.getChangingConfigurations();
            return pos;
        }

        public void growArray(int oldSize, int newSize) {
            Drawable[] newChildren = new Drawable[newSize];
            // Only the first oldSize entries are copied, and addChild passes the current count.
            System.arraycopy(children, 0, newChildren, 0, oldSize);
            children = newChildren;
        }

        void mutate() {
            // Mutates every child so this state no longer shares child state with other drawables.
            for (int i = 0; i < childCount; i++) {
                children[i].mutate();
            }
        }

        @Override
        public boolean canApplyTheme() {
            for (int i = 0; i < childCount; i++) {
                if (children[i].canApplyTheme()) {
                    return true;
                }
            }
            // Also false when there are no children.
            return false;
        }

        final void applyTheme(Resources.Theme theme) {
            for (int i = 0; i < childCount; i++) {
                if (children[i].canApplyTheme()) {
                    children[i].applyTheme(theme);
                    // Configuration bits are merged after theming, since applying a theme can
                    // change what a child depends on.
                    childrenChangingConfigurations |= children[i].getChangingConfigurations();
                }
            }
        }
    }
}
