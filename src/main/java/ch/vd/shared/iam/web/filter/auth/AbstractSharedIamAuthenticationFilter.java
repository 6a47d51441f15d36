/*
 * Base for servlet filters that turn IAM identity data into a Spring Security authentication. A
 * subclass fills an AuthenticateDTO and calls authenticate. That method parses the roles and the
 * last-login time, installs a fresh security context on the thread, adds any roles from an
 * optional AdditionalInformationProvider, and stores an IamAuthentication that carries the
 * provider's details. relativeRedirect and getUsernameForLog help subclasses redirect and log
 * after an attempt.
 */
package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.core.filter.auth.AbstractIamDetails;
import ch.vd.shared.iam.core.filter.auth.IamAuthentication;
import ch.vd.shared.iam.core.filter.auth.IamAuthority;
import ch.vd.shared.iam.web.utils.IamWebUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.filter.GenericFilterBean;

/**
 * Classe de base pour l'ensemble des filters gérant une authentification.
 */
public abstract class AbstractSharedIamAuthenticationFilter extends GenericFilterBean {
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractSharedIamAuthenticationFilter.class);

	/**
	 * Session attribute key; FormDevLoginSpringFilter reads the path stored under it to send the
	 * user back after login.
	 */
	public static final String IAM_AUTH_SAVED_PATH = "iam-auth-saved-path";

	/**
	 * Optional. When it is null, no details are attached and only the roles parsed from the DTO
	 * are granted.
	 */
	private AdditionalInformationProvider additionalProvider;

	/**
	 * Redirection qui compose l'Url entière.
	 */
	static void relativeRedirect(IamRequestWrapper wrapper, HttpServletResponse response, String url) throws IOException {
		response.sendRedirect(IamWebUtils.calculateRedirect(wrapper.getRequest(), url));
	}

	protected void authenticate(AuthenticateDTO authenticateDTO) {

		final Integer authLevel = authenticateDTO.getAuthLevel();
		final Date lastLoginTime = IamWebUtils.parseIsoTime(authenticateDTO.getLastLoginTimeStr());

		// The empty context is installed before any parsing, so a previous authentication on this
		// thread is gone even if a later step throws.
		SecurityContextHolder.clearContext();
		final SecurityContext ctx = SecurityContextHolder.createEmptyContext();
		SecurityContextHolder.setContext(ctx);

		final List<String> iamRoles = IamWebUtils.parseRoles(authenticateDTO.getApplication(), authenticateDTO.getRolesStr());

		// A mutable copy, so the provider's additional roles can be merged in below.
		Set<IamAuthority> allRoles = new HashSet<>(IamWebUtils.convertToAuthority(iamRoles));

		AbstractIamDetails iamDetails = null;
		if (additionalProvider != null) {
				// The provider sees only the roles parsed from the DTO, before its own roles are
				// added.
				iamDetails = additionalProvider.createIamDetails(new AuthenticateDtoProvider(authenticateDTO, allRoles));

			if (iamDetails != null && iamDetails.getAdditionalRoles() != null) {
				allRoles.addAll(iamDetails.getAdditionalRoles());
			}
		}

		final IamAuthentication auth = new IamAuthentication(authenticateDTO.getApplication(),
				authenticateDTO.getUsedPrincipal(),
				authenticateDTO.getUsername(),
				authenticateDTO.getFirstName(),
				authenticateDTO.getLastName(),
				authenticateDTO.getEmail(),
				iamRoles,
				authLevel,
				lastLoginTime, allRoles);

		// Null when there is no provider, or when the provider returned null.
		auth.setDetails(iamDetails);
		ctx.setAuthentication(auth);
	}

	protected String getUsernameForLog(IamRequestWrapper request) {
		final String reqUsername = getUsedPrincipal(request);
		final Authentication auth = SecurityContextHolder.getContext().getAuthentication();
		final String authUsername;
		if (auth != null) {
			authUsername = auth.getName();
		}
		else {
			authUsername = null;
		}

		// Order of preference: the principal from the request, then the current authentication's
		// name, then the fixed placeholder.
		if (reqUsername != null) {
			return reqUsername;
		}
		else if (authUsername != null) {
			return authUsername;
		}
		else {
			return "<unknown>";
		}
	}

	/**
	 * @return le principal utilisé par la requête courante, ou <b>null</b> si ce principal ne peut pas être déterminé.
	 */
	protected String getUsedPrincipal(IamRequestWrapper request) {
		return request.getUserName();
	}

	public void setAdditionalProvider(AdditionalInformationProvider additionalProvider) {
		this.additionalProvider = additionalProvider;
	}
}
