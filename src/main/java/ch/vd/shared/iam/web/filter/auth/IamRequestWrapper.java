package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.web.common.IamConstants;

import javax.servlet.http.HttpServletRequest;

/**
 * Donne accès aux informations IAM (headers) d'une requête.
 */
public class IamRequestWrapper {

	private final HttpServletRequest request;

	public IamRequestWrapper(HttpServletRequest request) {
		this.request = request;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * @return le nom d'utilisateur transmis par IAM, ou <b>null</b>
	 */
	public String getUserName() {
		return request.getHeader(IamConstants.IAM_HEADER_USERNAME);
	}

	/**
	 * @return les rôles transmis par IAM, séparés par des pipes, ou <b>null</b>
	 */
	public String getRoles() {
		return request.getHeader(IamConstants.IAM_HEADER_ROLES);
	}

	/**
	 * @return le nom de l'application transmis par IAM, ou <b>null</b>
	 */
	public String getApplication() {
		return request.getHeader(IamConstants.IAM_HEADER_APPLICATION);
	}
}
