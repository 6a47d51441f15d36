package ch.vd.shared.iam.web.filter.remote;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Outils du filtrage par adresse du client.
 */
public abstract class RemoteHostHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(RemoteHostHelper.class);

	/**
	 * Transforme une liste d'adresses séparées par des virgules en expressions.
	 *
	 * @param list liste des adresses (ou des expressions régulières)
	 * @param regex true si les éléments de la liste sont des expressions régulières, false si ce sont des adresses exactes
	 * @return les expressions, un tableau vide si la liste est vide
	 */
	public static Pattern[] parseParam(String list, boolean regex) {
		if (StringUtils.isBlank(list)) {
			return new Pattern[0];
		}
		return Arrays.stream(list.split(","))
				.map(String::trim)
				.filter(StringUtils::isNotEmpty)
				.map(item -> Pattern.compile(regex ? item : Pattern.quote(item)))
				.toArray(Pattern[]::new);
	}

	/**
	 * @return true si l'adresse correspond entièrement à une des expressions
	 */
	public static boolean hasMatch(String address, Pattern[] patterns) {
		return address != null && Arrays.stream(patterns).anyMatch(pattern -> pattern.matcher(address).matches());
	}

	/**
	 * Refuse l'accès : répond 403 (Forbidden).
	 */
	public static void handleInvalidAccess(ServletRequest request, ServletResponse response, String address) throws IOException {
		LOGGER.warn("Accès refusé à l'adresse '{}'", address);
		((HttpServletResponse) response).sendError(HttpServletResponse.SC_FORBIDDEN);
	}
}
