package ch.vd.shared.iam.web.utils;

import ch.vd.shared.iam.core.filter.auth.IamAuthority;
import ch.vd.shared.iam.web.common.RequestHelper;
import ch.vd.shared.iam.web.filter.auth.IamRequestWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

public abstract class IamWebUtils {

	private static final String PIPE_SEPARATOR = "\\x7C";

	/**
	 * One of the widely used non-standard (while de-facto standard) HTTP headers.
	 */
	public static final String X_FORWARDED_HOST = "X-Forwarded-Host";


	/**
	 * Retourne la liste de roles pour l'application défini dans le wrapper
	 *
	 * @param wrapper wrapper contenant les informations
	 * @return une liste de roles
	 */
	public static List<String> parseRoles(IamRequestWrapper wrapper) {
		return parseRoles(wrapper.getApplication(), wrapper.getRoles());
	}


	/**
	 * Retourne la liste de roles défini dans la chaine rolesStr pour l'application
	 *
	 * @param application nom de l'application
	 * @param rolesStr chaîne des rôles séparés par des pipes
	 * @return une liste de roles
	 */
	public static List<String> parseRoles(String application, String rolesStr) {
		Objects.requireNonNull(application, "'application' cannot be null");

		List<String> result = new ArrayList<>();
		// On doit supporter les deux cas
		//  1. role sans préfix
		//  2. role avec préfix
		String[] roles = (rolesStr == null) ? new String[0] : rolesStr.split(IamWebUtils.PIPE_SEPARATOR);
		for (String role : roles) {

			if (isLDAPRoles(role)) {
				// récupérer le role x de l'url en forme canonique
				// La liste des rôles se trouve dans une chaîne de caractères comme suit :<br/>
				// #app=SPRING06,CN=SPRING06-xxx,OU=groups,OU=APPLIS,LC=GENER,DC=example,DC=org|app=ACINT,.
				//  je prends le CN (après le préfix app= s'il est présent) et avant le premier pipe (|)
				//
				String[] roleItems = role.split("[=,]");
				int cnIndex = "app".equalsIgnoreCase(roleItems[0]) ? 3 : 1;
				if (roleItems.length > cnIndex) {
					String appRole = roleItems[cnIndex]; /* i.e. SPRING06-xxx */
					handleApplicationRoles(application, result, appRole);
				}
				else {
					RequestHelper.LOGGER.error("parseRoles(): Unexpected role={}", role);
				}
			}
			else {
				handleApplicationRoles(application, result, role);
			}
		}
		return result;
	}

	/**
	 * Extrait le role de l'application s'il est présent
	 */
	private static void handleApplicationRoles(String application, List<String> result, String role) {
		if (role.startsWith(application)) {
			Assert.isTrue(role.length() > application.length(), "Erreur dans les headers. application='" + application + "' role='" + role + "'");
			if (role.charAt(application.length()) == '-') {
				String subRole = role.substring(1 + application.length());
				result.add("ROLE_" + subRole.toUpperCase());
			}
			else {
				RequestHelper.LOGGER.debug("parseRoles(): Ignoring role={}", role);
			}
		}
		else {
			RequestHelper.LOGGER.debug("parseRoles(): Ignoring role={}", role);
		}
	}

	public static List<IamAuthority> convertToAuthority(List<String> rolesStr) {
		List<IamAuthority> result = new ArrayList<>();

		if (rolesStr != null) {
			for (String role : rolesStr) {
				result.add(new IamAuthority(role));
			}
		}
		return result;
	}

	/**
	 * Calcul l'url de redirection
	 *
	 * @param request requête
	 * @param inputUrl url de retour
	 * @return la bonne url en fonction des circonstances
	 */
	public static String calculateRedirect(HttpServletRequest request, String inputUrl) {
		String contextPath = request.getContextPath();

		// Si l'url de retour est relative, elle est préfixée par le contexte
		String contextUrl;
		if (!inputUrl.startsWith("/")) {
			contextUrl = contextPath + "/" + inputUrl;
		}
		else {
			contextUrl = inputUrl;
		}

		String host = request.getHeader(X_FORWARDED_HOST);
		if (StringUtils.isNotBlank(host)) {
			// Si l'entête X_FORWARDED_HOST contient plusieurs hosts, il s'agit de conserver le premier.
			// Il ressemble à quelques chose comme cela
			//         Query string :X-Forwarded-Host=front.example, proxy.example
			// Pour cela recherche la virgule qui sépare chaque host
			int commaIndex = host.indexOf(",", 3);
			if (commaIndex > 0) {
				host = host.substring(0, commaIndex);
			}
		}

		final String redir;
		if (StringUtils.isNotBlank(host) && !host.startsWith("localhost")) {
			redir = "https://" + host + contextUrl;
		}
		else {
			redir = contextUrl;                   // Comportement normal
		}
		return redir;
	}

	public static Date parseIsoTime(String isoTime) {
		Date date;
		if (isoTime != null) {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			try {
				date = sdf.parse(isoTime);
			}
			catch (ParseException e) {
				throw new RuntimeException(e);
			}
		}
		else {
			date = null;
		}
		return date;
	}

	private static boolean isLDAPRoles(String allRoles) {
		return allRoles.contains("=");
	}
}
