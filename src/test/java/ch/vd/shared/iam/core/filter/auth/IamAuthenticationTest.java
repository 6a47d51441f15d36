/*
 * Checks two derived values of an authentication built by a shared helper. First and last names
 * given as MIME encoded words come back decoded, and the strong-authentication flag depends on the
 * level.
 */
package ch.vd.shared.iam.core.filter.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class IamAuthenticationTest {

	/**
	 * Only the names and the level vary between calls; every other constructor argument stays
	 * fixed.
	 */
	private static IamAuthentication authentication(String firstName, String lastName, Integer authLevel) {
		return new IamAuthentication("APP", "jdupont", "jdupont", firstName, lastName, null, List.of("ROLE_USER"), authLevel, null,
				List.of(new IamAuthority("ROLE_USER")));
	}

	@Test
	void namesAreMimeDecoded() {
		// The last name is padded with spaces yet expected without them, so the decoding also
		// trims.
		final IamAuthentication auth = authentication("=?UTF-8?B?SsOpcsO0bWU=?=", " =?ISO-8859-1?Q?M=FCller?= ", null);
		assertEquals("Jérôme", auth.getFirstname());
		assertEquals("Müller", auth.getLastname());
	}

	@Test
	void strongAuthIsLevel20() {
		// Only level 20 counts as strong here; both 10 and a null level do not.
		assertTrue(authentication("Jean", "Dupont", 20).isStrongAuth());
		assertFalse(authentication("Jean", "Dupont", 10).isStrongAuth());
		assertFalse(authentication("Jean", "Dupont", null).isStrongAuth());
	}
}
