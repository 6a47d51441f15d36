/*
 * Drives the form dev login filter with mock requests and reads the outcome from the security
 * context holder. The holder is per thread, so it is cleared after each test. A POST to
 * j_spring_security_check with the dl-* fields logs in and redirects. Other URLs without an
 * authentication go to the denied URL, and an authenticated request continues down the chain. The
 * last test plugs in an additional provider and checks what it receives and what it adds.
 */
package ch.vd.shared.iam.web.filter.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.vd.shared.iam.core.filter.auth.AbstractIamDetails;
import ch.vd.shared.iam.core.filter.auth.IamAuthentication;
import ch.vd.shared.iam.core.filter.auth.IamAuthority;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.core.context.SecurityContextHolder;

class FormDevLoginSpringFilterTest {

	/**
	 * JUnit creates a new instance for each test, so the response and chain start empty every
	 * time.
	 */
	private final FormDevLoginSpringFilter filter = new FormDevLoginSpringFilter();
	private final MockHttpServletResponse response = new MockHttpServletResponse();
	private final MockFilterChain chain = new MockFilterChain();

	FormDevLoginSpringFilterTest() {
		// Relative URLs; the tests expect the redirects to be these prefixed with the /ctx context
		// path.
		filter.setSuccessUrl("home");
		filter.setDeniedUrl("login.html");
	}

	@AfterEach
	void clearContext() {
		SecurityContextHolder.clearContext();
	}

	private MockHttpServletRequest login(String username, String roles) {
		// Login request under the /ctx context path, with fixed name and email fields; only
		// username and roles vary.
		final MockHttpServletRequest request = new MockHttpServletRequest("POST", "/ctx/j_spring_security_check");
		request.setContextPath("/ctx");
		request.addParameter("dl-username", username);
		request.addParameter("dl-roles", roles);
		request.addParameter("dl-first", "Jean");
		request.addParameter("dl-last", "Dupont");
		request.addParameter("dl-email", "jd@example.org");
		return request;
	}

	private IamAuthentication authentication() {
		return (IamAuthentication) SecurityContextHolder.getContext().getAuthentication();
	}

	@Test
	void loginAuthenticatesWithTheGivenRolesAndRedirectsToSuccessUrl() throws Exception {
		final MockHttpServletRequest request = login("jdupont", "user,admin");
		// Optional IAM fields sent as parameters: level 20 must give a strong authentication, and
		// the last-login value a non-null time.
		request.addParameter("iam-authlevel", "20");
		request.addParameter("iam-lastlogin", "2026-12-01T10:15:30.000+0100");
		filter.doFilter(request, response, chain);

		final IamAuthentication auth = authentication();
		assertTrue(auth.isAuthenticated());
		assertEquals("jdupont", auth.getName());
		// Roles entered as user,admin come back as ROLE_USER and ROLE_ADMIN; sets are compared so
		// that order does not matter.
		assertEquals(Set.of(new IamAuthority("ROLE_USER"), new IamAuthority("ROLE_ADMIN")), Set.copyOf(auth.getAllRoles()));
		assertTrue(auth.isStrongAuth());
		assertNotNull(auth.getLastLoginTime());
		assertEquals("/ctx/home", response.getRedirectedUrl());
		// The redirect ends the login request, which is not passed down the chain.
		assertNull(chain.getRequest());
	}

	@Test
	void loginRedirectsToTheSavedPath() throws Exception {
		final MockHttpServletRequest request = login("jdupont", "user");
		// A path saved in the session under the filter's key takes precedence over the success
		// URL.
		request.getSession().setAttribute(AbstractSharedIamAuthenticationFilter.IAM_AUTH_SAVED_PATH, "/ctx/page?x=1");
		filter.doFilter(request, response, chain);

		assertEquals("/ctx/page?x=1", response.getRedirectedUrl());
		assertNotNull(authentication());
	}

	@Test
	void loginWithoutRolesIsDenied() throws Exception {
		// A blank roles field refuses the login: the filter redirects to the denied URL and stores
		// no authentication.
		filter.doFilter(login("jdupont", " "), response, chain);

		assertEquals("/ctx/login.html", response.getRedirectedUrl());
		assertNull(authentication());
	}

	@Test
	void otherUrlWithoutAuthenticationIsDenied() throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/page");
		request.setContextPath("/ctx");
		filter.doFilter(request, response, chain);

		assertEquals("/ctx/login.html", response.getRedirectedUrl());
		assertNull(chain.getRequest());
	}

	@Test
	void authenticatedRequestGoesDownTheChain() throws Exception {
		// Logs in first with a throwaway response and chain, leaving the authentication in the
		// holder for the next request.
		filter.doFilter(login("jdupont", "user"), new MockHttpServletResponse(), new MockFilterChain());
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/page");
		request.setContextPath("/ctx");
		filter.doFilter(request, response, chain);

		assertSame(request, chain.getRequest());
		// Requests let through get a response-time header.
		assertNotNull(response.getHeader("iamstats-app-response-time"));
	}

	@Test
	void additionalProviderAddsRolesAndDetails() throws Exception {
		final List<AuthenticateProviderInterface> given = new ArrayList<>();
		// An empty anonymous subclass, used only to carry additional roles.
		final AbstractIamDetails details = new AbstractIamDetails() { };
		details.setAdditionalRoles(List.of(new IamAuthority("ROLE_EXTRA")));
		// The provider records each input it receives and returns the same details object every
		// time.
		filter.setAdditionalProvider(provided -> {
			given.add(provided);
			return details;
		});
		filter.doFilter(login("jdupont", "user"), response, chain);

		assertEquals("jdupont", given.get(0).getIUP());
		assertTrue(given.get(0).getIamRoles().contains(new IamAuthority("ROLE_USER")));
		final IamAuthentication auth = authentication();
		// All roles combine the form roles with the additional ones, and the returned details are
		// stored unchanged.
		assertEquals(Set.of(new IamAuthority("ROLE_USER"), new IamAuthority("ROLE_EXTRA")), Set.copyOf(auth.getAllRoles()));
		assertSame(details, auth.getDetails());

		SecurityContextHolder.clearContext();
		// After clearing the context, null additional roles are accepted and leave only the form
		// roles.
		details.setAdditionalRoles(null);
		filter.doFilter(login("jdupont", "user"), new MockHttpServletResponse(), chain);
		assertEquals(Set.of(new IamAuthority("ROLE_USER")), Set.copyOf(authentication().getAllRoles()));
	}
}
