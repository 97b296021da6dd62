/*
 * Provides a state-list drawable on top of ContainerDrawable. Inflation turns each selector item
 * into a child drawable paired with a state set inside SelectorState. Each state change selects
 * the first child whose set matches, falling back to a wildcard lookup. Clones share the state-set
 * array until mutate gives one a private copy, and setConstantState keeps the typed state field in
 * step with the base class.
 */
package app.booster;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.res.TypedArrayUtils;

import com.ixbevia.gamemode.rs.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable that shows one of several child drawables, chosen by the current state.
 */
@SuppressLint("RestrictedAPI")
class SelectorDrawable extends ContainerDrawable {

    /**
     * Set once mutate has copied the state sets, so later mutate calls do nothing.
     */
    private boolean mutated;

    /**
     * Must be set before any state change or inflation, since both read it directly.
     */
    private SelectorState state;

    @Override
    ContainerDrawable.ContainerState cloneConstantState() {
        return createState();
    }

    /**
     * A null original makes SelectorState allocate its own empty state-set array.
     */
    SelectorDrawable() {
        this(null, null);
    }

    /**
     * Constructor used for cloning instances.
     */
    SelectorDrawable(SelectorState state, Resources res) {
        super();
        setConstantState(new SelectorState(state, this, res));
        // Force a state change to initialize this drawable's current drawable
        // to match the current state of the cloned SelectorState.
        onStateChange(getState());
    }

    SelectorDrawable(SelectorState state) {
        if (state != null) {
            setConstantState(state);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The base class result is kept, so a change it reports is returned even when the selected
        // child stays the same.
        final boolean changed = super.onStateChange(stateSet);

        // Returns the first matching child, so item order decides priority. For example, with
        // items {state_pressed} and {} and the current state {state_focused}, index 0 fails and
        // index 1 (the empty set, which matches anything) is chosen.
        int idx = state.indexOfStateSet(stateSet);
        if (idx < 0) {
            idx = state.indexOfStateSet(StateSet.WILD_CARD);
        }

        // selectDrawable is evaluated first, so short-circuiting never skips it when changed is
        // already true.
        return selectDrawable(idx) || changed;
    }

    /**
     * Applies selector attributes and resources before parsing items, and matches the current
     * state only once all items exist.
     */
    public void inflate(Context context, Resources r, XmlPullParser parser,
                        AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
		
        TypedArray a = TypedArrayUtils.obtainAttributes(r, theme, attrs,
                R.styleable.StateListDrawable);

        setVisible(a.getBoolean(
                R.styleable.StateListDrawable_android_visible, true), true);

        updateStateFromTypedArray(a);
        applyResources(r);
        a.recycle();

        parseStateItems(context, r, parser, attrs, theme);

        // Match up the current state to our item list.
        onStateChange(getState());
    }


    /**
     * Each attribute falls back to the value already held in the state, so attributes missing from
     * the XML leave earlier values untouched.
     */
    private void updateStateFromTypedArray(TypedArray a) {
        final SelectorState state = this.state;

        // Account for any configuration changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // OR-ed in so that flags gathered earlier are kept;
            // TypedArray.getChangingConfigurations exists only from API 21.
            state.changingConfigurations |= a.getChangingConfigurations();
        }

        state.variablePadding = a.getBoolean(
                R.styleable.StateListDrawable_android_variablePadding, state.variablePadding);
        state.constantSize = a.getBoolean(
                R.styleable.StateListDrawable_android_constantSize, state.constantSize);
        state.enterFadeDuration = a.getInt(
                R.styleable.StateListDrawable_android_enterFadeDuration, state.enterFadeDuration);
        state.exitFadeDuration = a.getInt(
                R.styleable.StateListDrawable_android_exitFadeDuration, state.exitFadeDuration);
        state.dither = a.getBoolean(
                R.styleable.StateListDrawable_android_dither, state.dither);
    }

    /**
     * Reads up to the selector's closing tag, turning each direct item child into one
     * state-set/drawable pair, appended in document order.
     */
    private void parseStateItems(Context context,
                                 Resources r, XmlPullParser parser, AttributeSet attrs,
                                 Resources.Theme theme) throws XmlPullParserException, IOException {
        final SelectorState state = this.state;
        final int innerDepth = parser.getDepth() + 1;
        int type;
        int depth;
        // Stops at the end of the document or at an end tag shallower than innerDepth, which is
        // the selector's own closing tag; deeper tags are stepped over.
        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            if (depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }

            final TypedArray a = TypedArrayUtils.obtainAttributes(r, theme, attrs,
                    R.styleable.StateListDrawableItem);
            Drawable dr = null;
            // -1 marks an absent attribute; only a positive resource id loads a drawable through
            // the appcompat resource manager.
            int drawableRes = a.getResourceId(
                    R.styleable.StateListDrawableItem_android_drawable, -1);


            if (drawableRes > 0) {
                dr = ResourceManagerInternal.get().getDrawable(context, drawableRes);
            }
            a.recycle();

            final int[] states = extractStateSet(attrs);

            // Without a drawable attribute the item must contain a child drawable element. Text
            // events are skipped, and any other next event, such as the item's end tag, raises
            // XmlPullParserException.
            if (dr == null) {
                do {
                    type = parser.next();
                } while (type == XmlPullParser.TEXT);
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(
                            parser.getPositionDescription()
                                    + ": <item> tag requires a 'drawable' attribute or "
                                    + "child tag defining a drawable");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dr = Drawable.createFromXmlInner(r, parser, attrs, theme);

                } else {
                    dr = Drawable.createFromXmlInner(r, parser, attrs);
                }
            }

            // Stored at the index that addChild returns, so stateSets and the children share
            // positions.
            state.addStateSet(states, dr);
        }
    }

    /**
     * Extracts the state set from an item's attributes; a false state attribute is stored negated.
     */
    int[] extractStateSet(AttributeSet attrs) {
        int j = 0;
        final int numAttrs = attrs.getAttributeCount();
        // Sized for every attribute; j counts the states actually kept, and the array is trimmed
        // to j.
        int[] states = new int[numAttrs];
        for (int i = 0; i < numAttrs; i++) {
            final int attr = attrs.getAttributeNameResource(i);
            if (attr == 0) {
                continue;
            }
            // drawable and id describe the item itself rather than a state; for example,
            // state_pressed="false" is stored as -state_pressed, so the item matches only while
            // not pressed.
            if (attr != android.R.attr.drawable && attr != android.R.attr.id) {
                states[j++] = attrs.getAttributeBooleanValue(i, false) ? attr
                        : -attr;
            }
        }
        states = StateSet.trimStateSet(states, j);
        return states;
    }

    @Override
    public Drawable mutate() {
        // The state sets are copied only when super.mutate returns this, and only once.
        if (!mutated && super.mutate() == this) {
            state.mutate();
            mutated = true;
        }
        return this;
    }

    SelectorState createState() {
        return new SelectorState(state, this, null);
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);
        onStateChange(getState());
    }

    @Override
    void setConstantState(ContainerDrawable.ContainerState newState) {
        // The base class stores the state first; only a SelectorState replaces the typed field,
        // otherwise the previous one stays.
        super.setConstantState(newState);
        if (newState instanceof SelectorState) {
            state = (SelectorState) newState;
        }
    }

    /**
     * Constant state that maps state sets to child drawables.
     */
    static class SelectorState extends ContainerDrawable.ContainerState {
        /**
         * Parallel to the child array: stateSets[i] is the state set for child i, and its length
         * follows capacity through growArray.
         */
        int[][] stateSets;

        SelectorState(SelectorState orig, SelectorDrawable owner,
                      Resources res) {
            super(orig, owner, res);

            // A copy shares the original's array object, so additions made through either are seen
            // by both until mutate replaces it.
            if (orig != null) {
                stateSets = orig.stateSets;
            } else {
                stateSets = new int[getCapacity()][];
            }
        }

        @Override
        void mutate() {
            // Gives this state a private deep copy by cloning each inner array, so later edits
            // don't reach other drawables; null slots stay null.
            final int[][] stateSets = this.stateSets;
            final int count = stateSets.length;
            final int[][] stateSetsCopy = new int[count][];
            for (int i = count - 1; i >= 0; i--) {
                stateSetsCopy[i] = stateSets[i] != null ? stateSets[i].clone()
                        : null;
            }

            this.stateSets = stateSetsCopy;
        }

        int addStateSet(int[] stateSet, Drawable drawable) {
            final int pos = addChild(drawable);
            stateSets[pos] = stateSet;
            return pos;
        }

        int indexOfStateSet(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public Drawable newDrawable() {
            return new SelectorDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new SelectorDrawable(this, res);
        }

        @Override
        public void growArray(int oldSize, int newSize) {
            super.growArray(oldSize, newSize);
            // Entries 0 to oldSize-1 are kept and new slots start null; for example, growing from
            // 10 to 20 copies 10 entries.
            final int[][] newPool = new int[newSize][];
            System.arraycopy(stateSets, 0, newPool, 0, oldSize);
            stateSets = newPool;
        }
    }
}
