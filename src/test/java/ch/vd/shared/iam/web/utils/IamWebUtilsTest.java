/*
 * Runs the static IamWebUtils helpers for role parsing, redirect building and ISO time parsing on
 * fixed inputs, and compares each result with the expected value.
 */
package ch.vd.shared.iam.web.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class IamWebUtilsTest {

	@Test
	void parseRolesReadsPlainAndLdapRolesOfTheApplication() {
		// Only APP entries count, either as APP-name or as a CN in either case; the rest of the
		// name is upper-cased and prefixed with ROLE_, while OTHER and APPX entries are dropped.
		final String roles = "APP-user|cn=APP-admin,ou=groups,dc=example,dc=org|OTHER-boss|cn=OTHER-x,dc=org|APPX-y|app=APP,CN=APP-boss,OU=groups";
		assertEquals(List.of("ROLE_USER", "ROLE_ADMIN", "ROLE_BOSS"), IamWebUtils.parseRoles("APP", roles));
		assertEquals(List.of(), IamWebUtils.parseRoles("APP", null));
	}

	@Test
	void calculateRedirect() {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		request.setContextPath("/ctx");
		assertEquals("/ctx/home", IamWebUtils.calculateRedirect(request, "home"));
		assertEquals("/other", IamWebUtils.calculateRedirect(request, "/other"));

		// Only the first forwarded host is used, and the redirect becomes an absolute https URL.
		request.addHeader(IamWebUtils.X_FORWARDED_HOST, "front.example, proxy.example");
		assertEquals("https://front.example/ctx/home", IamWebUtils.calculateRedirect(request, "home"));
	}

	@Test
	void parseIsoTime() {
		assertEquals(Instant.parse("2026-12-01T09:15:30.250Z"), IamWebUtils.parseIsoTime("2026-12-01T10:15:30.250+0100").toInstant());
		assertNull(IamWebUtils.parseIsoTime(null));
	}
}
