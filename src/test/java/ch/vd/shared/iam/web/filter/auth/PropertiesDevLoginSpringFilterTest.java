/*
 * Checks the properties dev login filter, which takes IAM header values from extprop.devlogin.*
 * properties when a request has none. The chain then sees a request carrying each configured value
 * as a header, alongside the request's own headers. A request that already has an IAM header is
 * passed on as the very same object.
 */
package ch.vd.shared.iam.web.filter.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class PropertiesDevLoginSpringFilterTest {

	private final PropertiesDevLoginSpringFilter filter = new PropertiesDevLoginSpringFilter();
	private final MockFilterChain chain = new MockFilterChain();

	PropertiesDevLoginSpringFilterTest() {
		final Properties properties = new Properties();
		properties.setProperty("extprop.devlogin.username", "jdupont");
		// Pipe-separated roles, the same form as the IAM header, which the header is expected to
		// carry unchanged.
		properties.setProperty("extprop.devlogin.roles", "APP-user|APP-admin");
		properties.setProperty("extprop.devlogin.application", "APP");
		// The spaces around the first name are expected to be trimmed in the header.
		properties.setProperty("extprop.devlogin.first", " Jean ");
		properties.setProperty("extprop.devlogin.last", "Dupont");
		properties.setProperty("extprop.devlogin.authlevel", "20");
		properties.setProperty("extprop.devlogin.email", "jd@example.org");
		properties.setProperty("extprop.devlogin.lastlogin", "2026-12-01T10:15:30.000+0100");
		filter.setProperties(properties);
	}

	@Test
	void requestWithoutIamHeadersGetsThemFromTheProperties() throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("Accept", "text/html");
		filter.doFilter(request, new MockHttpServletResponse(), chain);

		// The chain receives a different request object, one that adds the headers.
		final HttpServletRequest passed = (HttpServletRequest) chain.getRequest();
		assertEquals("jdupont", passed.getHeader("iam-userid"));
		assertEquals("APP-user|APP-admin", passed.getHeader("iam-roles"));
		assertEquals("APP", passed.getHeader("iam-application"));
		assertEquals("Jean", passed.getHeader("iam-firstname"));
		assertEquals("Dupont", passed.getHeader("iam-lastname"));
		assertEquals("20", passed.getHeader("iam-authlevel"));
		assertEquals("jd@example.org", passed.getHeader("iam-email"));
		assertEquals("2026-12-01T10:15:30.000+0100", passed.getHeader("iam-lastlogin"));
		assertEquals("text/html", passed.getHeader("Accept"));
		// Each added header has exactly one value, through getHeaders as well as getHeader.
		assertEquals(List.of("jdupont"), Collections.list(passed.getHeaders("iam-userid")));
		assertEquals(List.of("APP"), Collections.list(passed.getHeaders("iam-application")));
		// getHeaderNames lists the original header together with the added ones.
		assertTrue(Collections.list(passed.getHeaderNames()).containsAll(List.of("Accept", "iam-userid", "iam-roles", "iam-application")));
	}

	@Test
	void requestWithIamHeadersPassesUnchanged() throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		// Only iam-userid is set, and this alone makes the filter pass the request untouched.
		request.addHeader("iam-userid", "other");
		filter.doFilter(request, new MockHttpServletResponse(), chain);

		assertSame(request, chain.getRequest());
	}
}
