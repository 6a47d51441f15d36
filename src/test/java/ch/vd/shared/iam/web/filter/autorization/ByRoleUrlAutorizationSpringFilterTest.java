package ch.vd.shared.iam.web.filter.autorization;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ch.vd.shared.iam.core.filter.auth.IamAuthentication;
import ch.vd.shared.iam.core.filter.auth.IamAuthority;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.access.intercept.DefaultFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

class ByRoleUrlAutorizationSpringFilterTest {

	private final ByRoleUrlAutorizationSpringFilter filter = new ByRoleUrlAutorizationSpringFilter();

	ByRoleUrlAutorizationSpringFilterTest() {
		final LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> map = new LinkedHashMap<>();
		// Public paths allow anonymous access, closed paths refuse everyone, admin paths need
		// ROLE_ADMIN, and any other path needs a full authentication.
		map.put(new AntPathRequestMatcher("/public/**"), SecurityConfig.createList(ByRoleUrlAutorizationSpringFilter.IS_ANONYMOUS));
		map.put(new AntPathRequestMatcher("/closed/**"), SecurityConfig.createList(ByRoleUrlAutorizationSpringFilter.IS_DENIED));
		map.put(new AntPathRequestMatcher("/admin/**"), SecurityConfig.createList("ROLE_ADMIN"));
		map.put(new AntPathRequestMatcher("/**"), SecurityConfig.createList(ByRoleUrlAutorizationSpringFilter.IS_AUTHENTICATED_FULLY));
		filter.setSecurityMetadataSource(new DefaultFilterInvocationSecurityMetadataSource(map));
		// Called by hand, as the container would after setting properties.
		filter.afterPropertiesSet();
	}

	@AfterEach
	void clearContext() {
		SecurityContextHolder.clearContext();
	}

	private void login(boolean authenticated, String... roles) {
		final List<IamAuthority> authorities = new ArrayList<>();
		for (String role : roles) {
			authorities.add(new IamAuthority(role));
		}
		// Name fields are fixed; only the roles and the authenticated flag vary.
		final IamAuthentication auth = new IamAuthentication("APP", "jdupont", "jdupont", "Jean", "Dupont", null, null, null, null, authorities);
		auth.setAuthenticated(authenticated);
		SecurityContextHolder.getContext().setAuthentication(auth);
	}

	private void get(String path) throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		// The ant matchers match against the servlet path, so it is set to the whole path.
		request.setServletPath(path);
		final MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// A refused request throws before this check, so it only proves that allowed requests
		// reach the chain.
		assertNotNull(chain.getRequest());
	}

	@Test
	void accessFollowsTheAttributesOfTheUrl() throws Exception {
		login(true, "ROLE_USER");
		get("/public/x");
		get("/page");
		// ROLE_USER is enough for /page but not for admin paths, and closed paths refuse it.
		assertThrows(AccessDeniedException.class, () -> get("/admin/x"));
		assertThrows(AccessDeniedException.class, () -> get("/closed/x"));

		login(true, "ROLE_ADMIN");
		get("/admin/x");
		// Closed paths refuse even ROLE_ADMIN.
		assertThrows(AccessDeniedException.class, () -> get("/closed/x"));
	}

	@Test
	void notAuthenticatedUserIsOnlyLetThroughAnonymousUrls() throws Exception {
		// An authentication flagged as not authenticated only gets through anonymous URLs.
		login(false, "ROLE_USER");
		get("/public/x");
		assertThrows(AccessDeniedException.class, () -> get("/page"));
	}

	@Test
	void noAuthenticationIsRefused() {
		// With no authentication in the context, even the public URL throws a missing-credentials
		// exception.
		assertThrows(AuthenticationCredentialsNotFoundException.class, () -> get("/public/x"));
	}
}
