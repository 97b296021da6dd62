/*
 * Checks that StateTransform changes a seeded SpongeState, and that the same starting words always
 * give the same result.
 */
package app.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StateTransformTest {

    private static SpongeState seeded() throws Exception {
        SpongeState state = new SpongeState();
        // Fixed seed: every call fills the fields with the same sequence, so two seeded states
        // start equal.
        Random random = new Random(26);
        // The order getDeclaredFields returns is not specified, but seeded and words both use it
        // within one run, so their lists line up.
        for (Field word : SpongeState.class.getDeclaredFields()) word.setLong(state, random.nextLong());
        return state;
    }

    private static List<Long> words(SpongeState state) throws Exception {
        List<Long> words = new ArrayList<>();
        for (Field word : SpongeState.class.getDeclaredFields()) words.add(word.getLong(state));
        return words;
    }

    // one transform mixes the state's words in place, the same way for the same words
    @Test
    public void mixesTheStateInPlaceDeterministically() throws Exception {
        SpongeState first = seeded();
        SpongeState second = seeded();
        // Null arguments: the transform works on the state it was built over, as Permutation
        // allows.
        new StateTransform(first).transform(null, null);
        new StateTransform(second).transform(null, null);
        // A freshly seeded state stands for the starting words.
        assertNotEquals(words(seeded()), words(first));
        assertEquals(words(second), words(first));
    }
}
