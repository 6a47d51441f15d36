package ch.vd.shared.iam.web.common;

import ch.vd.shared.iam.core.filter.auth.IamAuthority;
import ch.vd.shared.iam.web.filter.auth.IamRequestWrapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Traces des requêtes traitées par les filtres IAM.
 */
public abstract class RequestHelper {

	public static final Logger LOGGER = LoggerFactory.getLogger(RequestHelper.class);

	/**
	 * Trace (en debug) la méthode, l'URI, les headers et les paramètres de la requête.
	 */
	public static void dumpRequestForDebug(HttpServletRequest request) {
		if (LOGGER.isDebugEnabled()) {
			final StringBuilder dump = new StringBuilder(request.getMethod()).append(' ').append(request.getRequestURI());
			for (String name : Collections.list(request.getHeaderNames())) {
				dump.append("\n  header ").append(name).append('=').append(Collections.list(request.getHeaders(name)));
			}
			request.getParameterMap().forEach((name, values) -> dump.append("\n  param ").append(name).append('=').append(Arrays.toString(values)));
			LOGGER.debug(dump.toString());
		}
	}

	/**
	 * Trace (en info) la requête, sa réponse, l'utilisateur et ses rôles.
	 */
	public static void logRequestInfos(IamRequestWrapper wrapper, HttpServletResponse response, String message, String username, Collection<IamAuthority> roles) {
		final HttpServletRequest request = wrapper.getRequest();
		LOGGER.info("{} {} status={} user={} roles={} : {}", request.getMethod(), request.getRequestURI(), response.getStatus(), username, roles, message);
	}
}
