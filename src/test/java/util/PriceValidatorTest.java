/*
 * Checks PriceValidator.isValid: a minimum above the maximum fails, except when the maximum is 0.
 */
package util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PriceValidatorTest {
	@Test
	public void minimumOverMaximumIsInvalidUnlessMaximumIsUnset() {
		assertTrue(PriceValidator.isValid(10, 500));
		assertFalse(PriceValidator.isValid(500, 10));
		assertTrue(PriceValidator.isValid(500, 0));
	}
}
