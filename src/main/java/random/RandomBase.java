/*
 * Kotlin Random whose nextInt() delegates to the java.util.Random from random().
 */
package random;

import java.util.Random;

public abstract class RandomBase extends kotlin.random.Random {
	@Override
	public int nextInt() {
		return random().nextInt();
	}

	public abstract Random random();
}
