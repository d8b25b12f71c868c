package random;

import java.util.Random;

/**
 * Each call draws from the Random supplied by the subclass, advancing its state.
 */
public abstract class RandomBase extends AbstractRandom {
	@Override
	public int nextInt2() {
		return random().nextInt();
	}

	public abstract Random random();
}
