/*
 * Mixes the fields of a shared SpongeState in place with one long straight-line run of bitwise
 * assignments, with no loops, branches, shifts or constants. A StateTransform keeps the
 * SpongeState reference it was built with, and each transform call reads and overwrites that
 * object's words in the same fixed order, so successive calls keep evolving the same state.
 * Because nothing moves bits between positions, bit k of every word after a call depends only on
 * bit k of the words before it. Many words act as scratch registers that are overwritten several
 * times, while others take a computed value by XOR so their earlier content stays mixed in.
 */
package app.booster;

/**
 * One fixed boolean circuit over the words of a {@link SpongeState}. Every step
 * combines state words with AND, OR, NOT and XOR and writes the result back into
 * the state.
 */
final class StateTransform implements Permutation {
	/**
	 * The only state this object holds. The reference is fixed once the constructor runs, so every
	 * transform call reads and writes the fields of this same SpongeState, and any other code
	 * holding that object sees the changes; two StateTransforms built on one SpongeState would mix
	 * the same words.
	 */
	private final SpongeState state;

	StateTransform(SpongeState state) {
		// The reference is stored as given, with no copy and no check. A null argument is accepted
		// here, and transform then throws NullPointerException at its first field access.
		this.state = state;
	}

	// Works on the shared state only; input and output are left untouched.
	@Override
	public final void transform(byte[] input, byte[] output) {
		this.state.word166 = this.state.word133 ^ this.state.word166;
		// word166 now holds word133 XOR word166 from the step above and keeps it only where word62
		// has a 1 and the XOR has a 0. For example, word62 = 1100 and an XOR of 1010 give 1100 &
		// 0101 = 0100.
		this.state.word166 = this.state.word62 & ~this.state.word166;
		this.state.word96 = this.state.word98 ^ this.state.word96;
		this.state.word164 = this.state.word96 ^ this.state.word164;
		this.state.word68 = this.state.word164 ^ this.state.word68;
		this.state.word166 = this.state.word68 ^ this.state.word166;
		// word84 is folded with the running value instead of replaced, so its incoming content
		// stays mixed in. From here on word84 carries this new value, and the following steps of
		// this group build their masks from it together with word37, word21 and word29, none of
		// which this method ever writes.
		this.state.word84 = this.state.word166 ^ this.state.word84;
		this.state.word150 = this.state.word84 ^ this.state.word150;
		this.state.word166 = this.state.word29 | this.state.word150;
		// word68 was last read by the step above, so it is free to take word37 XOR word84 here;
		// the same reuse of a word right after its last read recurs throughout the method.
		this.state.word68 = this.state.word37 ^ this.state.word84;
		this.state.word151 = this.state.word68 ^ this.state.word151;
		this.state.word151 &= ~this.state.word29;
		this.state.word164 = this.state.word21 | this.state.word68;
		// word164 was just set to word21 | word68, so XOR with word68 leaves word21 & ~word68: in
		// a lane with word21 = 1 and word68 = 0 the result is 1, and in any lane with word68 = 1
		// it is 0 whatever word21 holds.
		this.state.word164 = this.state.word68 ^ this.state.word164;
		this.state.word164 = this.state.word29 | this.state.word164;
		this.state.word96 = this.state.word37 & ~this.state.word84;
		this.state.word133 = this.state.word96 | this.state.word84;
		this.state.word133 &= ~this.state.word21;
		// word96 holds word37 & ~word84 here, so word96 | word84 equals word37 | word84. Where
		// word21 is 1 the mask clears it and word133 becomes word84; where word21 is 0 it becomes
		// word84 XOR (word37 | word84), that is word37 & ~word84, so word37 = 1 with word84 = 0
		// gives 1.
		this.state.word133 = this.state.word84 ^ this.state.word133;
		this.state.word125 = this.state.word96 ^ this.state.word125;
		this.state.word164 = this.state.word125 ^ this.state.word164;
		this.state.word125 = this.state.word21 | this.state.word96;
		this.state.word125 = this.state.word84 ^ this.state.word125;
		this.state.word125 = this.state.word29 & this.state.word125;
		this.state.word43 = this.state.word96 & ~this.state.word21;
		this.state.word43 = this.state.word68 ^ this.state.word43;
		this.state.word68 = this.state.word29 | this.state.word43;
		this.state.word125 = this.state.word43 ^ this.state.word125;
		this.state.word151 = this.state.word43 ^ this.state.word151;
		// word5 gates the next XOR: where word5 is 0 this result is 0, so word164 XOR 0 leaves
		// word164 unchanged in that lane; only lanes with word5 = 1 and word151 = 0 contribute a
		// flip.
		this.state.word151 = this.state.word5 & ~this.state.word151;
		this.state.word151 = this.state.word164 ^ this.state.word151;
		// word164 takes the AND and word151 the OR of word121 with the same value; the AND must
		// come first because the OR step overwrites word151, which both expressions read.
		this.state.word164 = this.state.word121 & this.state.word151;
		this.state.word151 = this.state.word121 | this.state.word151;
		this.state.word43 = this.state.word37 | this.state.word84;
		this.state.word3 = this.state.word29 | this.state.word43;
		this.state.word3 = this.state.word150 ^ this.state.word3;
		this.state.word3 = this.state.word5 & ~this.state.word3;
		this.state.word3 = this.state.word125 ^ this.state.word3;
		// word125 was last read just above, where it went into word3, so it can now hold word43
		// XOR word21.
		this.state.word125 = this.state.word43 ^ this.state.word21;
		this.state.word68 = this.state.word125 ^ this.state.word68;
		this.state.word90 = this.state.word43 ^ this.state.word90;
		this.state.word90 &= ~this.state.word29;
		this.state.word43 = this.state.word84 & ~this.state.word37;
		this.state.word125 = this.state.word43 & ~this.state.word21;
		this.state.word125 = this.state.word96 ^ this.state.word125;
		this.state.word166 = this.state.word125 ^ this.state.word166;
		this.state.word166 = this.state.word5 & this.state.word166;
		// word43 holds word84 & ~word37 here, so word84 & ~word43 reduces to word84 & word37: with
		// word84 = 1 and word37 = 0 the inner value is 1 and the result 0, while with both at 1
		// the inner value is 0 and the result 1.
		this.state.word43 = this.state.word84 & ~this.state.word43;
		this.state.word43 = this.state.word21 | this.state.word43;
		this.state.word90 = this.state.word43 ^ this.state.word90;
		this.state.word90 = this.state.word5 & this.state.word90;
		this.state.word90 = this.state.word68 ^ this.state.word90;
		this.state.word164 = this.state.word90 ^ this.state.word164;
		// This is the last write to word164 in the method, so every later step that masks with
		// word164, down to the final group, sees this value. word62 is still its incoming value
		// here; it is overwritten only in the word129 group near the end.
		this.state.word164 ^= this.state.word62;
		this.state.word151 = this.state.word90 ^ this.state.word151;
		// word108 appears in this step alone: its incoming value is XORed with the value word151
		// now holds, which is word90 XOR (word121 | the earlier word151), and the method neither
		// reads nor writes word108 again.
		this.state.word108 = this.state.word151 ^ this.state.word108;
		// word151 restarts as scratch: word84 XOR (word21 | word84) equals word21 & ~word84, which
		// the next two steps widen with word29 and mix with word133.
		this.state.word151 = this.state.word21 | this.state.word84;
		this.state.word151 = this.state.word84 ^ this.state.word151;
		this.state.word151 = this.state.word29 | this.state.word151;
		this.state.word151 = this.state.word133 ^ this.state.word151;
		this.state.word166 = this.state.word151 ^ this.state.word166;
		// The combined value in word166 feeds both an AND and an OR with word121, each XORed with
		// word3. The AND path goes into word149 before the OR step overwrites word166, and the OR
		// path then goes into word34; both words keep their incoming content mixed in.
		this.state.word151 = this.state.word121 & this.state.word166;
		this.state.word151 = this.state.word3 ^ this.state.word151;
		this.state.word149 = this.state.word151 ^ this.state.word149;
		this.state.word166 = this.state.word121 | this.state.word166;
		this.state.word166 = this.state.word3 ^ this.state.word166;
		this.state.word34 = this.state.word166 ^ this.state.word34;
		// This group starts from the incoming word8, word24, word62 and word0: word98 loses every
		// bit that word8 has set, then takes word128 by XOR before word128 is itself replaced by
		// word0 & word32.
		this.state.word98 &= ~this.state.word8;
		this.state.word98 = this.state.word128 ^ this.state.word98;
		this.state.word128 = this.state.word0 & this.state.word32;
		this.state.word165 = this.state.word128 ^ this.state.word165;
		this.state.word144 = this.state.word165 ^ this.state.word144;
		this.state.word144 = this.state.word24 & this.state.word144;
		this.state.word144 = this.state.word98 ^ this.state.word144;
		// word62 gates this branch: lanes with word62 = 0 end at 0 here, so the later XOR with
		// word128 passes the value then in word128 straight into word144 and on into word31.
		this.state.word144 &= this.state.word62;
		this.state.word98 = this.state.word8 & ~this.state.word128;
		this.state.word98 = this.state.word57 ^ this.state.word98;
		this.state.word57 = this.state.word8 & this.state.word128;
		this.state.word57 = this.state.word86 ^ this.state.word57;
		this.state.word57 = this.state.word24 & ~this.state.word57;
		this.state.word57 = this.state.word98 ^ this.state.word57;
		this.state.word92 = this.state.word57 ^ this.state.word92;
		// word41 takes the new word92 by XOR and then serves as a shared mask for four updates:
		// word49, word79, word159 and word76 are each combined with word41, XORed with another
		// word, and the first three are folded into word36, word105 and word14.
		this.state.word41 = this.state.word92 ^ this.state.word41;
		this.state.word49 = this.state.word41 & ~this.state.word49;
		this.state.word49 = this.state.word91 ^ this.state.word49;
		this.state.word36 = this.state.word49 ^ this.state.word36;
		this.state.word79 = this.state.word41 & this.state.word79;
		this.state.word79 = this.state.word163 ^ this.state.word79;
		this.state.word105 = this.state.word79 ^ this.state.word105;
		this.state.word159 = this.state.word41 & ~this.state.word159;
		this.state.word159 = this.state.word59 ^ this.state.word159;
		this.state.word14 = this.state.word159 ^ this.state.word14;
		this.state.word76 = this.state.word41 & ~this.state.word76;
		this.state.word76 = this.state.word142 ^ this.state.word76;
		// word0 still holds its incoming value: the method does not overwrite it until the word109
		// step near the end, so all reads of word0 before that point see the same value.
		this.state.word76 ^= this.state.word0;
		// word128 still holds word0 & word32, so this keeps the bits of word8 outside that
		// product; the following steps mix in word147, gate by word24 and mix word152 before the
		// result reaches word144.
		this.state.word128 = this.state.word8 & ~this.state.word128;
		this.state.word128 = this.state.word147 ^ this.state.word128;
		this.state.word128 = this.state.word24 & ~this.state.word128;
		this.state.word128 = this.state.word152 ^ this.state.word128;
		this.state.word144 = this.state.word128 ^ this.state.word144;
		this.state.word31 = this.state.word144 ^ this.state.word31;
		// word144 was already folded into word31 one step above, so it is reused for word39 XOR
		// the new word31, which the following steps mask against word47 and word55.
		this.state.word144 = this.state.word39 ^ this.state.word31;
		this.state.word152 = this.state.word47 & ~this.state.word144;
		this.state.word147 = this.state.word47 & this.state.word144;
		// word147 = word144 XOR (word47 & word144) reduces to word144 & ~word47. With word144 =
		// 0110 and word47 = 0011: the AND is 0010, and 0110 XOR 0010 = 0100, which equals 0110 &
		// 1100.
		this.state.word147 = this.state.word144 ^ this.state.word147;
		this.state.word142 = this.state.word47 & ~this.state.word144;
		// Likewise word144 XOR (word47 & ~word144) is word144 | word47: with the same values the
		// masked part is 0001 and 0110 XOR 0001 = 0111 = 0110 | 0011. The next step reads this OR
		// before word142 is XORed with word55.
		this.state.word142 = this.state.word144 ^ this.state.word142;
		this.state.word144 = this.state.word55 & ~this.state.word142;
		this.state.word142 ^= this.state.word55;
		this.state.word159 = this.state.word31 & ~this.state.word39;
		this.state.word116 = this.state.word159 ^ this.state.word116;
		this.state.word59 = this.state.word55 & ~this.state.word116;
		this.state.word79 = this.state.word31 & ~this.state.word159;
		this.state.word163 = this.state.word47 & ~this.state.word79;
		this.state.word163 = this.state.word31 ^ this.state.word163;
		this.state.word79 = this.state.word47 & ~this.state.word79;
		// Three words start from the same value word47 & ~word31 and then diverge: word49 is XORed
		// with word57 a few steps on, word91 is mixed with word39 and widened by word55 at once,
		// and word92 waits until it is XORed with word49 much later.
		this.state.word49 = this.state.word47 & ~this.state.word31;
		this.state.word91 = this.state.word47 & ~this.state.word31;
		this.state.word91 = this.state.word39 ^ this.state.word91;
		this.state.word91 = this.state.word55 | this.state.word91;
		this.state.word92 = this.state.word47 & ~this.state.word31;
		this.state.word57 = this.state.word39 & this.state.word31;
		this.state.word98 = this.state.word57 & ~this.state.word55;
		this.state.word98 = this.state.word152 ^ this.state.word98;
		this.state.word98 = this.state.word63 | this.state.word98;
		this.state.word49 = this.state.word57 ^ this.state.word49;
		this.state.word86 = this.state.word49 & ~this.state.word55;
		this.state.word86 = this.state.word116 ^ this.state.word86;
		this.state.word86 &= ~this.state.word63;
		this.state.word49 &= this.state.word55;
		this.state.word49 = this.state.word69 ^ this.state.word49;
		this.state.word49 &= ~this.state.word63;
		this.state.word49 = this.state.word59 ^ this.state.word49;
		// word89 gates this path: in lanes where word89 is 0, word49 is 0 here and nothing changes
		// it before the XOR with word110, so word56 then receives word110 alone in those lanes.
		this.state.word49 = this.state.word89 & this.state.word49;
		this.state.word59 = this.state.word47 & this.state.word57;
		this.state.word59 = this.state.word39 ^ this.state.word59;
		// word69 copies word59 & word55 before word59 is masked the same way in place, so both
		// hold one value; word69 later takes word79 by XOR and word59 the updated word104.
		this.state.word69 = this.state.word59 & this.state.word55;
		this.state.word59 &= this.state.word55;
		this.state.word57 = this.state.word47 & this.state.word57;
		this.state.word116 = this.state.word39 & ~this.state.word31;
		this.state.word165 = this.state.word55 & ~this.state.word116;
		this.state.word165 = this.state.word147 ^ this.state.word165;
		this.state.word98 = this.state.word165 ^ this.state.word98;
		this.state.word165 = this.state.word47 & ~this.state.word116;
		this.state.word165 = this.state.word159 ^ this.state.word165;
		this.state.word144 = this.state.word165 ^ this.state.word144;
		this.state.word110 = this.state.word144 ^ this.state.word110;
		this.state.word49 = this.state.word110 ^ this.state.word49;
		this.state.word56 = this.state.word49 ^ this.state.word56;
		this.state.word116 = this.state.word47 & this.state.word116;
		// word49 is free again once its value has gone into word56, and now holds word31 | word39;
		// the next steps combine it with word79, word47 and word104.
		this.state.word49 = this.state.word31 | this.state.word39;
		this.state.word79 = this.state.word49 ^ this.state.word79;
		this.state.word91 = this.state.word79 ^ this.state.word91;
		this.state.word91 = this.state.word63 | this.state.word91;
		this.state.word91 = this.state.word142 ^ this.state.word91;
		this.state.word69 = this.state.word79 ^ this.state.word69;
		this.state.word79 = this.state.word47 & ~this.state.word49;
		this.state.word79 &= this.state.word55;
		this.state.word79 = this.state.word116 ^ this.state.word79;
		this.state.word86 = this.state.word79 ^ this.state.word86;
		this.state.word86 = this.state.word89 & ~this.state.word86;
		this.state.word86 = this.state.word98 ^ this.state.word86;
		// Last write to word86 in the method: after the incoming word8 is XORed in, word86 is only
		// read, as a mask against word76, word159 and word24 among others.
		this.state.word86 ^= this.state.word8;
		this.state.word98 = this.state.word86 & ~this.state.word76;
		// The incoming word104 is mixed in only here, reaching word59 in the next step, before
		// word104 is reused as scratch.
		this.state.word104 = this.state.word49 ^ this.state.word104;
		this.state.word59 = this.state.word104 ^ this.state.word59;
		this.state.word104 = this.state.word47 & ~this.state.word49;
		this.state.word104 = this.state.word159 ^ this.state.word104;
		this.state.word57 = this.state.word49 ^ this.state.word57;
		this.state.word57 = this.state.word55 & ~this.state.word57;
		this.state.word57 = this.state.word152 ^ this.state.word57;
		this.state.word92 = this.state.word49 ^ this.state.word92;
		this.state.word49 = this.state.word55 & ~this.state.word92;
		this.state.word49 = this.state.word163 ^ this.state.word49;
		this.state.word49 = this.state.word63 | this.state.word49;
		this.state.word49 = this.state.word57 ^ this.state.word49;
		this.state.word49 = this.state.word89 & this.state.word49;
		this.state.word92 = this.state.word55 & ~this.state.word92;
		this.state.word92 = this.state.word104 ^ this.state.word92;
		this.state.word92 &= ~this.state.word63;
		this.state.word92 = this.state.word59 ^ this.state.word92;
		// word89 gates the last term by complement: in lanes where word89 is 0 the AND gives 0, so
		// the XOR that follows lets word91 alone reach word10 there.
		this.state.word92 = this.state.word89 & ~this.state.word92;
		this.state.word92 = this.state.word91 ^ this.state.word92;
		this.state.word10 = this.state.word92 ^ this.state.word10;
		this.state.word92 = this.state.word55 & this.state.word31;
		this.state.word92 = this.state.word147 ^ this.state.word92;
		this.state.word92 = this.state.word63 | this.state.word92;
		this.state.word92 = this.state.word69 ^ this.state.word92;
		this.state.word49 = this.state.word92 ^ this.state.word49;
		// word124 is written only here; the word72 and word123 steps further down read it as a
		// mask, so it must be set before them.
		this.state.word124 = this.state.word49 ^ this.state.word124;
		// A group centred on word61 starts here: the incoming word0, word35 and word52 feed
		// word118, which is folded into word61, and many following steps then mask other words
		// with word61 by AND, OR or complement.
		this.state.word35 = this.state.word0 | this.state.word35;
		this.state.word35 = this.state.word52 ^ this.state.word35;
		this.state.word118 = this.state.word35 ^ this.state.word118;
		this.state.word61 = this.state.word118 ^ this.state.word61;
		this.state.word118 = this.state.word61 | this.state.word7;
		// word118 was just set to word61 | word7, so XOR with word7 leaves word61 & ~word7: word61
		// = 1, word7 = 0 gives 1, and word7 = 1 gives 0 in every lane.
		this.state.word118 = this.state.word7 ^ this.state.word118;
		this.state.word118 = this.state.word15 & this.state.word118;
		this.state.word118 = this.state.word61 ^ this.state.word118;
		this.state.word35 = this.state.word64 & ~this.state.word61;
		this.state.word35 = this.state.word13 ^ this.state.word35;
		this.state.word52 = this.state.word29 & ~this.state.word61;
		this.state.word52 = this.state.word64 ^ this.state.word52;
		this.state.word49 = this.state.word53 & this.state.word52;
		this.state.word92 = this.state.word53 & ~this.state.word52;
		// word64 & ~word61 is formed here as it was for word35 above, and once more for word35
		// later, because each copy is then changed in place with a different mask or XOR.
		this.state.word69 = this.state.word64 & ~this.state.word61;
		this.state.word69 &= ~this.state.word53;
		this.state.word69 = this.state.word7 & ~this.state.word69;
		// word147 keeps word39 only where both word61 and word31 are 0; word39 = 1, word61 = 0,
		// word31 = 0 gives 1, and a 1 in either mask clears the lane.
		this.state.word147 = this.state.word39 & ~this.state.word61;
		this.state.word147 &= ~this.state.word31;
		this.state.word91 = this.state.word61 | this.state.word138;
		this.state.word91 = this.state.word126 ^ this.state.word91;
		this.state.word59 = this.state.word65 & ~this.state.word61;
		this.state.word59 = this.state.word137 ^ this.state.word59;
		this.state.word59 = this.state.word15 & ~this.state.word59;
		this.state.word104 = this.state.word13 & ~this.state.word61;
		this.state.word104 = this.state.word37 ^ this.state.word104;
		this.state.word104 = this.state.word53 & ~this.state.word104;
		this.state.word104 = this.state.word35 ^ this.state.word104;
		this.state.word104 = this.state.word7 & this.state.word104;
		this.state.word35 = this.state.word61 | this.state.word37;
		this.state.word35 = this.state.word1 ^ this.state.word35;
		this.state.word49 = this.state.word35 ^ this.state.word49;
		this.state.word35 = this.state.word64 & ~this.state.word61;
		this.state.word35 = this.state.word37 ^ this.state.word35;
		this.state.word35 = this.state.word53 & ~this.state.word35;
		this.state.word57 = this.state.word39 & ~this.state.word61;
		this.state.word57 = this.state.word65 ^ this.state.word57;
		this.state.word57 &= this.state.word15;
		this.state.word57 = this.state.word141 ^ this.state.word57;
		this.state.word65 = this.state.word61 | this.state.word126;
		this.state.word65 = this.state.word7 ^ this.state.word65;
		this.state.word163 = this.state.word15 | this.state.word65;
		this.state.word163 = this.state.word141 ^ this.state.word163;
		this.state.word163 &= ~this.state.word31;
		this.state.word65 &= ~this.state.word15;
		// word91 above already read the incoming word138, so word138 can now be cleared where
		// word61 is set and rebuilt through word39, word15, word91 and word31.
		this.state.word138 &= ~this.state.word61;
		this.state.word138 = this.state.word39 ^ this.state.word138;
		this.state.word138 = this.state.word15 & ~this.state.word138;
		this.state.word138 = this.state.word91 ^ this.state.word138;
		this.state.word138 = this.state.word31 | this.state.word138;
		// word91 and, five steps on, word143 both start as word61 | the incoming word143; word91
		// then takes word64 by XOR and word143 takes word13, so this step must read word143 before
		// that rewrite.
		this.state.word91 = this.state.word61 | this.state.word143;
		this.state.word91 = this.state.word64 ^ this.state.word91;
		this.state.word152 = this.state.word37 ^ this.state.word61;
		this.state.word48 = this.state.word61 | this.state.word48;
		this.state.word48 = this.state.word7 ^ this.state.word48;
		this.state.word143 = this.state.word61 | this.state.word143;
		this.state.word143 = this.state.word13 ^ this.state.word143;
		this.state.word92 = this.state.word143 ^ this.state.word92;
		this.state.word143 = this.state.word141 & ~this.state.word61;
		// word143 was just set to word141 & ~word61, so XOR with word141 leaves word141 & word61:
		// a lane with both at 1 gives 1, and a lane with word61 = 0 gives 0.
		this.state.word143 = this.state.word141 ^ this.state.word143;
		this.state.word143 &= ~this.state.word15;
		this.state.word143 = this.state.word31 | this.state.word143;
		this.state.word159 = this.state.word29 & ~this.state.word61;
		this.state.word159 = this.state.word27 ^ this.state.word159;
		this.state.word159 = this.state.word53 & ~this.state.word159;
		// The incoming word27 was consumed by word159 two steps above, so word27 now holds word29
		// XOR word61, which feeds word80 and later word152.
		this.state.word27 = this.state.word29 ^ this.state.word61;
		this.state.word80 = this.state.word27 ^ this.state.word80;
		this.state.word104 = this.state.word80 ^ this.state.word104;
		this.state.word141 = this.state.word61 | this.state.word141;
		this.state.word141 = this.state.word73 ^ this.state.word141;
		this.state.word141 = this.state.word31 | this.state.word141;
		this.state.word141 = this.state.word48 ^ this.state.word141;
		this.state.word141 = this.state.word23 | this.state.word141;
		this.state.word106 &= ~this.state.word61;
		this.state.word106 = this.state.word37 ^ this.state.word106;
		this.state.word106 = this.state.word53 & ~this.state.word106;
		this.state.word106 = this.state.word152 ^ this.state.word106;
		this.state.word137 ^= this.state.word61;
		this.state.word59 = this.state.word137 ^ this.state.word59;
		this.state.word138 = this.state.word59 ^ this.state.word138;
		this.state.word141 = this.state.word138 ^ this.state.word141;
		this.state.word50 = this.state.word141 ^ this.state.word50;
		// The same OR word50 | word34 is stored in word141, word138 and word59, since each later
		// receives a different XOR: word69 into word141, word4 into word59 and word165 into
		// word138.
		this.state.word141 = this.state.word50 | this.state.word34;
		this.state.word138 = this.state.word50 | this.state.word34;
		this.state.word59 = this.state.word50 | this.state.word34;
		this.state.word137 = this.state.word34 & ~this.state.word50;
		this.state.word78 ^= this.state.word61;
		// word53 & word78 is computed again for word152 a few steps on because word152 is
		// overwritten in between; word78 itself is unchanged until it is widened by word53 after
		// both uses.
		this.state.word152 = this.state.word53 & this.state.word78;
		this.state.word152 = this.state.word91 ^ this.state.word152;
		this.state.word91 = this.state.word7 & ~this.state.word152;
		this.state.word91 = this.state.word152 ^ this.state.word91;
		this.state.word91 &= ~this.state.word45;
		this.state.word152 = this.state.word53 & this.state.word78;
		this.state.word152 = this.state.word27 ^ this.state.word152;
		this.state.word152 = this.state.word7 & this.state.word152;
		this.state.word152 = this.state.word106 ^ this.state.word152;
		this.state.word91 = this.state.word152 ^ this.state.word91;
		// word2 keeps its incoming content and takes the word45-gated value by XOR; in lanes where
		// word45 is 1 the word91 part was cleared, leaving only the word152 path.
		this.state.word2 = this.state.word91 ^ this.state.word2;
		this.state.word78 |= this.state.word53;
		this.state.word78 = this.state.word7 & ~this.state.word78;
		this.state.word91 = this.state.word61 | this.state.word126;
		this.state.word91 &= ~this.state.word31;
		this.state.word91 = this.state.word118 ^ this.state.word91;
		this.state.word91 &= ~this.state.word23;
		this.state.word118 = this.state.word61 | this.state.word64;
		this.state.word118 = this.state.word29 ^ this.state.word118;
		this.state.word35 = this.state.word118 ^ this.state.word35;
		this.state.word69 = this.state.word35 ^ this.state.word69;
		this.state.word93 = this.state.word118 ^ this.state.word93;
		this.state.word93 = this.state.word7 & ~this.state.word93;
		this.state.word93 = this.state.word92 ^ this.state.word93;
		this.state.word92 = this.state.word61 | this.state.word126;
		// word92 was just set to word61 | word126, so XOR with word126 leaves word61 & ~word126,
		// which is then mixed into word147 and widened by word23.
		this.state.word92 = this.state.word126 ^ this.state.word92;
		this.state.word147 = this.state.word92 ^ this.state.word147;
		this.state.word147 |= this.state.word23;
		this.state.word92 = this.state.word61 | this.state.word29;
		this.state.word92 = this.state.word53 & ~this.state.word92;
		this.state.word92 = this.state.word13 ^ this.state.word92;
		this.state.word92 = this.state.word7 & ~this.state.word92;
		this.state.word92 = this.state.word37 ^ this.state.word92;
		this.state.word92 |= this.state.word45;
		this.state.word92 = this.state.word104 ^ this.state.word92;
		// word22 takes this result by XOR; word92 and word104 are then rebuilt from word22 and
		// word14, and the word30 group later masks against word22 many times.
		this.state.word22 = this.state.word92 ^ this.state.word22;
		this.state.word92 = this.state.word14 & ~this.state.word22;
		this.state.word104 = this.state.word22 ^ this.state.word14;
		this.state.word13 = this.state.word53 & ~this.state.word61;
		this.state.word13 = this.state.word52 ^ this.state.word13;
		this.state.word78 = this.state.word13 ^ this.state.word78;
		this.state.word78 = this.state.word45 | this.state.word78;
		this.state.word78 = this.state.word69 ^ this.state.word78;
		this.state.word4 = this.state.word78 ^ this.state.word4;
		// A run of combinations of word4 with word50 and word34 follows. Equal expressions are
		// kept in separate words because each copy later takes its own XOR: word4 & ~word50 goes
		// into word78, word79 and word116, and word69 & ~word50 into word52 and word118 among
		// others.
		this.state.word78 = this.state.word4 & ~this.state.word50;
		this.state.word69 = this.state.word4 & ~this.state.word34;
		this.state.word13 = this.state.word69 & ~this.state.word50;
		this.state.word52 = this.state.word69 & ~this.state.word50;
		this.state.word118 = this.state.word69 & ~this.state.word50;
		this.state.word35 = this.state.word50 | this.state.word4;
		// word35 was just set to word50 | word4, so XOR with word4 leaves word50 & ~word4: word50
		// = 1, word4 = 0 gives 1, and word4 = 1 gives 0.
		this.state.word35 = this.state.word4 ^ this.state.word35;
		this.state.word152 = this.state.word34 ^ this.state.word4;
		this.state.word106 = this.state.word152 & ~this.state.word50;
		this.state.word78 = this.state.word152 ^ this.state.word78;
		this.state.word27 = this.state.word152 & ~this.state.word50;
		this.state.word152 = this.state.word50 | this.state.word152;
		this.state.word152 = this.state.word34 ^ this.state.word152;
		this.state.word59 = this.state.word4 ^ this.state.word59;
		this.state.word73 = this.state.word50 | this.state.word4;
		this.state.word73 = this.state.word69 ^ this.state.word73;
		this.state.word80 = this.state.word4 ^ this.state.word50;
		this.state.word79 = this.state.word4 & ~this.state.word50;
		this.state.word116 = this.state.word4 & ~this.state.word50;
		this.state.word142 = this.state.word34 | this.state.word4;
		this.state.word137 = this.state.word142 ^ this.state.word137;
		this.state.word110 = this.state.word50 | this.state.word142;
		this.state.word110 = this.state.word69 ^ this.state.word110;
		this.state.word118 = this.state.word142 ^ this.state.word118;
		this.state.word116 = this.state.word142 ^ this.state.word116;
		this.state.word69 = this.state.word142 & ~this.state.word4;
		this.state.word141 = this.state.word69 ^ this.state.word141;
		this.state.word69 = this.state.word50 | this.state.word142;
		this.state.word144 = this.state.word50 | this.state.word4;
		this.state.word165 = this.state.word34 & ~this.state.word4;
		this.state.word166 = this.state.word165 & ~this.state.word50;
		this.state.word166 = this.state.word34 ^ this.state.word166;
		this.state.word79 = this.state.word165 ^ this.state.word79;
		this.state.word3 = this.state.word165 & ~this.state.word50;
		this.state.word3 = this.state.word142 ^ this.state.word3;
		this.state.word27 = this.state.word165 ^ this.state.word27;
		// word165 held word34 & ~word4 and was read for the last time in the previous step, so it
		// is reused for word34 & word4; the steps after it XOR this product into word106, word138
		// and word52.
		this.state.word165 = this.state.word34 & this.state.word4;
		this.state.word106 = this.state.word165 ^ this.state.word106;
		this.state.word138 = this.state.word165 ^ this.state.word138;
		this.state.word52 = this.state.word165 ^ this.state.word52;
		this.state.word151 = this.state.word50 | this.state.word165;
		this.state.word151 = this.state.word34 ^ this.state.word151;
		// word165 holds word34 & word4 here, so word4 & ~word165 equals word4 & ~word34: word4 =
		// 1, word34 = 0 gives 1, and word4 = 1, word34 = 1 gives 0.
		this.state.word165 = this.state.word4 & ~this.state.word165;
		this.state.word133 = this.state.word126 & ~this.state.word61;
		this.state.word133 = this.state.word39 ^ this.state.word133;
		this.state.word111 = this.state.word133 ^ this.state.word111;
		this.state.word111 &= ~this.state.word31;
		this.state.word111 = this.state.word57 ^ this.state.word111;
		this.state.word111 = this.state.word23 | this.state.word111;
		this.state.word65 = this.state.word133 ^ this.state.word65;
		this.state.word163 = this.state.word65 ^ this.state.word163;
		this.state.word147 = this.state.word163 ^ this.state.word147;
		// word122 receives the value built in word147 by XOR, and the next two steps already use
		// it as a mask against word4 and word56.
		this.state.word122 = this.state.word147 ^ this.state.word122;
		this.state.word147 = this.state.word4 & ~this.state.word122;
		this.state.word163 = this.state.word56 & ~this.state.word122;
		this.state.word1 &= ~this.state.word61;
		this.state.word1 = this.state.word64 ^ this.state.word1;
		this.state.word159 = this.state.word1 ^ this.state.word159;
		this.state.word159 = this.state.word7 & this.state.word159;
		this.state.word159 = this.state.word49 ^ this.state.word159;
		this.state.word159 = this.state.word45 | this.state.word159;
		this.state.word159 = this.state.word93 ^ this.state.word159;
		// word159 takes the incoming word16 by XOR as its last step; word16 is read once more,
		// unchanged, at the start of the word154 group.
		this.state.word159 ^= this.state.word16;
		// word76 | word159, word159 & ~word76 and word86 | word159 replace word93, word49 and
		// word1, each of which was read for the last time above.
		this.state.word93 = this.state.word76 | this.state.word159;
		this.state.word49 = this.state.word159 & ~this.state.word76;
		this.state.word1 = this.state.word86 | this.state.word159;
		this.state.word126 &= ~this.state.word61;
		this.state.word126 &= ~this.state.word15;
		// Taken together with the two masking steps before it, word126 becomes word61 | (word126 &
		// ~word15): where word61 is 1 the masked part is 0 and the XOR gives 1, and where word61
		// is 0 the result is the masked word126.
		this.state.word126 = this.state.word61 ^ this.state.word126;
		this.state.word126 = this.state.word31 | this.state.word126;
		this.state.word126 = this.state.word103 ^ this.state.word126;
		this.state.word91 = this.state.word126 ^ this.state.word91;
		// word32 changes here; the word0 & word32 product near the start used its incoming value,
		// while the word107, word119 and later steps read this one.
		this.state.word32 = this.state.word91 ^ this.state.word32;
		this.state.word91 = this.state.word39 & ~this.state.word61;
		this.state.word91 = this.state.word7 ^ this.state.word91;
		this.state.word91 &= ~this.state.word15;
		this.state.word91 = this.state.word48 ^ this.state.word91;
		this.state.word143 = this.state.word91 ^ this.state.word143;
		this.state.word111 = this.state.word143 ^ this.state.word111;
		this.state.word54 = this.state.word111 ^ this.state.word54;
		this.state.word111 = this.state.word54 | this.state.word164;
		// A group centred on word9 starts here. word155, word17 and word66 are still incoming
		// values when read; word155 loses the bits set in word0, mixes word17, is gated by word62
		// and then takes word66 before reaching word9.
		this.state.word155 &= ~this.state.word0;
		this.state.word155 = this.state.word17 ^ this.state.word155;
		this.state.word155 = this.state.word62 & this.state.word155;
		this.state.word155 = this.state.word66 ^ this.state.word155;
		this.state.word9 = this.state.word155 ^ this.state.word9;
		this.state.word155 = this.state.word148 ^ this.state.word9;
		this.state.word66 = this.state.word9 & ~this.state.word134;
		this.state.word17 = this.state.word89 & this.state.word66;
		this.state.word66 = this.state.word89 & ~this.state.word66;
		this.state.word66 = this.state.word157 ^ this.state.word66;
		this.state.word66 = this.state.word112 & this.state.word66;
		this.state.word143 = this.state.word9 & ~this.state.word115;
		this.state.word143 = this.state.word134 ^ this.state.word143;
		this.state.word143 = this.state.word89 & this.state.word143;
		// word9 & ~word134 is formed four times in this group, into word66, word91 and twice into
		// word64, because each copy is XORed with a different word right away; word9 and word134
		// do not change in between.
		this.state.word91 = this.state.word9 & ~this.state.word134;
		this.state.word91 = this.state.word115 ^ this.state.word91;
		this.state.word48 = this.state.word89 & this.state.word91;
		this.state.word48 = this.state.word155 ^ this.state.word48;
		this.state.word66 = this.state.word48 ^ this.state.word66;
		this.state.word48 = this.state.word89 | this.state.word91;
		this.state.word48 = this.state.word112 & this.state.word48;
		this.state.word155 = this.state.word9 & this.state.word134;
		this.state.word155 = this.state.word81 ^ this.state.word155;
		// word126 and word155 take the same value word89 & word155; word126 is written first
		// because the second step overwrites the word155 it reads, and the two copies later take
		// word148 and word64 by XOR.
		this.state.word126 = this.state.word89 & this.state.word155;
		this.state.word155 = this.state.word89 & this.state.word155;
		this.state.word103 = this.state.word9 & this.state.word134;
		this.state.word103 = this.state.word115 ^ this.state.word103;
		this.state.word103 = this.state.word89 & ~this.state.word103;
		this.state.word64 = this.state.word9 & ~this.state.word134;
		this.state.word64 = this.state.word81 ^ this.state.word64;
		this.state.word155 = this.state.word64 ^ this.state.word155;
		this.state.word155 = this.state.word112 & ~this.state.word155;
		this.state.word64 = this.state.word9 & ~this.state.word134;
		this.state.word64 = this.state.word157 ^ this.state.word64;
		this.state.word64 = this.state.word89 & this.state.word64;
		this.state.word64 = this.state.word112 & ~this.state.word64;
		this.state.word81 = this.state.word157 ^ this.state.word9;
		this.state.word143 = this.state.word81 ^ this.state.word143;
		this.state.word81 &= ~this.state.word89;
		// The incoming word88 is read only here; word88 is then rebuilt from word9 and word157 and
		// is reused once more after the step feeding word143 has read it.
		this.state.word88 = this.state.word9 & ~this.state.word88;
		this.state.word88 = this.state.word157 ^ this.state.word88;
		this.state.word81 = this.state.word88 ^ this.state.word81;
		this.state.word81 = this.state.word112 & this.state.word81;
		this.state.word81 = this.state.word143 ^ this.state.word81;
		this.state.word81 = this.state.word63 | this.state.word81;
		this.state.word143 = this.state.word134 ^ this.state.word9;
		this.state.word143 = this.state.word89 & this.state.word143;
		this.state.word143 = this.state.word88 ^ this.state.word143;
		this.state.word88 = this.state.word9 & ~this.state.word70;
		this.state.word17 = this.state.word88 ^ this.state.word17;
		this.state.word155 = this.state.word17 ^ this.state.word155;
		// word63 is still its incoming value here and in the other masks of this group; it is
		// overwritten only in the word20 group further down.
		this.state.word155 &= this.state.word63;
		this.state.word148 = this.state.word9 & ~this.state.word148;
		this.state.word148 = this.state.word70 ^ this.state.word148;
		this.state.word139 = this.state.word148 ^ this.state.word139;
		this.state.word139 = this.state.word112 & ~this.state.word139;
		this.state.word139 = this.state.word63 & ~this.state.word139;
		this.state.word139 = this.state.word66 ^ this.state.word139;
		// word40 is written only here and is read later as a mask in the word24 group, against
		// word107, word67, word130 and others.
		this.state.word40 = this.state.word139 ^ this.state.word40;
		this.state.word126 = this.state.word148 ^ this.state.word126;
		this.state.word126 = this.state.word112 & this.state.word126;
		this.state.word126 = this.state.word143 ^ this.state.word126;
		this.state.word126 &= this.state.word63;
		this.state.word143 = this.state.word9 & this.state.word134;
		// word143 was just set to word9 & word134, so XOR with word134 leaves word134 & ~word9:
		// word134 = 1, word9 = 0 gives 1, and word9 = 1 gives 0.
		this.state.word143 = this.state.word134 ^ this.state.word143;
		this.state.word143 = this.state.word89 & ~this.state.word143;
		this.state.word143 = this.state.word91 ^ this.state.word143;
		this.state.word64 = this.state.word143 ^ this.state.word64;
		this.state.word126 = this.state.word64 ^ this.state.word126;
		// word30 takes the combined value by XOR, and the steps that follow derive many masks from
		// word30 with word22, word14 and word164, reusing words whose earlier values have been
		// consumed.
		this.state.word30 = this.state.word126 ^ this.state.word30;
		this.state.word126 = this.state.word30 & ~this.state.word22;
		// word126 holds word30 & ~word22, so word30 & ~word126 equals word30 & word22; with word30
		// = 1 the result copies word22, and word14 is then XORed in.
		this.state.word143 = this.state.word30 & ~this.state.word126;
		this.state.word143 ^= this.state.word14;
		this.state.word91 = this.state.word164 | this.state.word30;
		this.state.word148 = this.state.word54 | this.state.word91;
		this.state.word139 = this.state.word30 & ~this.state.word164;
		// Similarly word30 & ~(word30 & ~word164) is word30 & word164, so word66 has 1 only where
		// both word30 and word164 do.
		this.state.word66 = this.state.word30 & ~this.state.word139;
		this.state.word70 = this.state.word14 & ~this.state.word30;
		this.state.word17 = this.state.word30 & this.state.word22;
		this.state.word70 = this.state.word17 ^ this.state.word70;
		this.state.word88 = this.state.word14 & this.state.word17;
		this.state.word157 = this.state.word164 ^ this.state.word30;
		// word14 & word30 is formed four times, into word65, word133, word90 and word113, each
		// XORed with a different word; the two XORs with word17 see different values because
		// word17 is reassigned from word30 & word22 to word22 & ~word30 in between.
		this.state.word65 = this.state.word14 & this.state.word30;
		this.state.word65 = this.state.word126 ^ this.state.word65;
		this.state.word133 = this.state.word14 & this.state.word30;
		this.state.word133 = this.state.word17 ^ this.state.word133;
		this.state.word17 = this.state.word22 & ~this.state.word30;
		this.state.word57 = this.state.word17 | this.state.word30;
		this.state.word57 ^= this.state.word14;
		this.state.word88 = this.state.word17 ^ this.state.word88;
		this.state.word90 = this.state.word14 & this.state.word30;
		this.state.word90 = this.state.word17 ^ this.state.word90;
		this.state.word17 = this.state.word14 & ~this.state.word30;
		this.state.word17 = this.state.word126 ^ this.state.word17;
		this.state.word68 = this.state.word14 & ~this.state.word30;
		this.state.word43 = this.state.word164 & ~this.state.word30;
		this.state.word125 = this.state.word30 | this.state.word43;
		this.state.word96 = this.state.word22 ^ this.state.word30;
		this.state.word150 = this.state.word14 & ~this.state.word96;
		// word150 was just set to word14 & ~word96, so XOR with word96 gives word96 | word14; the
		// next pair likewise gives word87 = word96 & ~word14. For word96 = 0 and word14 = 1,
		// word150 is 1 and word87 is 0.
		this.state.word150 = this.state.word96 ^ this.state.word150;
		this.state.word87 = this.state.word14 & this.state.word96;
		this.state.word87 = this.state.word96 ^ this.state.word87;
		this.state.word68 = this.state.word96 ^ this.state.word68;
		this.state.word146 = this.state.word14 & this.state.word96;
		this.state.word146 = this.state.word30 ^ this.state.word146;
		this.state.word113 = this.state.word14 & this.state.word30;
		this.state.word113 = this.state.word22 ^ this.state.word113;
		this.state.word127 = this.state.word164 & this.state.word30;
		this.state.word81 = this.state.word64 ^ this.state.word81;
		this.state.word26 = this.state.word81 ^ this.state.word26;
		// The incoming word85 is read only here, through word9 & word85; word134 and the word103
		// and word48 terms then carry the value into word155 and finally word12.
		this.state.word85 = this.state.word9 & this.state.word85;
		this.state.word85 = this.state.word134 ^ this.state.word85;
		this.state.word103 = this.state.word85 ^ this.state.word103;
		this.state.word48 = this.state.word103 ^ this.state.word48;
		this.state.word155 = this.state.word48 ^ this.state.word155;
		this.state.word12 = this.state.word155 ^ this.state.word12;
		// word147 still holds word4 & ~word122, so word12 survives only in lanes where that
		// product is 0.
		this.state.word147 = this.state.word12 & ~this.state.word147;
		// A group centred on word154 starts here. word16, word0 and word67 are still incoming
		// values, and the word62 mask a few steps on is the incoming word62 as well.
		this.state.word16 &= this.state.word0;
		this.state.word16 = this.state.word67 ^ this.state.word16;
		this.state.word16 = this.state.word8 | this.state.word16;
		this.state.word102 = this.state.word16 ^ this.state.word102;
		this.state.word102 &= ~this.state.word62;
		this.state.word102 = this.state.word128 ^ this.state.word102;
		// word154 takes this value by XOR and is then read as a mask by many of the following
		// steps; it is written again only near the end of the method.
		this.state.word154 = this.state.word102 ^ this.state.word154;
		this.state.word102 = this.state.word154 & ~this.state.word161;
		// word128 and word102 both become word19 | (word154 & ~word161); word128 must be written
		// first because the second step overwrites the word102 it reads, and the copies later take
		// word103 and word58 by XOR.
		this.state.word128 = this.state.word19 | this.state.word102;
		this.state.word102 = this.state.word19 | this.state.word102;
		this.state.word94 = this.state.word154 & this.state.word94;
		this.state.word94 = this.state.word167 ^ this.state.word94;
		this.state.word94 = this.state.word75 & ~this.state.word94;
		this.state.word160 = this.state.word154 & ~this.state.word160;
		this.state.word160 = this.state.word169 ^ this.state.word160;
		this.state.word169 = this.state.word154 & ~this.state.word161;
		// word169 was just set to word154 & ~word161, so XOR with word161 gives word161 | word154,
		// which word19 then masks; word161 = 0 and word154 = 1 give 1 before the mask.
		this.state.word169 = this.state.word161 ^ this.state.word169;
		this.state.word169 = this.state.word19 & this.state.word169;
		this.state.word100 = this.state.word154 & ~this.state.word100;
		this.state.word100 = this.state.word114 ^ this.state.word100;
		this.state.word100 = this.state.word75 & ~this.state.word100;
		this.state.word153 &= ~this.state.word154;
		this.state.word114 = this.state.word154 & ~this.state.word19;
		this.state.word167 = this.state.word154 & this.state.word161;
		this.state.word16 = this.state.word154 & ~this.state.word77;
		this.state.word16 = this.state.word101 ^ this.state.word16;
		this.state.word8 = this.state.word154 & this.state.word156;
		this.state.word8 = this.state.word145 ^ this.state.word8;
		this.state.word8 = this.state.word75 & ~this.state.word8;
		this.state.word28 = this.state.word154 & ~this.state.word28;
		this.state.word28 = this.state.word72 ^ this.state.word28;
		this.state.word28 = this.state.word75 & ~this.state.word28;
		this.state.word28 = this.state.word160 ^ this.state.word28;
		this.state.word160 = this.state.word154 & this.state.word161;
		// XOR with word161 after word154 & word161 gives word161 & ~word154, and the next step
		// also clears lanes where word19 is set, so only word161 = 1, word154 = 0, word19 = 0
		// yields 1.
		this.state.word160 = this.state.word161 ^ this.state.word160;
		this.state.word160 &= ~this.state.word19;
		this.state.word72 = this.state.word58 | this.state.word154;
		this.state.word72 = this.state.word101 ^ this.state.word72;
		this.state.word8 = this.state.word72 ^ this.state.word8;
		this.state.word72 = this.state.word154 & this.state.word101;
		this.state.word72 = this.state.word162 ^ this.state.word72;
		this.state.word72 = this.state.word75 & this.state.word72;
		this.state.word72 = this.state.word123 ^ this.state.word72;
		this.state.word72 = this.state.word121 & ~this.state.word72;
		this.state.word72 = this.state.word28 ^ this.state.word72;
		// word46 appears in this step alone; it takes the value built in word72 by XOR and is not
		// read again in the method.
		this.state.word46 = this.state.word72 ^ this.state.word46;
		this.state.word99 = this.state.word154 & ~this.state.word99;
		this.state.word99 = this.state.word58 ^ this.state.word99;
		this.state.word99 = this.state.word75 & this.state.word99;
		this.state.word99 = this.state.word16 ^ this.state.word99;
		this.state.word130 = this.state.word154 & ~this.state.word130;
		this.state.word130 = this.state.word162 ^ this.state.word130;
		this.state.word94 = this.state.word130 ^ this.state.word94;
		this.state.word156 = this.state.word154 & this.state.word156;
		this.state.word156 = this.state.word158 ^ this.state.word156;
		this.state.word156 = this.state.word121 & ~this.state.word156;
		this.state.word156 = this.state.word94 ^ this.state.word156;
		// word20 takes the word121-gated value by XOR; the steps that follow split word20 against
		// word4, word122 and word12 into many masks.
		this.state.word20 = this.state.word156 ^ this.state.word20;
		this.state.word156 = this.state.word20 | this.state.word4;
		this.state.word94 = this.state.word20 & ~this.state.word122;
		this.state.word158 = this.state.word20 ^ this.state.word4;
		// word158 & ~word122, with word158 = word20 XOR word4, is placed in word130, word162 and
		// word156, and each copy is XORed at once with a different word: word20, word20 | word4
		// and word4.
		this.state.word130 = this.state.word158 & ~this.state.word122;
		this.state.word130 = this.state.word20 ^ this.state.word130;
		this.state.word130 = this.state.word12 & ~this.state.word130;
		this.state.word162 = this.state.word158 & ~this.state.word122;
		this.state.word162 = this.state.word156 ^ this.state.word162;
		this.state.word162 = this.state.word12 & ~this.state.word162;
		this.state.word156 = this.state.word158 & ~this.state.word122;
		this.state.word156 = this.state.word4 ^ this.state.word156;
		this.state.word147 = this.state.word156 ^ this.state.word147;
		this.state.word94 = this.state.word158 ^ this.state.word94;
		this.state.word94 = this.state.word12 & this.state.word94;
		this.state.word156 = this.state.word122 | this.state.word158;
		this.state.word156 = this.state.word20 ^ this.state.word156;
		this.state.word162 = this.state.word156 ^ this.state.word162;
		this.state.word156 = this.state.word122 | this.state.word158;
		// word156 was just set to word122 | word158, so XOR with word158 leaves word122 &
		// ~word158.
		this.state.word156 = this.state.word158 ^ this.state.word156;
		// word158 takes the part of word156 inside word12 and word156 keeps the part outside it;
		// word158 is written first because the next step changes word156.
		this.state.word158 = this.state.word156 & this.state.word12;
		this.state.word156 &= ~this.state.word12;
		this.state.word16 = this.state.word4 & ~this.state.word20;
		this.state.word58 = this.state.word122 | this.state.word16;
		this.state.word72 = this.state.word12 & ~this.state.word16;
		this.state.word158 = this.state.word16 ^ this.state.word158;
		this.state.word158 = this.state.word36 | this.state.word158;
		this.state.word28 = this.state.word16 & ~this.state.word122;
		this.state.word123 = this.state.word122 | this.state.word20;
		this.state.word145 = this.state.word4 & this.state.word20;
		// word123 becomes (word4 & word20) XOR (word122 | word20); for word20 = 1 and word4 = 1
		// that is 1 XOR 1 = 0, and for word20 = 1, word4 = 0 it is 0 XOR 1 = 1.
		this.state.word123 = this.state.word145 ^ this.state.word123;
		this.state.word94 = this.state.word123 ^ this.state.word94;
		this.state.word158 = this.state.word94 ^ this.state.word158;
		this.state.word94 = this.state.word20 & ~this.state.word4;
		this.state.word123 = this.state.word94 & ~this.state.word122;
		this.state.word123 = this.state.word16 ^ this.state.word123;
		this.state.word72 = this.state.word123 ^ this.state.word72;
		this.state.word72 = this.state.word36 | this.state.word72;
		this.state.word72 = this.state.word162 ^ this.state.word72;
		// word162 keeps the bits of word124 outside word72 and word72 keeps its own bits outside
		// word124; word162 is taken first because the next step narrows word72 in place.
		this.state.word162 = this.state.word124 & ~this.state.word72;
		this.state.word72 &= ~this.state.word124;
		this.state.word123 = this.state.word12 & ~this.state.word94;
		this.state.word123 = this.state.word28 ^ this.state.word123;
		this.state.word123 &= ~this.state.word36;
		this.state.word58 = this.state.word94 ^ this.state.word58;
		this.state.word130 = this.state.word58 ^ this.state.word130;
		this.state.word123 = this.state.word130 ^ this.state.word123;
		// The OR here and the AND two steps later combine word124 with the same word123 value,
		// which is why the word130 and word11 steps come before word123 is narrowed.
		this.state.word130 = this.state.word124 | this.state.word123;
		this.state.word130 = this.state.word158 ^ this.state.word130;
		this.state.word11 = this.state.word130 ^ this.state.word11;
		this.state.word123 &= this.state.word124;
		this.state.word123 = this.state.word158 ^ this.state.word123;
		// Last write to word123: it ends by taking word75, which the method only reads, and is
		// read later as a mask against word67 and word154.
		this.state.word123 ^= this.state.word75;
		this.state.word156 = this.state.word94 ^ this.state.word156;
		this.state.word156 = this.state.word36 | this.state.word156;
		this.state.word156 = this.state.word147 ^ this.state.word156;
		this.state.word72 = this.state.word156 ^ this.state.word72;
		this.state.word53 = this.state.word72 ^ this.state.word53;
		this.state.word162 = this.state.word156 ^ this.state.word162;
		// word63 changes here; the masks in the word47 and word9 groups used its incoming value,
		// while the word39 steps further down read this one.
		this.state.word63 = this.state.word162 ^ this.state.word63;
		this.state.word101 = this.state.word154 & ~this.state.word101;
		this.state.word101 = this.state.word82 ^ this.state.word101;
		this.state.word100 = this.state.word101 ^ this.state.word100;
		this.state.word100 = this.state.word121 & ~this.state.word100;
		this.state.word100 = this.state.word99 ^ this.state.word100;
		this.state.word132 = this.state.word100 ^ this.state.word132;
		this.state.word100 = this.state.word132 | this.state.word92;
		this.state.word99 = this.state.word132 & ~this.state.word122;
		this.state.word101 = this.state.word132 & ~this.state.word122;
		this.state.word82 = this.state.word101 & this.state.word56;
		this.state.word101 &= this.state.word56;
		this.state.word162 = this.state.word56 | this.state.word132;
		this.state.word162 &= ~this.state.word36;
		this.state.word156 = this.state.word122 | this.state.word132;
		this.state.word72 = this.state.word56 & ~this.state.word156;
		this.state.word156 = this.state.word56 & this.state.word156;
		// The incoming word77 was read as a mask earlier in this group; it is replaced here by
		// word154 & word77 and carried through word107, word75, word153, word121 and word8 into
		// word135.
		this.state.word77 = this.state.word154 & this.state.word77;
		this.state.word77 = this.state.word107 ^ this.state.word77;
		this.state.word77 = this.state.word75 & ~this.state.word77;
		this.state.word77 = this.state.word153 ^ this.state.word77;
		this.state.word77 = this.state.word121 & ~this.state.word77;
		this.state.word77 = this.state.word8 ^ this.state.word77;
		this.state.word135 = this.state.word77 ^ this.state.word135;
		this.state.word77 = this.state.word135 & ~this.state.word2;
		this.state.word77 &= ~this.state.word149;
		this.state.word8 = this.state.word135 | this.state.word26;
		this.state.word153 = this.state.word2 | this.state.word8;
		// word153 was just set to word2 | word8, so XOR with word8 leaves word2 & ~word8; with
		// word8 = word135 | word26 that is 1 only where word2 is 1 and word135 and word26 are both
		// 0.
		this.state.word153 = this.state.word8 ^ this.state.word153;
		this.state.word153 = this.state.word34 & this.state.word153;
		this.state.word107 = this.state.word8 & ~this.state.word2;
		this.state.word107 = this.state.word135 ^ this.state.word107;
		this.state.word147 = this.state.word34 & this.state.word107;
		this.state.word107 &= ~this.state.word34;
		this.state.word94 = this.state.word8 & ~this.state.word2;
		this.state.word158 = this.state.word8 & ~this.state.word2;
		// word8 still holds word135 | word26, so removing word26 leaves word135 & ~word26: word135
		// = 1 with word26 = 1 gives 0, and word135 = 1 with word26 = 0 gives 1.
		this.state.word130 = this.state.word8 & ~this.state.word26;
		this.state.word58 = this.state.word2 | this.state.word130;
		this.state.word58 = this.state.word135 ^ this.state.word58;
		this.state.word130 = this.state.word2 | this.state.word130;
		this.state.word130 |= this.state.word34;
		this.state.word28 = this.state.word135 & ~this.state.word26;
		this.state.word16 = this.state.word28 & ~this.state.word2;
		this.state.word16 = this.state.word26 ^ this.state.word16;
		this.state.word28 &= ~this.state.word2;
		this.state.word145 = this.state.word135 & ~this.state.word2;
		this.state.word67 = this.state.word135 ^ this.state.word26;
		this.state.word155 = this.state.word67 & ~this.state.word2;
		this.state.word48 = this.state.word34 | this.state.word155;
		this.state.word48 = this.state.word58 ^ this.state.word48;
		this.state.word155 &= ~this.state.word34;
		this.state.word155 = this.state.word16 ^ this.state.word155;
		this.state.word158 = this.state.word67 ^ this.state.word158;
		this.state.word158 &= ~this.state.word34;
		this.state.word158 = this.state.word58 ^ this.state.word158;
		this.state.word158 |= this.state.word105;
		this.state.word107 = this.state.word67 ^ this.state.word107;
		this.state.word28 = this.state.word67 ^ this.state.word28;
		this.state.word16 = this.state.word34 & this.state.word28;
		this.state.word16 = this.state.word105 | this.state.word16;
		this.state.word16 = this.state.word48 ^ this.state.word16;
		this.state.word28 = this.state.word34 & ~this.state.word28;
		this.state.word28 = this.state.word58 ^ this.state.word28;
		this.state.word158 = this.state.word28 ^ this.state.word158;
		this.state.word28 = this.state.word135 & ~this.state.word2;
		// word28 was just set to word135 & ~word2, so XOR with word135 gives word135 & word2; its
		// earlier value had already gone into word158 in the step above.
		this.state.word28 = this.state.word135 ^ this.state.word28;
		this.state.word58 = this.state.word28 & ~this.state.word34;
		this.state.word153 = this.state.word28 ^ this.state.word153;
		this.state.word48 = this.state.word2 | this.state.word135;
		this.state.word48 = this.state.word8 ^ this.state.word48;
		this.state.word48 |= this.state.word34;
		this.state.word48 = this.state.word2 ^ this.state.word48;
		this.state.word48 = this.state.word105 | this.state.word48;
		this.state.word48 = this.state.word107 ^ this.state.word48;
		this.state.word107 = this.state.word135 & this.state.word26;
		// word107 holds word135 & word26, so word26 & ~word107 equals word26 & ~word135, which the
		// next step widens with word2.
		this.state.word8 = this.state.word26 & ~this.state.word107;
		this.state.word8 = this.state.word2 | this.state.word8;
		this.state.word103 = this.state.word107 ^ this.state.word2;
		this.state.word147 = this.state.word103 ^ this.state.word147;
		this.state.word147 &= ~this.state.word105;
		this.state.word58 = this.state.word107 ^ this.state.word58;
		this.state.word58 &= ~this.state.word105;
		this.state.word107 = this.state.word26 & ~this.state.word135;
		this.state.word85 = this.state.word107 & ~this.state.word34;
		this.state.word85 = this.state.word28 ^ this.state.word85;
		this.state.word85 &= ~this.state.word105;
		this.state.word85 = this.state.word153 ^ this.state.word85;
		// word10 gates this term: where word10 is 0 the AND gives 0, so the XOR into word39 a few
		// steps on takes only the word147 path in those lanes.
		this.state.word85 = this.state.word10 & ~this.state.word85;
		this.state.word153 = this.state.word107 & ~this.state.word2;
		this.state.word130 = this.state.word153 ^ this.state.word130;
		this.state.word130 = this.state.word10 & this.state.word130;
		this.state.word130 = this.state.word158 ^ this.state.word130;
		// word45 takes this value by XOR; all the steps that use word45 as a mask come earlier in
		// the method, so they see its incoming value.
		this.state.word45 = this.state.word130 ^ this.state.word45;
		this.state.word8 = this.state.word107 ^ this.state.word8;
		this.state.word8 = this.state.word34 & ~this.state.word8;
		this.state.word8 = this.state.word67 ^ this.state.word8;
		this.state.word147 = this.state.word8 ^ this.state.word147;
		this.state.word85 = this.state.word147 ^ this.state.word85;
		this.state.word39 = this.state.word85 ^ this.state.word39;
		// word39 and word63 were both updated just above; word85 and word147 take their AND and
		// the part of word39 outside word63.
		this.state.word85 = this.state.word39 & this.state.word63;
		this.state.word147 = this.state.word39 & ~this.state.word63;
		this.state.word8 = this.state.word39 & ~this.state.word63;
		// word8 was just set to word39 & ~word63, so XOR with word63 gives word63 | word39: either
		// bit at 1 gives 1.
		this.state.word8 = this.state.word63 ^ this.state.word8;
		this.state.word94 = this.state.word107 ^ this.state.word94;
		this.state.word94 &= ~this.state.word34;
		this.state.word94 = this.state.word103 ^ this.state.word94;
		this.state.word58 = this.state.word94 ^ this.state.word58;
		this.state.word58 = this.state.word10 & ~this.state.word58;
		this.state.word58 = this.state.word48 ^ this.state.word58;
		this.state.word33 = this.state.word58 ^ this.state.word33;
		this.state.word107 ^= this.state.word2;
		this.state.word107 = this.state.word34 & ~this.state.word107;
		this.state.word107 = this.state.word2 ^ this.state.word107;
		this.state.word107 |= this.state.word105;
		this.state.word107 = this.state.word155 ^ this.state.word107;
		this.state.word107 = this.state.word10 & this.state.word107;
		this.state.word107 = this.state.word16 ^ this.state.word107;
		this.state.word134 = this.state.word107 ^ this.state.word134;
		// Last read of the incoming word0: it becomes word109 & ~word0, and the incoming word131,
		// word62 and word71 are read in the next steps before each is reused as scratch.
		this.state.word0 = this.state.word109 & ~this.state.word0;
		this.state.word0 = this.state.word131 ^ this.state.word0;
		this.state.word0 = this.state.word62 & ~this.state.word0;
		this.state.word0 = this.state.word71 ^ this.state.word0;
		this.state.word129 = this.state.word0 ^ this.state.word129;
		this.state.word167 = this.state.word129 ^ this.state.word167;
		this.state.word167 |= this.state.word19;
		this.state.word0 = this.state.word154 & this.state.word129;
		this.state.word71 = this.state.word161 & this.state.word129;
		// word71 = word161 & word129, so word129 & ~word71 equals word129 & ~word161; the next two
		// steps OR it with word154 through the XOR form, and word19 then widens it.
		this.state.word62 = this.state.word129 & ~this.state.word71;
		this.state.word131 = this.state.word154 & ~this.state.word62;
		this.state.word131 = this.state.word62 ^ this.state.word131;
		this.state.word131 |= this.state.word19;
		this.state.word62 = this.state.word154 & ~this.state.word71;
		// word62 is reassigned to word71 | word154 by the same XOR form and then cleared where
		// word19 is set.
		this.state.word62 = this.state.word71 ^ this.state.word62;
		this.state.word62 &= ~this.state.word19;
		this.state.word109 = this.state.word19 & ~this.state.word71;
		this.state.word107 = this.state.word154 & ~this.state.word71;
		this.state.word16 = this.state.word19 & this.state.word71;
		this.state.word155 = this.state.word154 & ~this.state.word71;
		this.state.word58 = this.state.word154 & this.state.word71;
		this.state.word58 = this.state.word129 ^ this.state.word58;
		this.state.word102 = this.state.word58 ^ this.state.word102;
		this.state.word102 = this.state.word117 & this.state.word102;
		this.state.word62 = this.state.word58 ^ this.state.word62;
		this.state.word48 = this.state.word129 & ~this.state.word161;
		this.state.word94 = this.state.word154 & this.state.word48;
		// word94 was just set to word154 & word48, so XOR with word48 leaves word48 & ~word154,
		// that is word129 in lanes where word161 and word154 are both 0.
		this.state.word94 = this.state.word48 ^ this.state.word94;
		this.state.word109 = this.state.word94 ^ this.state.word109;
		this.state.word109 = this.state.word117 & ~this.state.word109;
		this.state.word94 &= ~this.state.word19;
		this.state.word103 = this.state.word154 & this.state.word48;
		// word48 is 0 wherever word161 is 1, so the two XOR operands never share a 1 and the XOR
		// acts as an OR: word103 = word161 | (word154 & word129 & ~word161).
		this.state.word103 = this.state.word161 ^ this.state.word103;
		this.state.word128 = this.state.word103 ^ this.state.word128;
		this.state.word128 = this.state.word117 & ~this.state.word128;
		this.state.word128 = this.state.word94 ^ this.state.word128;
		this.state.word128 = this.state.word75 & ~this.state.word128;
		this.state.word0 = this.state.word48 ^ this.state.word0;
		this.state.word167 = this.state.word0 ^ this.state.word167;
		this.state.word167 = this.state.word117 & ~this.state.word167;
		this.state.word0 = this.state.word154 & this.state.word48;
		this.state.word0 = this.state.word71 ^ this.state.word0;
		this.state.word16 = this.state.word0 ^ this.state.word16;
		this.state.word16 = this.state.word117 & ~this.state.word16;
		this.state.word16 = this.state.word62 ^ this.state.word16;
		this.state.word62 = this.state.word19 & ~this.state.word0;
		this.state.word62 = this.state.word58 ^ this.state.word62;
		this.state.word167 = this.state.word62 ^ this.state.word167;
		this.state.word167 = this.state.word75 & this.state.word167;
		this.state.word62 = this.state.word129 & ~this.state.word19;
		this.state.word58 = this.state.word161 ^ this.state.word129;
		this.state.word71 = this.state.word154 & ~this.state.word58;
		this.state.word94 = this.state.word58 ^ this.state.word154;
		this.state.word131 = this.state.word94 ^ this.state.word131;
		this.state.word94 = this.state.word154 & ~this.state.word58;
		this.state.word94 = this.state.word48 ^ this.state.word94;
		this.state.word94 ^= this.state.word19;
		this.state.word107 = this.state.word58 ^ this.state.word107;
		this.state.word160 = this.state.word107 ^ this.state.word160;
		this.state.word102 = this.state.word160 ^ this.state.word102;
		this.state.word102 = this.state.word75 & ~this.state.word102;
		this.state.word160 = this.state.word19 & ~this.state.word129;
		this.state.word160 = this.state.word0 ^ this.state.word160;
		this.state.word160 = this.state.word117 & this.state.word160;
		this.state.word0 = this.state.word129 | this.state.word161;
		this.state.word155 = this.state.word0 ^ this.state.word155;
		this.state.word62 = this.state.word155 ^ this.state.word62;
		this.state.word160 = this.state.word62 ^ this.state.word160;
		this.state.word167 = this.state.word160 ^ this.state.word167;
		// word24 is written only here, and many of the following steps combine it with word86,
		// word2, word135 and word159 as masks.
		this.state.word24 = this.state.word167 ^ this.state.word24;
		this.state.word167 = this.state.word24 & ~this.state.word86;
		// word167 was just set to word24 & ~word86, so XOR with word24 leaves word24 & word86,
		// which the next step widens with word76.
		this.state.word167 = this.state.word24 ^ this.state.word167;
		this.state.word167 = this.state.word76 | this.state.word167;
		this.state.word160 = this.state.word24 ^ this.state.word2;
		this.state.word62 = this.state.word135 & this.state.word160;
		this.state.word62 = this.state.word2 ^ this.state.word62;
		this.state.word155 = this.state.word160 ^ this.state.word135;
		this.state.word107 = this.state.word149 | this.state.word160;
		this.state.word58 = this.state.word135 & this.state.word160;
		this.state.word48 = this.state.word135 & this.state.word24;
		this.state.word103 = this.state.word2 | this.state.word24;
		this.state.word103 = this.state.word135 & ~this.state.word103;
		this.state.word103 &= ~this.state.word149;
		this.state.word67 = this.state.word24 & this.state.word2;
		this.state.word130 = this.state.word135 & this.state.word67;
		// word67 holds word24 & word2, so XOR with word135 & word67 leaves word67 & ~word135: 1
		// only where word24 and word2 are 1 and word135 is 0.
		this.state.word130 = this.state.word67 ^ this.state.word130;
		this.state.word107 = this.state.word130 ^ this.state.word107;
		this.state.word107 = this.state.word40 & ~this.state.word107;
		this.state.word107 = this.state.word32 | this.state.word107;
		this.state.word130 &= ~this.state.word149;
		this.state.word158 = this.state.word149 | this.state.word67;
		this.state.word158 = this.state.word155 ^ this.state.word158;
		this.state.word67 &= ~this.state.word149;
		this.state.word67 = this.state.word62 ^ this.state.word67;
		this.state.word67 = this.state.word40 & ~this.state.word67;
		this.state.word155 = this.state.word24 & ~this.state.word159;
		this.state.word153 = this.state.word155 ^ this.state.word86;
		this.state.word153 &= ~this.state.word76;
		this.state.word28 = this.state.word86 | this.state.word155;
		// word28 was just set to word86 | word155, so XOR with word155 leaves word86 & ~word155.
		this.state.word28 = this.state.word155 ^ this.state.word28;
		this.state.word153 = this.state.word28 ^ this.state.word153;
		this.state.word28 = this.state.word155 & ~this.state.word86;
		this.state.word81 = this.state.word159 | this.state.word155;
		this.state.word64 = this.state.word81 & ~this.state.word86;
		this.state.word18 = this.state.word81 ^ this.state.word86;
		this.state.word119 = this.state.word76 | this.state.word18;
		this.state.word119 = this.state.word64 ^ this.state.word119;
		this.state.word119 &= ~this.state.word32;
		this.state.word81 &= ~this.state.word86;
		this.state.word140 = this.state.word24 & ~this.state.word86;
		this.state.word95 = this.state.word86 | this.state.word24;
		this.state.word97 = this.state.word24 & ~this.state.word86;
		this.state.word74 = this.state.word2 & ~this.state.word24;
		this.state.word103 = this.state.word74 ^ this.state.word103;
		this.state.word67 = this.state.word103 ^ this.state.word67;
		this.state.word67 &= ~this.state.word32;
		this.state.word103 = this.state.word135 & this.state.word74;
		this.state.word103 &= ~this.state.word149;
		this.state.word120 = this.state.word149 & this.state.word74;
		this.state.word74 = this.state.word2 & ~this.state.word74;
		this.state.word58 = this.state.word74 ^ this.state.word58;
		this.state.word25 = this.state.word135 & ~this.state.word74;
		this.state.word25 = this.state.word160 ^ this.state.word25;
		this.state.word25 = this.state.word149 | this.state.word25;
		this.state.word48 = this.state.word74 ^ this.state.word48;
		this.state.word74 = this.state.word135 & ~this.state.word24;
		this.state.word130 = this.state.word74 ^ this.state.word130;
		this.state.word130 = this.state.word40 & ~this.state.word130;
		this.state.word130 = this.state.word158 ^ this.state.word130;
		this.state.word67 = this.state.word130 ^ this.state.word67;
		// word67 ends by taking word19, which the method only reads, and the following steps split
		// it against word123 into several words.
		this.state.word67 ^= this.state.word19;
		this.state.word130 = this.state.word67 & ~this.state.word123;
		this.state.word158 = this.state.word67 & this.state.word123;
		// word158 = word123 XOR (word67 & word123) is word123 & ~word67, and two steps on word136
		// = word123 XOR (word67 & ~word123) is word123 | word67; word74 and word171 both hold
		// word67 & word123.
		this.state.word158 = this.state.word123 ^ this.state.word158;
		this.state.word74 = this.state.word67 & this.state.word123;
		this.state.word136 = this.state.word67 & ~this.state.word123;
		this.state.word136 = this.state.word123 ^ this.state.word136;
		this.state.word171 = this.state.word67 & this.state.word123;
		this.state.word83 = this.state.word24 ^ this.state.word159;
		this.state.word97 = this.state.word83 ^ this.state.word97;
		this.state.word170 = this.state.word97 & ~this.state.word76;
		this.state.word170 = this.state.word32 | this.state.word170;
		this.state.word83 ^= this.state.word86;
		this.state.word49 = this.state.word83 ^ this.state.word49;
		this.state.word83 = this.state.word159 & ~this.state.word24;
		this.state.word168 = this.state.word86 | this.state.word83;
		this.state.word93 = this.state.word168 ^ this.state.word93;
		this.state.word168 = this.state.word93 & ~this.state.word32;
		// word168 was just set to word93 & ~word32, so XOR with word93 leaves word93 & word32, and
		// the next step keeps word164 only outside that product.
		this.state.word168 = this.state.word93 ^ this.state.word168;
		this.state.word168 = this.state.word164 & ~this.state.word168;
		this.state.word140 = this.state.word83 ^ this.state.word140;
		this.state.word167 = this.state.word140 ^ this.state.word167;
		this.state.word167 = this.state.word32 | this.state.word167;
		this.state.word167 = this.state.word49 ^ this.state.word167;
		this.state.word168 = this.state.word167 ^ this.state.word168;
		// word41 is updated by XOR twice in the method, once in the word8 group and once here; the
		// word49, word79, word159 and word76 masks read only the first update.
		this.state.word41 = this.state.word168 ^ this.state.word41;
		this.state.word140 = this.state.word76 & ~this.state.word140;
		this.state.word140 = this.state.word32 | this.state.word140;
		this.state.word81 = this.state.word83 ^ this.state.word81;
		this.state.word168 = this.state.word83 ^ this.state.word86;
		this.state.word168 = this.state.word76 & ~this.state.word168;
		this.state.word168 = this.state.word97 ^ this.state.word168;
		this.state.word140 = this.state.word168 ^ this.state.word140;
		this.state.word28 = this.state.word83 ^ this.state.word28;
		this.state.word98 = this.state.word28 ^ this.state.word98;
		this.state.word170 = this.state.word98 ^ this.state.word170;
		this.state.word83 = this.state.word159 & ~this.state.word83;
		this.state.word1 = this.state.word83 ^ this.state.word1;
		this.state.word1 = this.state.word76 & this.state.word1;
		this.state.word1 = this.state.word64 ^ this.state.word1;
		this.state.word119 = this.state.word1 ^ this.state.word119;
		this.state.word119 &= ~this.state.word164;
		this.state.word119 = this.state.word140 ^ this.state.word119;
		// word154 takes its second XOR update here; the steps that follow read this newer value
		// against word123, word67 and word33.
		this.state.word154 = this.state.word119 ^ this.state.word154;
		this.state.word119 = this.state.word123 & ~this.state.word154;
		this.state.word74 = this.state.word119 ^ this.state.word74;
		this.state.word119 = this.state.word154 ^ this.state.word123;
		this.state.word1 = this.state.word67 & this.state.word119;
		this.state.word1 = this.state.word154 ^ this.state.word1;
		this.state.word64 = this.state.word67 & this.state.word119;
		this.state.word64 = this.state.word123 ^ this.state.word64;
		this.state.word98 = this.state.word67 & this.state.word119;
		this.state.word28 = this.state.word33 & ~this.state.word154;
		this.state.word168 = this.state.word154 & this.state.word123;
		this.state.word97 = this.state.word67 & ~this.state.word168;
		// word168 holds word154 & word123, so word123 & ~word168 is word123 & ~word154; the next
		// step keeps word67 only outside that, so word67 = 1, word123 = 1, word154 = 0 gives 0.
		this.state.word167 = this.state.word123 & ~this.state.word168;
		this.state.word167 = this.state.word67 & ~this.state.word167;
		this.state.word49 = this.state.word33 & this.state.word154;
		this.state.word93 = this.state.word154 | this.state.word123;
		this.state.word60 = this.state.word67 & this.state.word93;
		this.state.word60 = this.state.word119 ^ this.state.word60;
		this.state.word171 = this.state.word93 ^ this.state.word171;
		this.state.word6 = this.state.word67 & ~this.state.word93;
		this.state.word172 = this.state.word67 & this.state.word93;
		this.state.word172 = this.state.word123 ^ this.state.word172;
		this.state.word173 = this.state.word93 ^ this.state.word67;
		this.state.word97 = this.state.word93 ^ this.state.word97;
		this.state.word174 = this.state.word93 & ~this.state.word123;
		this.state.word174 = this.state.word67 & ~this.state.word174;
		this.state.word175 = this.state.word67 & ~this.state.word93;
		this.state.word175 = this.state.word154 ^ this.state.word175;
		this.state.word176 = this.state.word154 & ~this.state.word123;
		this.state.word98 = this.state.word176 ^ this.state.word98;
		this.state.word177 = this.state.word67 & this.state.word176;
		this.state.word167 = this.state.word176 ^ this.state.word167;
		this.state.word176 = this.state.word67 & this.state.word176;
		this.state.word176 = this.state.word93 ^ this.state.word176;
		// word95 still holds word86 | word24 from earlier in this group, and now takes word83 by
		// XOR before the word76, word32 and word164 masks.
		this.state.word95 = this.state.word83 ^ this.state.word95;
		this.state.word83 = this.state.word95 & ~this.state.word76;
		this.state.word83 = this.state.word81 ^ this.state.word83;
		this.state.word83 = this.state.word32 | this.state.word83;
		this.state.word95 &= ~this.state.word76;
		this.state.word95 = this.state.word86 ^ this.state.word95;
		this.state.word95 = this.state.word32 | this.state.word95;
		this.state.word95 = this.state.word153 ^ this.state.word95;
		this.state.word95 = this.state.word164 & this.state.word95;
		this.state.word95 = this.state.word170 ^ this.state.word95;
		// word84 takes its second XOR update; its first, near the start of the method, fed the
		// opening group.
		this.state.word84 = this.state.word95 ^ this.state.word84;
		// word95 is reused after its last read in the word84 step, now as word24 & ~word2.
		this.state.word95 = this.state.word24 & ~this.state.word2;
		this.state.word170 = this.state.word135 & this.state.word95;
		// word170 was just set to word135 & word95, so XOR with word95 leaves word95 & ~word135,
		// which word40 then masks by complement.
		this.state.word170 = this.state.word95 ^ this.state.word170;
		this.state.word153 = this.state.word40 & ~this.state.word170;
		this.state.word81 = this.state.word149 | this.state.word95;
		this.state.word81 = this.state.word48 ^ this.state.word81;
		this.state.word81 = this.state.word40 & this.state.word81;
		this.state.word81 = this.state.word170 ^ this.state.word81;
		this.state.word81 = this.state.word32 | this.state.word81;
		this.state.word170 = this.state.word135 & ~this.state.word95;
		this.state.word48 = this.state.word2 | this.state.word95;
		// word48 = word2 | word95 with word95 = word24 & ~word2 reduces to word2 | word24, so
		// word178 is (word2 | word24) XOR word135; word2 = 0, word24 = 1, word135 = 1 gives 0.
		this.state.word178 = this.state.word48 ^ this.state.word135;
		this.state.word103 = this.state.word178 ^ this.state.word103;
		this.state.word103 = this.state.word40 & this.state.word103;
		this.state.word170 = this.state.word48 ^ this.state.word170;
		this.state.word170 &= ~this.state.word149;
		this.state.word170 = this.state.word58 ^ this.state.word170;
		this.state.word77 = this.state.word48 ^ this.state.word77;
		this.state.word48 = this.state.word135 & ~this.state.word95;
		// word48 was just set to word135 & ~word95, so XOR with word95 gives word95 | word135,
		// which word149 then masks.
		this.state.word48 = this.state.word95 ^ this.state.word48;
		this.state.word48 &= this.state.word149;
		this.state.word48 = this.state.word160 ^ this.state.word48;
		this.state.word153 = this.state.word48 ^ this.state.word153;
		this.state.word81 = this.state.word153 ^ this.state.word81;
		// word15 takes this value by XOR; all the masks with word15 come earlier, in the word61
		// group, and see its incoming value.
		this.state.word15 = this.state.word81 ^ this.state.word15;
		// word81 is a field of the shared state, so the value built here stays in it after the
		// call: word18 XOR (word76 | (word155 XOR (word24 & ~word86))). Where word76 is 1 the OR
		// is 1, and word81 becomes word18 with its bit flipped in those lanes.
		this.state.word81 = this.state.word24 & ~this.state.word86;
		this.state.word81 = this.state.word155 ^ this.state.word81;
		this.state.word81 = this.state.word76 | this.state.word81;
		this.state.word81 = this.state.word18 ^ this.state.word81;
	}
}
