package ch.vd.shared.iam.web.filter.autorization;

import java.io.IOException;
import java.util.Collection;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.AuthenticationCredentialsNotFoundException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;

public class ByRoleUrlAutorizationSpringFilter implements Filter, InitializingBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(ByRoleUrlAutorizationSpringFilter.class);

	private static final int ACCESS_GRANTED = 1;
	private static final int ACCESS_DENIED = -1;


	public static final String IS_AUTHENTICATED_FULLY = "IS_AUTHENTICATED_FULLY";
	public static final String IS_ANONYMOUS = "IS_ANONYMOUS";
	public static final String IS_DENIED = "IS_DENIED";

	private FilterInvocationSecurityMetadataSource securityMetadataSource;


	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// nothing to do
	}

	@Override
	public void destroy() {
		// nothing to do
	}

	@Override
	public void afterPropertiesSet() {
		Objects.requireNonNull(securityMetadataSource, "An SecurityMetadataSource is required");
	}


	@Override
	public void doFilter(ServletRequest request, ServletResponse response,  FilterChain chain)  throws IOException, ServletException{
		final FilterInvocation fi = new FilterInvocation(request, response,  chain);
		checkAutorization(fi);

		chain.doFilter(request, response);
	}




	/**
     * Method that performs an authorization security check.
     *
     * @param fi an object holding the secure object HTTP request/response pair.
     *
     * @throws IllegalArgumentException if no attributes are defined for the
     * secure object (ie it is a public object)
     */
	protected void checkAutorization(FilterInvocation fi) {
		Objects.requireNonNull(fi, "Object was null");
		boolean debug = LOGGER.isDebugEnabled();


		// Obtention des attributs correspondant à l'URI
		Collection<ConfigAttribute> attributes = securityMetadataSource.getAttributes(fi);
		if (attributes == null) {
			throw new IllegalArgumentException("Secure object invocation " + fi + " was denied as public invocations are not allowed via this interceptor");
		}
		if (debug) {
			// note : les attributs sont les rôles devant correspondre aux rôles de l'utilisateur pour pouvoir accéder à l'URI
			LOGGER.debug("Secure object: " + fi + "; Attributes: " + attributes);   // logging du message + Secure object + attributes
		}

		// Obtenir l'objet d'authentification
		Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		if (auth == null) {
			credentialsNotFound("An Authentication object was not found in the SecurityContext", fi, attributes);
		}

		authorize(fi, auth, attributes);
		if (debug) {
			LOGGER.debug("Authorization successful");
		}

	}

	/**
     * Authorizes the given Authentication instance against the
     * <tt>ConfigAttribute</tt>s.
     *
     * @param auth the object 'Authentication' ; ne peut pas être null
     * @param attributes the attributes parsés depuis la configuration spring
 	 *
     * @throws AccessDeniedException if access is not granted
     */
	private void authorize(FilterInvocation fi, Authentication auth, Collection<ConfigAttribute> attributes) {
		Objects.requireNonNull(auth, "auth cannot be null");


		for (ConfigAttribute attribute : attributes) {
			// Correspond'il à une utilisation spécifique ?
			if (IS_DENIED.equals(attribute.getAttribute())) {
				throw new AccessDeniedException("Access is denied");
			}

			if (IS_AUTHENTICATED_FULLY.equals(attribute.getAttribute()) && auth.isAuthenticated()) {
				return;
			}

			if (IS_ANONYMOUS.equals(attribute.getAttribute())) {
				return;
			}
		}

		// Tests des rôles
		int result = authorizeOnRoles(fi, auth, attributes);
		if (result == ACCESS_DENIED) {
			throw new AccessDeniedException("Access is denied");
		}
	}

	/**
	 * Vérifie que l'utilisateur possède au moins un des rôles contenus dans les attributs.
	 *
	 * @return ACCESS_GRANTED si un rôle correspond, sinon ACCESS_DENIED
	 */
	private int authorizeOnRoles(FilterInvocation fi, Authentication auth, Collection<ConfigAttribute> attributes) {
		int result = ACCESS_DENIED;

		Collection<? extends GrantedAuthority> authorities = auth.getAuthorities();
		for (ConfigAttribute attribute : attributes) {

			 result = ACCESS_DENIED;
			 for (GrantedAuthority authority : authorities) {

				if (authority.getAuthority() != null && attribute.getAttribute() != null && attribute.getAttribute().equals(authority.getAuthority())) {
					result = ACCESS_GRANTED;
					break;
				}
			}
			if (result == ACCESS_GRANTED) {
				break;
			}
		}
		return result;
	}


	private void credentialsNotFound(String reason, Object secureObject, Collection<ConfigAttribute> configAttribs) {
		throw new AuthenticationCredentialsNotFoundException(reason);
	}


	/**
	 * @param newSource the SecurityMetadataSource to use
	 */
	public void setSecurityMetadataSource(FilterInvocationSecurityMetadataSource newSource) {
		this.securityMetadataSource = newSource;
	}
}
