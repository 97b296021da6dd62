package app.booster;

/**
 * A fixed mixing step over a state.
 */
interface Permutation {

	/**
	 * Runs the step once. An implementation that keeps its own state may leave input and output
	 * untouched.
	 */
	void transform(byte[] input, byte[] output);
}
