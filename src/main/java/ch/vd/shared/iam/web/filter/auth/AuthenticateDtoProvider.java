/*
 * Exposes the current authentication to an additional information provider. The IUP is read from
 * the DTO's username field, and the roles are returned as passed to the constructor.
 */
package ch.vd.shared.iam.web.filter.auth;

import ch.vd.shared.iam.core.filter.auth.IamAuthority;

import java.util.Collection;

/**
 * Données de l'authentification en cours, transmises à l'{@link AdditionalInformationProvider}.
 */
public class AuthenticateDtoProvider implements AuthenticateProviderInterface {

	private final AuthenticateDTO authenticateDTO;
	private final Collection<IamAuthority> iamRoles;

	public AuthenticateDtoProvider(AuthenticateDTO authenticateDTO, Collection<IamAuthority> iamRoles) {
		this.authenticateDTO = authenticateDTO;
		this.iamRoles = iamRoles;
	}

	@Override
	public String getIUP() {
		return authenticateDTO.getUsername();
	}

	@Override
	public Collection<IamAuthority> getIamRoles() {
		return iamRoles;
	}
}
