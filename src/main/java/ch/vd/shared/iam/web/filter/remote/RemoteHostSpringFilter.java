package ch.vd.shared.iam.web.filter.remote;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.filter.GenericFilterBean;

/**
 * The RemoteHostFilter class provides request-filtering capabilities. The filter
 * bases its limiting/allowing decisions on the ip address of the client.
 */
public class RemoteHostSpringFilter extends GenericFilterBean {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private Pattern[] allowed = new Pattern[0];
	private Pattern[] denied = new Pattern[0];

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		final String clientAddr = request.getRemoteAddr();

		if (this.isInvalidAddress(clientAddr)) {
			RemoteHostHelper.handleInvalidAccess(request, response, clientAddr);
		}
		else {
			chain.doFilter(request, response);
		}
	}


	/**
	 * Doit-on rejetter la requete pour accéder à cette application ?
	 *
	 * @param clientAddr indique l'adresse de l'utilisateur qui appele cette application
	 *
	 * @return true si la requête doit être rejettée
	 */
	protected boolean isInvalidAddress(String clientAddr) {
		return (this.denied.length > 0 && RemoteHostHelper.hasMatch(clientAddr, this.denied)) ||
				(this.allowed.length > 0 && !RemoteHostHelper.hasMatch(clientAddr, this.allowed));
	}

	/**
	 * Appelé lors de la destruction du filtre. Les listes des adresses autorisées et rejettées sont effacées
	 */
	@Override
	public void destroy() {
		allowed = null;
		denied = null;
	}

	/**
	 * Spécifie une liste d'adresses pouvant accéder à cette application.
	 *
	 * @param allowed liste des adresses autorisées à accéder à cette application.
	 */
	public void setAllowed(String allowed) {
		logger.debug("allowed='{}'", StringUtils.trimToEmpty(allowed));
		this.allowed = RemoteHostHelper.parseParam(allowed, false);
	}

	/**
	 * Spécifie une liste d'adresses ne pouvant accéder à cette application.
	 *
	 * @param denied list of denied à accéder à cette application.
	 */
	public void setDenied(String denied) {
		logger.debug("denied='{}'", StringUtils.trimToEmpty(denied));
		this.denied = RemoteHostHelper.parseParam(denied, false);
	}

	/** Cf {@link #setAllowed(String)} */
	public void setAllowedRegex(String allowed) {
		logger.debug("allowed='{}'", StringUtils.trimToEmpty(allowed));
		this.allowed = RemoteHostHelper.parseParam(allowed, true);
	}

	/** Cf {@link #setDenied(String)} */
	public void setDeniedRegex(String denied) {
		logger.debug("denied='{}'", StringUtils.trimToEmpty(denied));
		this.denied = RemoteHostHelper.parseParam(denied, true);
	}

}
