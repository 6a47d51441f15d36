/*
 * Development filter that fakes IAM headers from a Properties object. If a request already has the
 * user id, roles or application header, it passes through unchanged. Otherwise it goes down the
 * chain wrapped in a facade that answers each of the eight IAM headers from an extprop.devlogin
 * property, so the code downstream reads the configured identity. setProperties must be called
 * before a wrapped request reads its headers.
 */
package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.web.common.IamConstants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Filtre d'auto-login.
 * <p/>
 * Ce filtre sert à simuler une authentification.
 * <p/>
 * Rôle : à la connexion, donne les droits via un fichier properties.
 */
public class PropertiesDevLoginSpringFilter extends AbstractSharedIamAuthenticationFilter {

	/**
	 * Read on every faked getHeader call rather than copied into the facade.
	 */
	private Properties properties;

	@SuppressWarnings("RedundantThrows")
	@Override
	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {

		final HttpServletRequest request = (HttpServletRequest) servletRequest;
		final HttpServletResponse response = (HttpServletResponse) servletResponse;

		// One real header out of these three is enough to skip the simulation. So a request sees
		// either all real IAM headers or all eight faked ones, never a mix.
		if (request.getHeader(IamConstants.IAM_HEADER_USERNAME) != null || request.getHeader(IamConstants.IAM_HEADER_ROLES) != null
				|| request.getHeader(IamConstants.IAM_HEADER_APPLICATION) != null) {
			chain.doFilter(request, response);
		}
		else {
			// AUTH : on utilise le devlogin
			chain.doFilter(new PropertiesDevLoginRequestFacade(request), response);
		}
	}

	public class PropertiesDevLoginRequestFacade extends HttpServletRequestWrapper {

		public PropertiesDevLoginRequestFacade(HttpServletRequest request) {
			super(request);
		}

		@Override
		public String getHeader(String name) {
			// Blank or missing properties become null, just as an absent header would; for
			// example, "  " gives null. Matching is exact and case-sensitive, so a name such as
			// IAM-USERID reaches the real request.
			switch(name){
			case IamConstants.IAM_HEADER_USERNAME:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.username"));
			case IamConstants.IAM_HEADER_ROLES:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.roles"));
			case IamConstants.IAM_HEADER_APPLICATION:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.application"));
			case IamConstants.IAM_HEADER_FIRSTNAME:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.first"));
			case IamConstants.IAM_HEADER_LASTNAME:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.last"));
			case IamConstants.IAM_HEADER_AUTHLEVEL:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.authlevel"));
			case IamConstants.IAM_HEADER_EMAIL:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.email"));
			case IamConstants.IAM_HEADER_LASTLOGIN:
				return StringUtils.stripToNull(properties.getProperty("extprop.devlogin.lastlogin"));
			default:
				break;
			}
			return super.getHeader(name);
		}

		@Override
		public Enumeration getHeaders(String name) {
			// Only the user id, roles and application headers are faked here, each as zero or one
			// value. Other names, including the other five IAM headers, are read from the real
			// request.
			if (name != null) {
				Vector<String> v = new Vector<>();
				if (name.equals(IamConstants.IAM_HEADER_USERNAME)) {
					String value = getHeader(name);
					if (value != null) {
						v.addElement(value);
					}
					return v.elements();
				}
				else if (name.equals(IamConstants.IAM_HEADER_ROLES)) {
					String value = getHeader(name);
					if (value != null) {
						v.addElement(value);
					}
					return v.elements();
				}
				else if (name.equals(IamConstants.IAM_HEADER_APPLICATION)) {
					String value = getHeader(name);
					if (value != null) {
						v.addElement(value);
					}
					return v.elements();
				}
			}

			return super.getHeaders(name);
		}

		@Override
		public Enumeration getHeaderNames() {
			// Lists the real header names plus any of the three faked ones not already present, so
			// no name appears twice. The three are added even when their property is blank. The
			// other five faked headers are not listed, although getHeader answers them.
			Enumeration<String> e = super.getHeaderNames();
			Vector<String> v = new Vector<>();
			boolean add_iam_header_username = true;
			boolean add_iam_header_roles = true;
			boolean add_iam_header_application = true;
			while (e.hasMoreElements()) {
				String element = e.nextElement();
				if (element.equals(IamConstants.IAM_HEADER_USERNAME)) {
					add_iam_header_username = false;
				}
				if (element.equals(IamConstants.IAM_HEADER_ROLES)) {
					add_iam_header_roles = false;
				}
				if (element.equals(IamConstants.IAM_HEADER_APPLICATION)) {
					add_iam_header_application = false;
				}
				v.addElement(element);
			}
			if (add_iam_header_username) {
				v.addElement(IamConstants.IAM_HEADER_USERNAME);
			}
			if (add_iam_header_roles) {
				v.addElement(IamConstants.IAM_HEADER_ROLES);
			}
			if (add_iam_header_application) {
				v.addElement(IamConstants.IAM_HEADER_APPLICATION);
			}

			return v.elements();
		}
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
