/*
 * Development filter that simulates IAM login through an HTML form. A request that already has an
 * authenticated Spring Security authentication goes down the chain, and its response time is added
 * as a header. Any other request is sent to the denied URL, unless its path ends with the
 * security-check URL and carries a username and roles. In that case the form fields become an
 * AuthenticateDTO, authenticate stores the login, and the user goes to the saved session path or
 * to the success URL. Each such attempt is logged as AUTH-OK or AUTH-KO.
 */
package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.core.filter.auth.IamAuthentication;
import ch.vd.shared.iam.web.common.IamConstants;
import ch.vd.shared.iam.web.common.RequestHelper;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Filtre d'auto-login.
 * <p/>
 * Ce filtre sert à simuler une authentification.
 * <p/>
 * Rôle : à la connexion, donne les droits via un formulaire html.<br/>
 */
public class FormDevLoginSpringFilter extends AbstractSharedIamAuthenticationFilter {
	private static final Logger LOGGER = LoggerFactory.getLogger(FormDevLoginSpringFilter.class);

	/**
	 * Paramètres du formulaire de devlogin.
	 */
	public static final String DEV_LOGIN_USERNAME = "dl-username";
	public static final String DEV_LOGIN_ROLES = "dl-roles";
	public static final String DEV_LOGIN_FIRST = "dl-first";
	public static final String DEV_LOGIN_LAST = "dl-last";
	public static final String DEV_LOGIN_EMAIL = "dl-email";
	/**
	 * Any request whose path, after the context path, ends with this is treated as a form
	 * submission, whatever its HTTP method.
	 */
	public static final String SPRING_SECURITY_URL = "/j_spring_security_check";

	/**
	 * Relative target completed by relativeRedirect; it is used only when the session holds no
	 * saved path.
	 */
	private String successUrl;
	private String deniedUrl;

	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {

		final HttpServletRequest request = (HttpServletRequest) servletRequest;
		final HttpServletResponse response = (HttpServletResponse) servletResponse;

		final IamRequestWrapper wrapper = new IamRequestWrapper(request);

		// DEBUG
		RequestHelper.dumpRequestForDebug(request);

		final String contextPath = request.getContextPath();
		final String requestUri = request.getRequestURI();
		// The path inside the application: for example, context /app and URI
		// /app/j_spring_security_check give /j_spring_security_check.
		final String url = requestUri.substring(contextPath.length());

		final Authentication givenAuth = SecurityContextHolder.getContext().getAuthentication();
		if (givenAuth != null && givenAuth.isAuthenticated()) {
			// Elapsed time in microseconds: nanoseconds divided by 1000, so 2500000 ns gives
			// D=2500. The header is added after the chain has run, so a response that is already
			// committed will not carry it.
			final long begin = System.nanoTime();
			chain.doFilter(request, response);
			final long diff = System.nanoTime() - begin;
			response.addHeader("iamstats-app-response-time", "D=" + diff / 1000);
		}
		else {
			final String redirUrlForLog;
			final boolean authSucess;
			if (url.endsWith(SPRING_SECURITY_URL)) {
				final String username = request.getParameter(DEV_LOGIN_USERNAME);
				final String rolesCommas = request.getParameter(DEV_LOGIN_ROLES);
				if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(rolesCommas)) {
					final String application = "dl-app";
					String rolesStr = "";
					// One entry per comma-separated role, joined by '|'. For example, "admin,user"
					// gives
					// cn=dl-app-admin,dc=etat-de-vaud,dc=ch|cn=dl-app-user,dc=etat-de-vaud,dc=ch.
					// The parts are not trimmed, so "admin, user" keeps the space.
					for (String part : rolesCommas.split(",")) {
						if (rolesStr.length() > 0) {
							rolesStr += "|";
						}
						rolesStr += "cn=" + application + "-" + part + ",dc=etat-de-vaud,dc=ch";
					}
					LOGGER.info("Le devlogin est activé. POST sur //j_spring_security_check avec " + username + " / " + rolesStr);
					final String firstName = request.getParameter(DEV_LOGIN_FIRST);
					final String lastName = request.getParameter(DEV_LOGIN_LAST);
					final String email = request.getParameter(DEV_LOGIN_EMAIL);
					// A missing first or last name throws NullPointerException and no redirect is
					// sent; email may stay null.
					Objects.requireNonNull(firstName, "Pas de first name");
					Objects.requireNonNull(lastName, "Pas de last name");

					// On va aussi utiliser le authlevel si fournie.
					final String authLevelStr = request.getParameter(IamConstants.IAM_HEADER_AUTHLEVEL);
					final Integer authLevel;
					if (StringUtils.isNotBlank(authLevelStr)) {
						// A value that is not a number throws NumberFormatException.
						authLevel = Integer.parseInt(authLevelStr);
					}
					else {
						authLevel = null;
					}
					// Last login
					final String lastLoginTime = request.getParameter(IamConstants.IAM_HEADER_LASTLOGIN);

					// The username is passed twice, in the first two positions.
					final AuthenticateDTO dto
							= new AuthenticateDTO(
							username,
							username,
							application,
							rolesStr,
							firstName,
							lastName,
							email,
							authLevel,
							lastLoginTime);
					authenticate(dto);

					// getSession() creates a session if there is none. A saved path is sent as it
					// is, without the URL completion that successUrl gets.
					final String query = (String) request.getSession().getAttribute(IAM_AUTH_SAVED_PATH);
					if (query != null) {
						LOGGER.info("Le devlogin est successful. Redirection -> " + query);
						response.sendRedirect(query);
						redirUrlForLog = query;
					}
					else {
						LOGGER.info("Le devlogin est successful. Redirection -> " + successUrl);
						relativeRedirect(wrapper, response, successUrl);
						redirUrlForLog = successUrl;
					}
					authSucess = true;
				}
				else {
					LOGGER.warn("Le devlogin est activé, mais pas de username ni roles. Url='" + request.getRequestURI() + "' Redirection -> " + deniedUrl);
					relativeRedirect(wrapper, response, deniedUrl);
					redirUrlForLog = deniedUrl;
					authSucess = false;
				}
			}
			else {
				relativeRedirect(wrapper, response, deniedUrl);
				redirUrlForLog = deniedUrl;
				authSucess = false;
			}

			// After a success this is the authentication just stored; otherwise it is whatever the
			// context held, which may be null.
			final IamAuthentication auth = (IamAuthentication) SecurityContextHolder.getContext().getAuthentication();
			if (authSucess) {
				RequestHelper.logRequestInfos(wrapper, response, "AUTH-OK Redirect to '" + redirUrlForLog + "'", getUsernameForLog(wrapper), auth != null ? auth.getAllRoles() : null);
			}
			else {
				RequestHelper.logRequestInfos(wrapper, response, "AUTH-KO Redirect to '" + redirUrlForLog + "'", getUsernameForLog(wrapper), auth != null ? auth.getAllRoles() : null);
			}
		}
	}

	public void setSuccessUrl(String successUrl) {
		this.successUrl = successUrl;
	}

	public void setDeniedUrl(String deniedUrl) {
		this.deniedUrl = deniedUrl;
	}

}
