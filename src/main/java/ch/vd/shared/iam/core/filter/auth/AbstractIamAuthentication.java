package ch.vd.shared.iam.core.filter.auth;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.springframework.security.core.Authentication;

/**
 * Classe de base des authentifications IAM.
 */
public abstract class AbstractIamAuthentication implements Authentication {
	private static final long serialVersionUID = 1L;

	/**
	 * Tous les rôles de l'utilisateur, y compris les rôles additionnels.
	 */
	private final Collection<IamAuthority> authorities;

	/**
	 * Les données complémentaires ({@link AbstractIamDetails}).
	 */
	private Object details;

	private boolean authenticated;

	/**
	 * @param authorities tous les rôles de l'utilisateur
	 */
	protected AbstractIamAuthentication(Collection<IamAuthority> authorities) {
		this.authorities = authorities == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(authorities));
	}

	@Override
	public Collection<IamAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public Object getDetails() {
		return details;
	}

	public void setDetails(Object details) {
		this.details = details;
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	@Override
	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	@Override
	public String getName() {
		final Object principal = getPrincipal();
		return principal == null ? null : principal.toString();
	}

	/**
	 * @return le nom de l'application utilisée pour l'identification
	 */
	public abstract String getApplication();

	/**
	 * @return l'IUP de la personne identifiée
	 */
	public abstract String getIUP();

	/**
	 * @return tous les rôles, y compris les rôles additionnels
	 */
	public abstract Collection<IamAuthority> getAllRoles();
}
